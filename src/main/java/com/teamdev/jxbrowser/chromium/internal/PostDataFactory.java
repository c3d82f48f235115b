/*
 * Maps the engine's Content-Type, body text and file list onto the public PostData types. It
 * dispatches on the header's MIME type and boundary and falls back to RawData holding the
 * unchanged text.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.FormData;
import com.teamdev.jxbrowser.chromium.PostData;
import com.teamdev.jxbrowser.chromium.PostDataContentType;
import com.teamdev.jxbrowser.chromium.RawData;

/**
 * Turns a POST body received from the engine into {@link PostData}: {@link FormData} for form
 * url-encoding, {@link com.teamdev.jxbrowser.chromium.MultipartFormData} for multipart with a
 * boundary, and {@link RawData} for anything else or a body that does not parse.
 */
public final class PostDataFactory {

    /**
     * @param contentType the request's Content-Type header, or {@code null}
     * @param postData    the body text
     * @param uploadData  the file list of a multipart body, see {@link PostDataUtils}
     */
    public static PostData createPostData(String contentType, String postData, String uploadData) {
        // A null body is treated as empty, so even RawData never holds null.
        String body = postData == null ? "" : postData;
        // getMimeType lower-cases and trims, so "Application/X-WWW-Form-Urlencoded ;
        // charset=UTF-8" is compared as its bare MIME type; a null header gives "" and ends in
        // RawData.
        String mimeType = PostDataUtils.getMimeType(contentType);
        try {
            if (PostDataContentType.FORM_URL_ENCODED.getMimeType().equals(mimeType)) {
                return new FormData(PostDataUtils.parseUrlEncoded(body));
            }
            String boundary = PostDataUtils.getBoundary(contentType);
            // Multipart needs both the MIME type and a non-empty boundary; without a boundary the
            // parts cannot be found, so the body goes out raw.
            if (PostDataContentType.MULTIPART_FORM_DATA.getMimeType().equals(mimeType)
                && boundary != null) {
                return PostDataUtils.parseMultipart(body, boundary, uploadData);
            }
        } catch (IllegalArgumentException e) {
            // A malformed body is handed over as it is.
        }
        // Reached for other MIME types, for multipart with no boundary, and after a parse failure.
        return new RawData(body);
    }
}
