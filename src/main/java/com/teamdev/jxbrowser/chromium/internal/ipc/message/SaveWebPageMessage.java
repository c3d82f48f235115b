/*
 * Holds the request to save a page and the engine's answer in one object. The four-argument
 * constructor starts result at false, setResult records the outcome, and getResult reads it back.
 * filePath, dirPath and saveType are fixed once the object is built, and saveType is passed on as
 * a bare number.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Saves the page to a file and a folder for its resources; result tells whether it was saved.
 */
public class SaveWebPageMessage extends DataMessage {

    @MessageField
    private String filePath;
    @MessageField
    private String dirPath;
    @MessageField
    private int saveType;
    @MessageField
    private boolean result;

    /**
     * Leaves both paths null, saveType 0 and result false.
     */
    public SaveWebPageMessage(int uid) {
        super(uid);
    }

    public SaveWebPageMessage(int uid, String filePath, String dirPath, int saveType) {
        this(uid, filePath, dirPath, saveType, false);
    }

    public SaveWebPageMessage(int uid, String filePath, String dirPath, int saveType,
            boolean result) {
        super(uid);
        this.filePath = filePath;
        this.dirPath = dirPath;
        this.saveType = saveType;
        this.result = result;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getDirPath() {
        return dirPath;
    }

    public int getSaveType() {
        return saveType;
    }

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    /**
     * Lists type, uid and every field; the two paths are quoted, and a null path prints as null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SaveWebPageMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", filePath='").append(filePath).append('\'');
        sb.append(", dirPath='").append(dirPath).append('\'');
        sb.append(", saveType=").append(saveType);
        sb.append(", result=").append(result);
        sb.append('}');
        return sb.toString();
    }
}
