/*
 * Serves both directions of one file choice. The engine fills requestId, mode, title, default file
 * name and accept types. The library answers on a message of this type with the same requestId, in
 * which it sets selectedFiles. selectedFiles is the only field with a setter, so a handler can
 * also fill it on the received object.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the library to choose files. Mode: 0 open one file, 1 open several, 2 pick a folder,
 * 3 save. Accept types are comma separated. The library answers with a message of this type and
 * the same request id whose selected files are absolute paths separated by '\n'; an empty or
 * null list means cancelled.
 */
public class OnRunFileChooserMessage extends DataMessage {

    @MessageField
    private int requestId;
    /**
     * mode is a raw int, and values outside 0 to 3 are stored as given.
     */
    @MessageField
    private int mode;
    @MessageField
    private String title;
    @MessageField
    private String defaultFileName;
    /**
     * acceptTypes is kept as one string, and splitting it on commas is left to the reader.
     */
    @MessageField
    private String acceptTypes;
    @MessageField
    private String selectedFiles;

    /**
     * Leaves every field at its Java default.
     */
    public OnRunFileChooserMessage(int uid) {
        super(uid);
    }

    public OnRunFileChooserMessage(int uid, int requestId, int mode, String title,
                                   String defaultFileName, String acceptTypes, String selectedFiles) {
        super(uid);
        this.requestId = requestId;
        this.mode = mode;
        this.title = title;
        this.defaultFileName = defaultFileName;
        this.acceptTypes = acceptTypes;
        this.selectedFiles = selectedFiles;
    }

    public int getRequestId() {
        return requestId;
    }

    public int getMode() {
        return mode;
    }

    public String getTitle() {
        return title;
    }

    public String getDefaultFileName() {
        return defaultFileName;
    }

    public String getAcceptTypes() {
        return acceptTypes;
    }

    public String getSelectedFiles() {
        return selectedFiles;
    }

    /**
     * To return two files, join their absolute paths with '\n': /tmp/a.txt and /tmp/b.txt become
     * one string with a newline between them. Pass null or an empty string to cancel.
     */
    public void setSelectedFiles(String selectedFiles) {
        this.selectedFiles = selectedFiles;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnRunFileChooserMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", requestId=").append(requestId);
        sb.append(", mode=").append(mode);
        sb.append(", title='").append(title).append('\'');
        sb.append(", defaultFileName='").append(defaultFileName).append('\'');
        sb.append(", acceptTypes='").append(acceptTypes).append('\'');
        sb.append(", selectedFiles='").append(selectedFiles).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
