/*
 * Flattens a BrowserPreferences into fifteen plain fields, one String and fourteen booleans, and
 * builds a fresh BrowserPreferences from them again. The sending side uses the BrowserPreferences
 * constructor, which feeds every getter into the long constructor, and the receiving side calls
 * getPreferences. Adding a preference means touching the field list, both constructors,
 * getPreferences and toString; miss one and the new value is silently dropped or left at its
 * default.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

import com.teamdev.jxbrowser.chromium.BrowserPreferences;

/**
 * Carries the preferences a browser is to use, field for field in the order of
 * GetWebPreferencesMessage. The engine reads them back with getPreferences.
 */
public class UpdateWebPreferencesMessage extends DataMessage {

    /**
     * The only non-boolean preference. The uid-only constructor leaves it null, and getPreferences
     * passes that null on to setDefaultEncoding.
     */
    @MessageField
    private String defaultEncoding;
    /**
     * The fourteen flags below all default to false; the long constructor and getPreferences
     * handle them in this same order.
     */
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
     * Leaves defaultEncoding null and every flag false, so getPreferences on such a message gives
     * a BrowserPreferences with every switch off.
     */
    public UpdateWebPreferencesMessage(int uid) {
        super(uid);
    }

    /**
     * p must not be null, because its getters are called right away. The arguments follow the
     * exact parameter order of the long constructor; since fourteen of them are booleans, swapping
     * two still compiles and silently crosses two preferences.
     */
    public UpdateWebPreferencesMessage(int uid, BrowserPreferences p) {
        this(uid, p.getDefaultEncoding(), p.isJavaScriptEnabled(),
                p.isJavaScriptCanOpenWindowsAutomatically(), p.isLoadsImagesAutomatically(),
                p.isImagesEnabled(), p.isPluginsEnabled(), p.isJavaEnabled(),
                p.isAllowScriptsToCloseWindows(), p.isJavaScriptCanAccessClipboard(),
                p.isLocalStorageEnabled(), p.isDatabasesEnabled(), p.isWebAudioEnabled(),
                p.isApplicationCacheEnabled(), p.isAllowDisplayingInsecureContent(),
                p.isAllowRunningInsecureContent());
    }

    /**
     * Copies each argument into the field of the same name; no value is checked.
     */
    public UpdateWebPreferencesMessage(int uid, String defaultEncoding, boolean javascriptEnabled,
            boolean javascriptCanOpenWindowsAutomatically, boolean loadsImagesAutomatically,
            boolean imagesEnabled, boolean pluginsEnabled, boolean javaEnabled,
            boolean allowScriptsToCloseWindows, boolean javascriptCanAccessClipboard,
            boolean localStorageEnabled, boolean databasesEnabled, boolean webAudioEnabled,
            boolean applicationCacheEnabled, boolean allowDisplayingInsecureContent,
            boolean allowRunningInsecureContent) {
        super(uid);
        // The assignments match the parameter list one to one; a parameter left out here would
        // stay false or null with no error.
        this.defaultEncoding = defaultEncoding;
        this.javascriptEnabled = javascriptEnabled;
        this.javascriptCanOpenWindowsAutomatically = javascriptCanOpenWindowsAutomatically;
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

    /**
     * Builds a new BrowserPreferences from the fields on each call.
     */
    public BrowserPreferences getPreferences() {
        // A new object each time means a caller that changes the returned preferences leaves this
        // message untouched, and two calls give two separate objects.
        BrowserPreferences preferences = new BrowserPreferences();
        // Each setter gets the field read by the matching getter in the BrowserPreferences
        // constructor above; keep the two lists in step.
        preferences.setDefaultEncoding(defaultEncoding);
        preferences.setJavaScriptEnabled(javascriptEnabled);
        preferences.setJavaScriptCanOpenWindowsAutomatically(javascriptCanOpenWindowsAutomatically);
        preferences.setLoadsImagesAutomatically(loadsImagesAutomatically);
        preferences.setImagesEnabled(imagesEnabled);
        preferences.setPluginsEnabled(pluginsEnabled);
        preferences.setJavaEnabled(javaEnabled);
        preferences.setAllowScriptsToCloseWindows(allowScriptsToCloseWindows);
        preferences.setJavaScriptCanAccessClipboard(javascriptCanAccessClipboard);
        preferences.setLocalStorageEnabled(localStorageEnabled);
        preferences.setDatabasesEnabled(databasesEnabled);
        preferences.setWebAudioEnabled(webAudioEnabled);
        preferences.setApplicationCacheEnabled(applicationCacheEnabled);
        preferences.setAllowDisplayingInsecureContent(allowDisplayingInsecureContent);
        preferences.setAllowRunningInsecureContent(allowRunningInsecureContent);
        return preferences;
    }

    /**
     * Lists type, uid and all fifteen preferences in field order; only defaultEncoding is quoted.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UpdateWebPreferencesMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", defaultEncoding='").append(defaultEncoding).append('\'');
        sb.append(", javascriptEnabled=").append(javascriptEnabled);
        // Split over two lines only for length; the output is one name=value pair like the others.
        sb.append(", javascriptCanOpenWindowsAutomatically=")
                .append(javascriptCanOpenWindowsAutomatically);
        sb.append(", loadsImagesAutomatically=").append(loadsImagesAutomatically);
        sb.append(", imagesEnabled=").append(imagesEnabled);
        sb.append(", pluginsEnabled=").append(pluginsEnabled);
        sb.append(", javaEnabled=").append(javaEnabled);
        sb.append(", allowScriptsToCloseWindows=").append(allowScriptsToCloseWindows);
        sb.append(", javascriptCanAccessClipboard=").append(javascriptCanAccessClipboard);
        sb.append(", localStorageEnabled=").append(localStorageEnabled);
        sb.append(", databasesEnabled=").append(databasesEnabled);
        sb.append(", webAudioEnabled=").append(webAudioEnabled);
        sb.append(", applicationCacheEnabled=").append(applicationCacheEnabled);
        sb.append(", allowDisplayingInsecureContent=").append(allowDisplayingInsecureContent);
        sb.append(", allowRunningInsecureContent=").append(allowRunningInsecureContent);
        sb.append('}');
        return sb.toString();
    }
}
