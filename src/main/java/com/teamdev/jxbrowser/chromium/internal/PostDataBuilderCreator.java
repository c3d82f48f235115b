/*
 * Picks the builder for a POST body and brings the request's Content-Type header in line with it.
 * The header is read once, split into its MIME type and boundary, and is only rewritten when it
 * does not already describe the chosen encoding.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.PostDataContentType;

import java.util.UUID;

/**
 * Chooses the {@link PostDataBuilder} for a body's content type and makes the request's
 * Content-Type header match it: form data sets the form MIME type (multipart keeps the request's
 * boundary, or gets a new one); raw data leaves the headers alone.
 */
public final class PostDataBuilderCreator {

    public static PostDataBuilder create(PostDataContentType contentType, HttpHeadersImpl headers) {
        // The header may be absent: getMimeType then gives "" and getBoundary null, so both form
        // branches below rewrite it.
        String header = headers.getHeader("Content-Type");
        String mimeType = PostDataUtils.getMimeType(header);
        if (contentType == PostDataContentType.MULTIPART_FORM_DATA) {
            String boundary = PostDataUtils.getBoundary(header);
            // A header of "multipart/form-data; boundary=abc" keeps "abc". Any other MIME type, or
            // one with no boundary, gets a fresh boundary: "----FormBoundary" plus the 32 hex
            // digits of a random UUID. The header is overwritten, so its other parameters are
            // dropped.
            if (!contentType.getMimeType().equals(mimeType) || boundary == null) {
                boundary = "----FormBoundary" + UUID.randomUUID().toString().replace("-", "");
                headers.setHeader("Content-Type",
                                  contentType.getMimeType() + "; boundary=" + boundary);
            }
            return new PostDataBuilder(boundary);
        }
        // The header is only replaced when its MIME type differs, so parameters such as a charset
        // on a matching header survive.
        if (contentType == PostDataContentType.FORM_URL_ENCODED
            && !contentType.getMimeType().equals(mimeType)) {
            headers.setHeader("Content-Type", contentType.getMimeType());
        }
        // Raw and every other content type also land here, with the headers untouched.
        return new PostDataBuilder(null);
    }
}
