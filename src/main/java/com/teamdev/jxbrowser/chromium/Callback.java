/*
 * Single-method interface, so a lambda or method reference can serve as one.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * A piece of code run with a value.
 *
 * @param <T> the type of the value
 */
public interface Callback<T> {

    void invoke(T value);
}
