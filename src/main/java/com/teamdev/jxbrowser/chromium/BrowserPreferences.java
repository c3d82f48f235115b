/*
 * Plain mutable holder of one browser's web settings. Each field has a getter and a setter that
 * store and return the value as is, with no checks and no link between fields. Nothing is
 * initialized, so a new instance starts with defaultEncoding null and all fourteen flags false.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * The web preferences of a browser. A new instance has no default encoding and every flag off;
 * to change one setting, edit what {@link Browser#getPreferences()} returns and pass it to
 * {@link Browser#setPreferences(BrowserPreferences)}.
 */
public final class BrowserPreferences {

    /**
     * Null until set; setDefaultEncoding accepts null too, which returns it to the unset state.
     */
    private String defaultEncoding;
    /**
     * Stored apart from the other script flags, so turning it off leaves
     * javaScriptCanOpenWindowsAutomatically and javaScriptCanAccessClipboard holding whatever they
     * held.
     */
    private boolean javaScriptEnabled;
    private boolean javaScriptCanOpenWindowsAutomatically;
    /**
     * loadsImagesAutomatically and imagesEnabled are two independent fields; setting one never
     * changes the other.
     */
    private boolean loadsImagesAutomatically;
    private boolean imagesEnabled;
    /**
     * pluginsEnabled and javaEnabled are likewise stored separately, with no rule here tying Java
     * to plugins.
     */
    private boolean pluginsEnabled;
    private boolean javaEnabled;
    private boolean allowScriptsToCloseWindows;
    private boolean javaScriptCanAccessClipboard;
    /**
     * Each storage flag (local storage, databases, application cache) is its own field and changes
     * only through its own setter.
     */
    private boolean localStorageEnabled;
    private boolean databasesEnabled;
    private boolean webAudioEnabled;
    private boolean applicationCacheEnabled;
    /**
     * The two insecure-content flags are independent: allowing running does not set allowing
     * displaying, or the reverse.
     */
    private boolean allowDisplayingInsecureContent;
    private boolean allowRunningInsecureContent;

    /**
     * Returns the stored encoding name unchanged, or null if none was set.
     */
    public String getDefaultEncoding() {
        return defaultEncoding;
    }

    public void setDefaultEncoding(String defaultEncoding) {
        this.defaultEncoding = defaultEncoding;
    }

    public boolean isJavaScriptEnabled() {
        return javaScriptEnabled;
    }

    /**
     * Every setter is a bare assignment, so the last call wins and repeating a value changes
     * nothing.
     */
    public void setJavaScriptEnabled(boolean javaScriptEnabled) {
        this.javaScriptEnabled = javaScriptEnabled;
    }

    public boolean isJavaScriptCanOpenWindowsAutomatically() {
        return javaScriptCanOpenWindowsAutomatically;
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean javaScriptCanOpenWindowsAutomatically) {
        this.javaScriptCanOpenWindowsAutomatically = javaScriptCanOpenWindowsAutomatically;
    }

    public boolean isLoadsImagesAutomatically() {
        return loadsImagesAutomatically;
    }

    public void setLoadsImagesAutomatically(boolean loadsImagesAutomatically) {
        this.loadsImagesAutomatically = loadsImagesAutomatically;
    }

    public boolean isImagesEnabled() {
        return imagesEnabled;
    }

    public void setImagesEnabled(boolean imagesEnabled) {
        this.imagesEnabled = imagesEnabled;
    }

    public boolean isPluginsEnabled() {
        return pluginsEnabled;
    }

    public void setPluginsEnabled(boolean pluginsEnabled) {
        this.pluginsEnabled = pluginsEnabled;
    }

    public boolean isJavaEnabled() {
        return javaEnabled;
    }

    public void setJavaEnabled(boolean javaEnabled) {
        this.javaEnabled = javaEnabled;
    }

    public boolean isAllowScriptsToCloseWindows() {
        return allowScriptsToCloseWindows;
    }

    public void setAllowScriptsToCloseWindows(boolean allowScriptsToCloseWindows) {
        this.allowScriptsToCloseWindows = allowScriptsToCloseWindows;
    }

    public boolean isJavaScriptCanAccessClipboard() {
        return javaScriptCanAccessClipboard;
    }

    public void setJavaScriptCanAccessClipboard(boolean javaScriptCanAccessClipboard) {
        this.javaScriptCanAccessClipboard = javaScriptCanAccessClipboard;
    }

    public boolean isLocalStorageEnabled() {
        return localStorageEnabled;
    }

    public void setLocalStorageEnabled(boolean localStorageEnabled) {
        this.localStorageEnabled = localStorageEnabled;
    }

    public boolean isDatabasesEnabled() {
        return databasesEnabled;
    }

    public void setDatabasesEnabled(boolean databasesEnabled) {
        this.databasesEnabled = databasesEnabled;
    }

    public boolean isWebAudioEnabled() {
        return webAudioEnabled;
    }

    public void setWebAudioEnabled(boolean webAudioEnabled) {
        this.webAudioEnabled = webAudioEnabled;
    }

    public boolean isApplicationCacheEnabled() {
        return applicationCacheEnabled;
    }

    public void setApplicationCacheEnabled(boolean applicationCacheEnabled) {
        this.applicationCacheEnabled = applicationCacheEnabled;
    }

    public boolean isAllowDisplayingInsecureContent() {
        return allowDisplayingInsecureContent;
    }

    public void setAllowDisplayingInsecureContent(boolean allowDisplayingInsecureContent) {
        this.allowDisplayingInsecureContent = allowDisplayingInsecureContent;
    }

    public boolean isAllowRunningInsecureContent() {
        return allowRunningInsecureContent;
    }

    public void setAllowRunningInsecureContent(boolean allowRunningInsecureContent) {
        this.allowRunningInsecureContent = allowRunningInsecureContent;
    }
}
