/*
 * Pairs a request description with a cancel flag that a handler can set. browserContextId, url,
 * method and resourceType are fixed at construction, and setCancel is the one mutator. A message
 * built with only a uid carries cancel false until setCancel(true) is called.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks whether a resource may be loaded. resourceType is a ResourceType code. Sent back by the
 * library while the engine waits; cancel set to true refuses the resource.
 */
public class OnShouldBeginRequestMessage extends DataMessage {

    @MessageField
    private int browserContextId;
    @MessageField
    private String url;
    @MessageField
    private String method;
    /**
     * Kept as a plain int; nothing in this class checks that it is a valid code.
     */
    @MessageField
    private int resourceType;
    @MessageField
    private boolean cancel;

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public OnShouldBeginRequestMessage(int uid) {
        super(uid);
    }

    /**
     * Taking cancel here lets a reply be built in one step with the decision already in place.
     */
    public OnShouldBeginRequestMessage(int uid, int browserContextId, String url, String method,
                                       int resourceType, boolean cancel) {
        super(uid);
        this.browserContextId = browserContextId;
        this.url = url;
        this.method = method;
        this.resourceType = resourceType;
        this.cancel = cancel;
    }

    public int getBrowserContextId() {
        return browserContextId;
    }

    public String getURL() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public int getResourceType() {
        return resourceType;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    /**
     * cancel prints as true or false in the last position, which makes the decision easy to find
     * in a log line.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnShouldBeginRequestMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", browserContextId=").append(browserContextId);
        sb.append(", url='").append(url).append('\'');
        sb.append(", method='").append(method).append('\'');
        sb.append(", resourceType=").append(resourceType);
        sb.append(", cancel=").append(cancel);
        sb.append('}');
        return sb.toString();
    }
}
