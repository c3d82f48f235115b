/*
 * Unchecked, so browser methods can throw it without declaring it.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * Thrown when the browser fails to do what was asked.
 */
public class BrowserException extends RuntimeException {

    public BrowserException(String message) {
        super(message);
    }
}
