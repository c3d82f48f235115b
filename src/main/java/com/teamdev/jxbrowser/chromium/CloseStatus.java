/*
 * Dialog handlers return one of these to say how each dialog ended.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * How a dialog was closed.
 */
public enum CloseStatus {
    OK, CANCEL
}
