package com.teamdev.jxbrowser.chromium;

import java.util.List;

/**
 * The HTTP headers of a request or response. Header names are compared without regard to case.
 */
public interface HttpHeaders {

    /**
     * Returns the value of the first header with the given name, or {@code null} if there is none.
     */
    String getHeader(String name);

    /**
     * Sets the header to the given value, replacing every header with that name.
     */
    void setHeader(String name, String value);

    /**
     * Removes every header with the given name.
     */
    void removeHeader(String name);

    /**
     * Returns the header names in order, once each.
     */
    List<String> getHeaderNames();
}
