package com.teamdev.jxbrowser.chromium;

/**
 * A Java function that page scripts can call by the name it is registered under.
 *
 * @see Browser#registerFunction(String, BrowserFunction)
 */
public interface BrowserFunction {

    /**
     * Runs the function.
     *
     * @param args the arguments the script passed
     * @return the value given back to the script; {@code null} gives {@code undefined}
     */
    JSValue invoke(JSValue... args);
}
