/*
 * Callback interface that hands a find-text request its SearchResult when the search finishes.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.SearchResult;

/**
 * Receives the result of one find-text request.
 */
public interface SearchCompleteCallback {

    void searchComplete(SearchResult result);
}
