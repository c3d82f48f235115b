/*
 * Carries one file-chooser request from a page and its answer. Mode, title, default file name and
 * accept types are fixed at construction. selectedFiles is the only mutable field, filled by the
 * handler before it returns OK.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * What a file chooser asks for, and the files the user chose.
 */
public class FileChooserParams {

    /**
     * The kinds of file chooser, with their values on the wire (0 to 3).
     */
    public enum Mode {
        /**
         * Wire values are the ordinals, OPEN 0 to SAVE 3, so reordering or inserting constants
         * changes how values are read.
         */
        OPEN, OPEN_MULTIPLE, OPEN_FOLDER, SAVE;

        /**
         * @throws IllegalArgumentException for an unknown value
         */
        public static Mode valueOf(int value) {
            // For example, 4 or -1 throws here instead of indexing values() out of bounds.
            if (value < 0 || value >= values().length) {
                throw new IllegalArgumentException("Unknown file chooser mode: " + value);
            }
            return values()[value];
        }
    }

    private final Browser browser;
    private final Mode mode;
    private final String title;
    private final String defaultFileName;
    private final String acceptTypes;
    private String[] selectedFiles = new String[0];

    public FileChooserParams(Browser browser, Mode mode, String title, String defaultFileName,
            String acceptTypes) {
        this.browser = browser;
        this.mode = mode;
        this.title = title;
        this.defaultFileName = defaultFileName;
        this.acceptTypes = acceptTypes;
    }

    public Browser getBrowser() {
        return browser;
    }

    public Mode getMode() {
        return mode;
    }

    public String getTitle() {
        return title;
    }

    public String getDefaultFileName() {
        return defaultFileName;
    }

    /**
     * Returns the MIME types or extensions the page accepts, as the page wrote them.
     */
    public String getAcceptTypes() {
        return acceptTypes;
    }

    /**
     * Returns the paths of the chosen files; empty until set.
     */
    public String[] getSelectedFiles() {
        return selectedFiles.clone();
    }

    public void setSelectedFiles(String... selectedFiles) {
        // Null gives an empty array. A copy is stored, so the caller's later edits to its array do
        // not reach the params, and getSelectedFiles copies again on the way out.
        this.selectedFiles = selectedFiles == null ? new String[0] : selectedFiles.clone();
    }
}
