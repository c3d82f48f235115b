/*
 * Immutable description of a navigation about to start, passed to LoadHandler.onLoad: its URL,
 * what started it, where it goes and whether it follows a redirect. The nested enums turn integers
 * from the wire into constants by ordinal.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * A navigation about to start.
 */
public final class LoadParams {

    /**
     * What started the navigation, with its value on the wire (0 to 5).
     */
    public enum LoadType {
        /**
         * Declaration order is the wire mapping: LINK_CLICKED is 0 and OTHER is 5. Reordering or
         * inserting constants changes what every incoming value means.
         */
        LINK_CLICKED, FORM_SUBMITTED, BACK_FORWARD, RELOAD, FORM_RESUBMITTED, OTHER;

        /**
         * @throws IllegalArgumentException for an unknown value
         */
        public static LoadType valueOf(int value) {
            // values() has 6 entries here, so 6 and -1 are rejected while 5 gives OTHER. Each call
            // to values() builds a fresh array.
            if (value < 0 || value >= values().length) {
                throw new IllegalArgumentException("Unknown load type: " + value);
            }
            return values()[value];
        }
    }

    /**
     * Where the navigation goes, with its value on the wire (0 to 6).
     */
    public enum LoadPolicy {
        /**
         * The same ordinal rule applies: IGNORE is 0, CURRENT_TAB is 2 and NEW_POPUP is 6, so 7
         * throws.
         */
        IGNORE, DOWNLOAD, CURRENT_TAB, NEW_BACKGROUND_TAB, NEW_FOREGROUND_TAB, NEW_WINDOW, NEW_POPUP;

        /**
         * @throws IllegalArgumentException for an unknown value
         */
        public static LoadPolicy valueOf(int value) {
            if (value < 0 || value >= values().length) {
                throw new IllegalArgumentException("Unknown load policy: " + value);
            }
            return values()[value];
        }
    }

    private final String url;
    private final LoadType loadType;
    private final LoadPolicy loadPolicy;
    private final boolean redirect;

    /**
     * Nothing is checked; null values are stored as given.
     */
    public LoadParams(String url, LoadType loadType, LoadPolicy loadPolicy, boolean redirect) {
        this.url = url;
        this.loadType = loadType;
        this.loadPolicy = loadPolicy;
        this.redirect = redirect;
    }

    public String getURL() {
        return url;
    }

    public LoadType getLoadType() {
        return loadType;
    }

    public LoadPolicy getLoadPolicy() {
        return loadPolicy;
    }

    /**
     * Returns {@code true} if the navigation follows a redirect.
     */
    public boolean isRedirect() {
        return redirect;
    }
}
