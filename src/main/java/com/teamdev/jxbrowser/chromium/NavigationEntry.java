/*
 * Immutable snapshot of one history entry: the URL shown, the title, the last visit time, the page
 * kind, the HTTP status code and the URL asked for before any redirect. PageType turns the integer
 * from the wire into a constant by position.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * An entry of the browsing history.
 */
public final class NavigationEntry {

    /**
     * The kind of page an entry shows, with its value on the wire (0 to 2).
     */
    public enum PageType {
        /**
         * Position is the wire value: NORMAL is 0, ERROR is 1 and INTERSTITIAL is 2. Changing the
         * order changes the mapping.
         */
        NORMAL, ERROR, INTERSTITIAL;

        /**
         * @throws IllegalArgumentException for an unknown value
         */
        public static PageType valueOf(int value) {
            // Values below 0 or at least 3 are rejected, so 3 throws and 2 gives INTERSTITIAL.
            if (value < 0 || value >= values().length) {
                throw new IllegalArgumentException("Unknown page type: " + value);
            }
            return values()[value];
        }
    }

    private final String url;
    private final String title;
    private final long timestamp;
    private final PageType pageType;
    private final int httpStatusCode;
    private final String originalRequestURL;

    /**
     * Nothing is checked: null strings, a null pageType and any status code are kept as given.
     */
    public NavigationEntry(String url, String title, long timestamp, PageType pageType,
            int httpStatusCode, String originalRequestURL) {
        this.url = url;
        this.title = title;
        this.timestamp = timestamp;
        this.pageType = pageType;
        this.httpStatusCode = httpStatusCode;
        this.originalRequestURL = originalRequestURL;
    }

    public String getURL() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the time of the last visit, in milliseconds since the epoch.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public PageType getPageType() {
        return pageType;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    /**
     * Returns the URL first asked for, before any redirect.
     */
    public String getOriginalRequestURL() {
        return originalRequestURL;
    }
}
