/*
 * Immutable pair reporting the outcome of a search: which match is active and how many were found.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * The result of a text search: the number of matches and which one is active.
 */
public final class SearchResult {

    private final int activeMatchOrdinal;
    private final int numberOfMatches;

    /**
     * No range checks; whether the ordinal lies within 0 and numberOfMatches rests on the caller.
     */
    public SearchResult(int activeMatchOrdinal, int numberOfMatches) {
        this.activeMatchOrdinal = activeMatchOrdinal;
        this.numberOfMatches = numberOfMatches;
    }

    /**
     * Returns the 1-based number of the active match, 0 when nothing matched.
     */
    public int getActiveMatchOrdinal() {
        return activeMatchOrdinal;
    }

    public int getNumberOfMatches() {
        return numberOfMatches;
    }
}
