/*
 * Immutable search request for Browser.findText: the text, the direction and case sensitivity.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * What to search for in a page.
 *
 * @see Browser#findText(SearchParams)
 */
public final class SearchParams {

    private final String searchText;
    /**
     * true searches toward later matches; false searches backward from the current one.
     */
    private final boolean forward;
    private final boolean matchCase;

    public SearchParams(String searchText, boolean forward, boolean matchCase) {
        // Only null is rejected; an empty search text is allowed and passed on as is.
        if (searchText == null) {
            throw new IllegalArgumentException("The searchText parameter cannot be null.");
        }
        this.searchText = searchText;
        this.forward = forward;
        this.matchCase = matchCase;
    }

    public String getSearchText() {
        return searchText;
    }

    public boolean isForward() {
        return forward;
    }

    public boolean isMatchCase() {
        return matchCase;
    }
}
