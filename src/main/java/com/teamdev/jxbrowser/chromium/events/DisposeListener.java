/*
 * Callback with one method, receiving a typed DisposeEvent when an object of type T is disposed.
 */
package com.teamdev.jxbrowser.chromium.events;

import java.util.EventListener;

/**
 * Hears of an object's disposal.
 *
 * @param <T> the type of the disposed object
 */
public interface DisposeListener<T> extends EventListener {

    void onDisposed(DisposeEvent<T> event);
}
