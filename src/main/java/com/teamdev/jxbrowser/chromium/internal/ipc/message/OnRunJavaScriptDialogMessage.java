/*
 * Serves both directions of one dialog for page script. The engine fills requestId, dialogType,
 * message, defaultPromptText and originURL. The answer carries success and, for a prompt,
 * userInput; these are the two fields that have setters. The uid-only constructor leaves success
 * false, so an answer with no call to setSuccess reads as cancelled.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the library to show a dialog for page script. Dialog type: 0 alert, 1 confirm, 2 prompt.
 * The library answers with a message of this type and the same request id whose success flag is
 * true for OK, with the text the user entered for a prompt.
 */
public class OnRunJavaScriptDialogMessage extends DataMessage {

    @MessageField
    private int requestId;
    @MessageField
    private int dialogType;
    @MessageField
    private String message;
    @MessageField
    private String defaultPromptText;
    @MessageField
    private String originURL;
    @MessageField
    private boolean success;
    @MessageField
    private String userInput;

    /**
     * Leaves every field at its Java default.
     */
    public OnRunJavaScriptDialogMessage(int uid) {
        super(uid);
    }

    /**
     * Arguments follow field order. message, defaultPromptText and originURL are three
     * neighbouring Strings, so mixing them up compiles without error.
     */
    public OnRunJavaScriptDialogMessage(int uid, int requestId, int dialogType, String message,
                                        String defaultPromptText, String originURL,
                                        boolean success, String userInput) {
        super(uid);
        this.requestId = requestId;
        this.dialogType = dialogType;
        this.message = message;
        this.defaultPromptText = defaultPromptText;
        this.originURL = originURL;
        this.success = success;
        this.userInput = userInput;
    }

    public int getRequestId() {
        return requestId;
    }

    public int getDialogType() {
        return dialogType;
    }

    public String getMessage() {
        return message;
    }

    public String getDefaultPromptText() {
        return defaultPromptText;
    }

    public String getOriginURL() {
        return originURL;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getUserInput() {
        return userInput;
    }

    /**
     * For a prompt answered OK with the text 42, set success to true and userInput to 42. For an
     * alert or confirm, userInput can stay null.
     */
    public void setUserInput(String userInput) {
        this.userInput = userInput;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnRunJavaScriptDialogMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", requestId=").append(requestId);
        sb.append(", dialogType=").append(dialogType);
        // The String fields print quoted, so a prompt with no default text shows
        // defaultPromptText='null' or defaultPromptText='', depending on which value was sent.
        sb.append(", message='").append(message).append('\'');
        sb.append(", defaultPromptText='").append(defaultPromptText).append('\'');
        sb.append(", originURL='").append(originURL).append('\'');
        sb.append(", success=").append(success);
        sb.append(", userInput='").append(userInput).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
