/*
 * Names each editing command and the text the engine expects for it.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * Editing commands a page can run, by the names the engine knows them under.
 */
public enum EditorCommand {
    CUT("Cut"),
    COPY("Copy"),
    PASTE("Paste"),
    DELETE("Delete"),
    /**
     * Constant names differ from the command text, for example SELECT_ALL maps to "SelectAll", so
     * send getCommandText() rather than name().
     */
    SELECT_ALL("SelectAll"),
    UNSELECT("Unselect"),
    UNDO("Undo"),
    REDO("Redo"),
    INSERT_TEXT("InsertText");

    private final String commandText;

    EditorCommand(String commandText) {
        this.commandText = commandText;
    }

    public String getCommandText() {
        return commandText;
    }
}
