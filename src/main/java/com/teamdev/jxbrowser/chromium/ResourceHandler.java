package com.teamdev.jxbrowser.chromium;

/**
 * Decides whether a resource may be loaded.
 *
 * @see NetworkService#setResourceHandler(ResourceHandler)
 */
public interface ResourceHandler {

    /**
     * Called before a resource is requested.
     *
     * @param params the URL, method and type of the resource
     * @return {@code true} to load the resource, {@code false} to cancel its request
     */
    boolean canLoadResource(ResourceParams params);
}
