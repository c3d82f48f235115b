/*
 * Immutable description of a pending resource request, built for ResourceHandler.canLoadResource
 * to decide on.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * Describes a resource that is about to be requested.
 */
public final class ResourceParams {

    private final String url;
    private final String method;
    private final ResourceType resourceType;

    /**
     * No checks: null or empty values are kept as given.
     */
    public ResourceParams(String url, String method, ResourceType resourceType) {
        this.url = url;
        this.method = method;
        this.resourceType = resourceType;
    }

    public String getURL() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public ResourceType getResourceType() {
        return resourceType;
    }
}
