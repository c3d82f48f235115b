/*
 * Holds one snapshot of web preference values: a default encoding string and fourteen boolean
 * switches. The long constructor fills all of them at once, and the uid-only one leaves them at
 * Java defaults. Getters expose each value, and toString lists them after type and uid.
 * getPreferences copies the whole set into a new BrowserPreferences. No method assigns a field
 * outside the constructors, so the same message can be read any number of times with the same
 * result.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

import com.teamdev.jxbrowser.chromium.BrowserPreferences;

public class GetWebPreferencesMessage extends DataMessage {

    @MessageField
    private String defaultEncoding;

    @MessageField
    private boolean javascriptEnabled;

    @MessageField
    private boolean javascriptCanOpenWindowsAutomatically;

    @MessageField
    private boolean loadsImagesAutomatically;

    @MessageField
    private boolean imagesEnabled;

    @MessageField
    private boolean pluginsEnabled;

    @MessageField
    private boolean javaEnabled;

    @MessageField
    private boolean allowScriptsToCloseWindows;

    @MessageField
    private boolean javascriptCanAccessClipboard;

    @MessageField
    private boolean localStorageEnabled;

    @MessageField
    private boolean databasesEnabled;

    @MessageField
    private boolean webAudioEnabled;

    @MessageField
    private boolean applicationCacheEnabled;

    @MessageField
    private boolean allowDisplayingInsecureContent;

    @MessageField
    private boolean allowRunningInsecureContent;

    /**
     * With only a uid, defaultEncoding is null and every flag is false, so getPreferences on such
     * a message yields every setting off.
     */
    public GetWebPreferencesMessage(int uid) {
        super(uid);
    }

    /**
     * Arguments are positional and all fourteen switches share the boolean type, so swapping two
     * of them still compiles but silently moves one setting into another's slot. The order here
     * matches the field declarations, the getters, toString and getPreferences. For example,
     * passing (uid, "UTF-8", true, false, ...) sets javascriptEnabled to true and
     * javascriptCanOpenWindowsAutomatically to false.
     */
    public GetWebPreferencesMessage(int uid, String defaultEncoding,
                                    boolean javascriptEnabled,
                                    boolean javascriptCanOpenWindowsAutomatically,
                                    boolean loadsImagesAutomatically,
                                    boolean imagesEnabled,
                                    boolean pluginsEnabled,
                                    boolean javaEnabled,
                                    boolean allowScriptsToCloseWindows,
                                    boolean javascriptCanAccessClipboard,
                                    boolean localStorageEnabled,
                                    boolean databasesEnabled,
                                    boolean webAudioEnabled,
                                    boolean applicationCacheEnabled,
                                    boolean allowDisplayingInsecureContent,
                                    boolean allowRunningInsecureContent) {
        // super(uid) must run first, as Java requires, so the base message has its uid before any
        // field here is assigned.
        super(uid);
        // defaultEncoding is stored as given, null included; a null later prints as the word null
        // in toString and is passed unchanged to BrowserPreferences.
        this.defaultEncoding = defaultEncoding;
        this.javascriptEnabled = javascriptEnabled;
        this.javascriptCanOpenWindowsAutomatically =
                javascriptCanOpenWindowsAutomatically;
        this.loadsImagesAutomatically = loadsImagesAutomatically;
        this.imagesEnabled = imagesEnabled;
        this.pluginsEnabled = pluginsEnabled;
        this.javaEnabled = javaEnabled;
        this.allowScriptsToCloseWindows = allowScriptsToCloseWindows;
        this.javascriptCanAccessClipboard = javascriptCanAccessClipboard;
        this.localStorageEnabled = localStorageEnabled;
        this.databasesEnabled = databasesEnabled;
        this.webAudioEnabled = webAudioEnabled;
        this.applicationCacheEnabled = applicationCacheEnabled;
        this.allowDisplayingInsecureContent = allowDisplayingInsecureContent;
        this.allowRunningInsecureContent = allowRunningInsecureContent;
    }

    public String getDefaultEncoding() {
        return defaultEncoding;
    }

    public boolean isJavascriptEnabled() {
        return javascriptEnabled;
    }

    public boolean isJavascriptCanOpenWindowsAutomatically() {
        return javascriptCanOpenWindowsAutomatically;
    }

    public boolean isLoadsImagesAutomatically() {
        return loadsImagesAutomatically;
    }

    public boolean isImagesEnabled() {
        return imagesEnabled;
    }

    public boolean isPluginsEnabled() {
        return pluginsEnabled;
    }

    public boolean isJavaEnabled() {
        return javaEnabled;
    }

    public boolean isAllowScriptsToCloseWindows() {
        return allowScriptsToCloseWindows;
    }

    public boolean isJavascriptCanAccessClipboard() {
        return javascriptCanAccessClipboard;
    }

    public boolean isLocalStorageEnabled() {
        return localStorageEnabled;
    }

    public boolean isDatabasesEnabled() {
        return databasesEnabled;
    }

    public boolean isWebAudioEnabled() {
        return webAudioEnabled;
    }

    public boolean isApplicationCacheEnabled() {
        return applicationCacheEnabled;
    }

    public boolean isAllowDisplayingInsecureContent() {
        return allowDisplayingInsecureContent;
    }

    public boolean isAllowRunningInsecureContent() {
        return allowRunningInsecureContent;
    }

    @Override
    public String toString() {
        // Values are read through the getters rather than the fields directly. defaultEncoding is
        // not wrapped in quotes, so UTF-8 prints as defaultEncoding=UTF-8 and a null one as
        // defaultEncoding=null.
        final StringBuilder sb = new StringBuilder();
        sb.append("GetWebPreferencesMessage");
        sb.append("{type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", defaultEncoding=").append(getDefaultEncoding());
        sb.append(", javascriptEnabled=").append(isJavascriptEnabled());
        sb.append(", javascriptCanOpenWindowsAutomatically=")
                .append(isJavascriptCanOpenWindowsAutomatically());
        sb.append(", loadsImagesAutomatically=")
                .append(isLoadsImagesAutomatically());
        sb.append(", imagesEnabled=").append(isImagesEnabled());
        sb.append(", pluginsEnabled=").append(isPluginsEnabled());
        sb.append(", javaEnabled=").append(isJavaEnabled());
        sb.append(", allowScriptsToCloseWindows=")
                .append(isAllowScriptsToCloseWindows());
        sb.append(", javascriptCanAccessClipboard=")
                .append(isJavascriptCanAccessClipboard());
        sb.append(", localStorageEnabled=").append(isLocalStorageEnabled());
        sb.append(", databasesEnabled=").append(isDatabasesEnabled());
        sb.append(", webAudioEnabled=").append(isWebAudioEnabled());
        sb.append(", applicationCacheEnabled=").append(isApplicationCacheEnabled());
        sb.append(", allowDisplayingInsecureContent=").append(isAllowDisplayingInsecureContent());
        sb.append(", allowRunningInsecureContent=").append(isAllowRunningInsecureContent());
        // The closing brace is appended as a char, giving output of the form
        // GetWebPreferencesMessage{type=..., uid=..., defaultEncoding=..., ...,
        // allowRunningInsecureContent=false}.
        sb.append('}');
        return sb.toString();
    }

    /**
     * Builds a new BrowserPreferences on each call and copies all fifteen values into it. Changes
     * made to the returned object therefore never reach this message, and two calls give two
     * separate objects.
     */
    public BrowserPreferences getPreferences() {
        BrowserPreferences preferences = new BrowserPreferences();
        preferences.setDefaultEncoding(defaultEncoding);
        // The setter names spell JavaScript with a capital S while the fields use Javascript; each
        // line pairs one field with the setter of the same setting.
        preferences.setJavaScriptEnabled(javascriptEnabled);
        preferences.setJavaScriptCanOpenWindowsAutomatically(
                javascriptCanOpenWindowsAutomatically);
        preferences.setLoadsImagesAutomatically(loadsImagesAutomatically);
        preferences.setImagesEnabled(imagesEnabled);
        preferences.setPluginsEnabled(pluginsEnabled);
        preferences.setJavaEnabled(javaEnabled);
        preferences.setAllowScriptsToCloseWindows(allowScriptsToCloseWindows);
        preferences.setJavaScriptCanAccessClipboard(
                javascriptCanAccessClipboard);
        preferences.setLocalStorageEnabled(localStorageEnabled);
        preferences.setDatabasesEnabled(databasesEnabled);
        preferences.setWebAudioEnabled(webAudioEnabled);
        preferences.setApplicationCacheEnabled(applicationCacheEnabled);
        // The two insecure-content switches are copied last, in the same place they hold in the
        // constructor and toString.
        preferences.setAllowDisplayingInsecureContent(allowDisplayingInsecureContent);
        preferences.setAllowRunningInsecureContent(allowRunningInsecureContent);
        return preferences;
    }

}
