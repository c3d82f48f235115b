/*
 * Value object for one browser creation request. It holds a channel id and a context id, cache,
 * memory and data directory paths, the locale, proxy settings with the proxy type as a raw int,
 * and a default zoom level. Every payload field carries @MessageField. One constructor builds an
 * empty instance keyed only by uid, and the other a fully filled one. Getters return the stored
 * values unchanged, and toString prints them all.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Carries the information required to create a browser.
 */
public class CreateBrowserMessage extends DataMessage {

    @MessageField
    private int channelId;
    @MessageField
    private int contextId;
    @MessageField
    private String cacheDir;
    @MessageField
    private String memoryDir;
    @MessageField
    private String dataDir;
    @MessageField
    private String currentLocale;
    @MessageField
    private int proxyType;
    @MessageField
    private String proxyRules;
    @MessageField
    private String proxyBypassRules;
    @MessageField
    private String proxyAutoConfigURL;
    @MessageField
    private double defaultZoomLevel;

    /**
     * Sets only the uid; every field stays at its default of 0, 0.0 or null.
     */
    public CreateBrowserMessage(int uid) {
        super(uid);
    }

    /**
     * Stores each argument as given, with no null or range checks, so null paths or rules stay
     * null.
     */
    public CreateBrowserMessage(int uid, int channelId, int contextId,
                                String cacheDir, String memoryDir, String dataDir, String currentLocale,
                                int proxyType, String proxyRules, String proxyBypassRules,
                                String proxyAutoConfigURL, double defaultZoomLevel) {
        super(uid);
        this.channelId = channelId;
        this.contextId = contextId;
        this.cacheDir = cacheDir;
        this.memoryDir = memoryDir;
        this.dataDir = dataDir;
        this.currentLocale = currentLocale;
        this.proxyType = proxyType;
        this.proxyRules = proxyRules;
        this.proxyBypassRules = proxyBypassRules;
        this.proxyAutoConfigURL = proxyAutoConfigURL;
        this.defaultZoomLevel = defaultZoomLevel;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getContextId() {
        return contextId;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public String getMemoryDir() {
        return memoryDir;
    }

    public String getDataDir() {
        return dataDir;
    }

    /**
     * Returned as the raw int passed in; nothing here maps it to named proxy kinds.
     */
    public int getProxyType() {
        return proxyType;
    }

    public String getProxyRules() {
        return proxyRules;
    }

    public String getProxyBypassRules() {
        return proxyBypassRules;
    }

    public String getProxyAutoConfigURL() {
        return proxyAutoConfigURL;
    }

    public String getCurrentLocale() {
        return currentLocale;
    }

    public double getDefaultZoomLevel() {
        return defaultZoomLevel;
    }

    /**
     * String fields are quoted, and a null prints as the text null inside the quotes, for example
     * cacheDir='null'.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CreateBrowserMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", channelId=").append(channelId);
        sb.append(", contextId=").append(contextId);
        sb.append(", cacheDir='").append(cacheDir).append('\'');
        sb.append(", memoryDir='").append(memoryDir).append('\'');
        sb.append(", dataDir='").append(dataDir).append('\'');
        sb.append(", currentLocale='").append(currentLocale).append('\'');
        sb.append(", proxyType=").append(proxyType);
        sb.append(", proxyRules='").append(proxyRules).append('\'');
        sb.append(", proxyBypassRules='").append(proxyBypassRules).append('\'');
        sb.append(", proxyAutoConfigURL='").append(proxyAutoConfigURL).append('\'');
        sb.append(", defaultZoomLevel=").append(defaultZoomLevel);
        sb.append('}');
        return sb.toString();
    }
}
