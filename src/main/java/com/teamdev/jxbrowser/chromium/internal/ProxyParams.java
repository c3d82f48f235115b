/*
 * Flattens an optional ProxyConfig into the four plain fields the browser-creation message
 * carries. from() is the only way to build one, and the result is immutable.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.ProxyConfig;

/**
 * The proxy fields of CreateBrowserMessage for a {@link ProxyConfig}. The proxy type code is
 * 0 when no configuration is given (the engine's default, a direct connection), 1 direct,
 * 2 auto-detect, 3 custom rules, 4 PAC script URL. Unused strings are "".
 */
public final class ProxyParams {

    private final int proxyType;
    private final String proxyRules;
    private final String proxyBypassRules;
    private final String proxyAutoConfigURL;

    private ProxyParams(int proxyType, String proxyRules, String proxyBypassRules,
                        String proxyAutoConfigURL) {
        this.proxyType = proxyType;
        this.proxyRules = proxyRules;
        this.proxyBypassRules = proxyBypassRules;
        this.proxyAutoConfigURL = proxyAutoConfigURL;
    }

    /**
     * Returns the parameters for the given configuration, which may be {@code null}.
     */
    public static ProxyParams from(ProxyConfig config) {
        if (config == null) {
            // Code 0 with empty strings stands for no configuration at all.
            return new ProxyParams(0, "", "", "");
        }
        // The code is the mode constant's position in its enum plus one, which keeps 0 free for
        // the null case; reordering the constants would change the codes the engine receives.
        return new ProxyParams(config.getMode().ordinal() + 1, config.getProxyRules(),
                               config.getBypassRules(), config.getPacURL());
    }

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
}
