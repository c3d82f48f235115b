/*
 * Holds one immutable proxy setting that a Browser reads when it is created. The four static
 * factories are the only way to build it, because the constructor is private. Each factory fixes
 * the Mode and fills only the string that mode uses, leaving the others as "". The getters
 * therefore never return null, and a caller checks getMode before deciding which string to read.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * How the engine connects through proxies, set when a {@link Browser} is created: directly, with
 * proxy auto-detection, with custom proxy rules, or with a PAC script at a URL.
 */
public final class ProxyConfig {

    /**
     * The kind of proxy configuration.
     */
    public enum Mode {
        DIRECT, AUTO_DETECT, CUSTOM, PAC_URL
    }

    /**
     * Decides which of the three strings carries meaning; the others are "" for this instance.
     */
    private final Mode mode;
    private final String proxyRules;
    private final String bypassRules;
    private final String pacURL;

    /**
     * Private, so the factories alone set the rules: CUSTOM always has non-empty proxy rules,
     * PAC_URL always has a non-empty URL, and unused strings are "" rather than null.
     */
    private ProxyConfig(Mode mode, String proxyRules, String bypassRules, String pacURL) {
        this.mode = mode;
        this.proxyRules = proxyRules;
        this.bypassRules = bypassRules;
        this.pacURL = pacURL;
    }

    /**
     * Connects without a proxy.
     */
    public static ProxyConfig direct() {
        return new ProxyConfig(Mode.DIRECT, "", "", "");
    }

    /**
     * Finds the proxy settings automatically.
     */
    public static ProxyConfig autoDetect() {
        return new ProxyConfig(Mode.AUTO_DETECT, "", "", "");
    }

    /**
     * Uses the given proxy rules, e.g. "localhost:8080" for all schemes or
     * "http=proxy1:80;https=proxy2:443" per scheme. Hosts matching the bypass rules, a
     * comma-separated list such as "localhost,*.example.com", connect directly.
     *
     * @throws IllegalArgumentException if proxyRules is null or empty
     */
    public static ProxyConfig custom(String proxyRules, String bypassRules) {
        // Only the proxy rules are required; an empty string is rejected like null, because a
        // CUSTOM config without rules would name no proxy.
        if (proxyRules == null || proxyRules.isEmpty()) {
            throw new IllegalArgumentException("The proxyRules cannot be null or empty.");
        }
        // A null bypass list becomes "", so getBypassRules never returns null; for example
        // custom("localhost:8080", null) gives bypass rules "".
        return new ProxyConfig(Mode.CUSTOM, proxyRules, bypassRules == null ? "" : bypassRules, "");
    }

    /**
     * Uses the proxy auto-config (PAC) script at the given URL.
     *
     * @throws IllegalArgumentException if pacURL is null or empty
     */
    public static ProxyConfig pacURL(String pacURL) {
        if (pacURL == null || pacURL.isEmpty()) {
            throw new IllegalArgumentException("The pacURL cannot be null or empty.");
        }
        return new ProxyConfig(Mode.PAC_URL, "", "", pacURL);
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * Returns the proxy rules of a {@link Mode#CUSTOM} configuration, otherwise "".
     */
    public String getProxyRules() {
        return proxyRules;
    }

    /**
     * Returns the bypass rules of a {@link Mode#CUSTOM} configuration, otherwise "".
     */
    public String getBypassRules() {
        return bypassRules;
    }

    /**
     * Returns the PAC script URL of a {@link Mode#PAC_URL} configuration, otherwise "".
     */
    public String getPacURL() {
        return pacURL;
    }
}
