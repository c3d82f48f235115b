package com.teamdev.jxbrowser.chromium;

/**
 * The body of a POST request.
 *
 * @see RawData
 * @see FormData
 * @see MultipartFormData
 */
public abstract class PostData {

    /**
     * Returns the encoding of the body.
     */
    public abstract PostDataContentType getContentType();
}
