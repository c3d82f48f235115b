/*
 * Adds a prompt dialog's default text to the browser, URL and message held by DialogParams, along
 * with the answer text a handler sets. promptText starts equal to defaultPrompt, so a handler that
 * never sets it gives back the default.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * What a prompt dialog shows, and the text the user entered.
 */
public class PromptDialogParams extends DialogParams {

    private final String defaultPrompt;
    private String promptText;

    public PromptDialogParams(Browser browser, String url, String message, String defaultPrompt) {
        super(browser, url, message);
        this.defaultPrompt = defaultPrompt;
        this.promptText = defaultPrompt;
    }

    /**
     * Returns the text the prompt starts with.
     */
    public String getDefaultPrompt() {
        return defaultPrompt;
    }

    /**
     * Returns the text given back to the page; the default prompt until set.
     */
    public String getPromptText() {
        return promptText;
    }

    public void setPromptText(String promptText) {
        // Nothing is checked, so null is stored as given.
        this.promptText = promptText;
    }
}
