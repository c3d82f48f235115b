/*
 * Carries one request's details from the engine to the library and carries the library's changes
 * back in the same instance. The full constructor fills both the request part (context id, request
 * id, url, method, original headers) and the answer part. Only the answer part has setters, so the
 * request part stays as it was built. A handler reads the request through the getters and calls
 * setters only for what it changes, and the same object then goes back. toString lists every field
 * in declaration order for logging.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Sent by the engine before a request starts, and sent back by the library while the engine
 * waits. The library may fill in postData and fileList (a new body), overrideHeaders and
 * newLocation; a null answer field leaves that part of the request as it was.
 */
public class OnBeforeURLRequestMessage extends DataMessage {

    /**
     * Paired with requestId to name the request; neither has a setter, so both keep the values
     * given at construction.
     */
    @MessageField
    private int browserContextId;
    @MessageField
    private long requestId;
    @MessageField
    private String url;
    @MessageField
    private String method;
    /**
     * The headers as the engine sent them, kept apart from overrideHeaders so a handler can read
     * the old set while writing a new one.
     */
    @MessageField
    private String originalHeaders;
    @MessageField
    private String postData;
    @MessageField
    private String fileList;
    @MessageField
    private String overrideHeaders;
    @MessageField
    private String newLocation;

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public OnBeforeURLRequestMessage(int uid) {
        super(uid);
    }

    /**
     * Arguments map one to one onto fields in declaration order. The engine side can pass null for
     * the four answer fields to leave every part of the request as it was.
     */
    public OnBeforeURLRequestMessage(int uid, int browserContextId, long requestId, String url,
                                     String method, String originalHeaders, String postData,
                                     String fileList, String overrideHeaders, String newLocation) {
        super(uid);
        this.browserContextId = browserContextId;
        this.requestId = requestId;
        this.url = url;
        this.method = method;
        this.originalHeaders = originalHeaders;
        this.postData = postData;
        this.fileList = fileList;
        this.overrideHeaders = overrideHeaders;
        this.newLocation = newLocation;
    }

    public int getBrowserContextId() {
        return browserContextId;
    }

    public long getRequestId() {
        return requestId;
    }

    public String getURL() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public String getOriginalHeaders() {
        return originalHeaders;
    }

    public String getPostData() {
        return postData;
    }

    public String getFileList() {
        return fileList;
    }

    public String getOverrideHeaders() {
        return overrideHeaders;
    }

    public String getNewLocation() {
        return newLocation;
    }

    /**
     * Each setter overwrites its field only; passing null for a field set earlier puts that part
     * back to no change.
     */
    public void setPostData(String postData) {
        this.postData = postData;
    }

    public void setFileList(String fileList) {
        this.fileList = fileList;
    }

    public void setOverrideHeaders(String overrideHeaders) {
        this.overrideHeaders = overrideHeaders;
    }

    public void setNewLocation(String newLocation) {
        this.newLocation = newLocation;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnBeforeURLRequestMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", browserContextId=").append(browserContextId);
        sb.append(", requestId=").append(requestId);
        // A null string field prints as 'null', so a null url and the literal text "null" look the
        // same in a log line.
        sb.append(", url='").append(url).append('\'');
        sb.append(", method='").append(method).append('\'');
        sb.append(", originalHeaders='").append(originalHeaders).append('\'');
        sb.append(", postData='").append(postData).append('\'');
        sb.append(", fileList='").append(fileList).append('\'');
        sb.append(", overrideHeaders='").append(overrideHeaders).append('\'');
        sb.append(", newLocation='").append(newLocation).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
