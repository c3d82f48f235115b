/*
 * Lists the save formats for Browser.saveWebPage, each carrying an explicit integer value.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * How {@link Browser#saveWebPage} saves a page.
 */
public enum SavePageType {
    /**
     * The HTML of the page only.
     */
    ONLY_HTML(0),
    /**
     * The HTML, with the resources it uses in the given folder.
     */
    COMPLETE_HTML(1),
    /**
     * The page and its resources in one MHTML file.
     */
    MHTML(2);

    /**
     * Explicit rather than ordinal(), so the values 0, 1 and 2 stay fixed even if the constants
     * are reordered.
     */
    private final int value;

    SavePageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
