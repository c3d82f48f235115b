/*
 * Maps the integer scheme codes the engine sends to constants, rejecting any code that has none.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * The scheme of a proxy server. The engine sends it as a code: 1 direct, 2 HTTP, 3 HTTPS,
 * 4 SOCKS4, 5 SOCKS5.
 */
public enum ProxyType {
    DIRECT(1), HTTP(2), HTTPS(3), SOCKS4(4), SOCKS5(5);

    /**
     * Kept apart from ordinal(), so reordering the constants does not change the codes.
     */
    private final int code;

    ProxyType(int code) {
        this.code = code;
    }

    /**
     * Returns the type with the given code.
     *
     * @throws IllegalArgumentException if no type has the code
     */
    public static ProxyType from(int code) {
        // Linear scan over the five constants; from(4) returns SOCKS4, while from(0) or from(6)
        // falls through to the exception.
        for (ProxyType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown proxy type code: " + code);
    }
}
