/*
 * Maps the engine's integer network error codes to constants. Each constant keeps its code
 * explicitly, so the codes can be negative and have gaps. A code that no constant lists maps to
 * UNKNOWN instead of throwing, so a NetError is always available even for codes outside this list.
 */
package com.teamdev.jxbrowser.chromium.events;

/**
 * Network error codes, with the values the engine sends.
 */
public enum NetError {
    OK(0),
    IO_PENDING(-1),
    FAILED(-2),
    ABORTED(-3),
    INVALID_ARGUMENT(-4),
    INVALID_HANDLE(-5),
    FILE_NOT_FOUND(-6),
    TIMED_OUT(-7),
    FILE_TOO_BIG(-8),
    UNEXPECTED(-9),
    ACCESS_DENIED(-10),
    NOT_IMPLEMENTED(-11),
    INSUFFICIENT_RESOURCES(-12),
    OUT_OF_MEMORY(-13),
    BLOCKED_BY_CLIENT(-20),
    BLOCKED_BY_ADMINISTRATOR(-22),
    CONNECTION_CLOSED(-100),
    CONNECTION_RESET(-101),
    CONNECTION_REFUSED(-102),
    CONNECTION_ABORTED(-103),
    CONNECTION_FAILED(-104),
    NAME_NOT_RESOLVED(-105),
    INTERNET_DISCONNECTED(-106),
    SSL_PROTOCOL_ERROR(-107),
    ADDRESS_INVALID(-108),
    ADDRESS_UNREACHABLE(-109),
    SSL_CLIENT_AUTH_CERT_NEEDED(-110),
    TUNNEL_CONNECTION_FAILED(-111),
    CONNECTION_TIMED_OUT(-118),
    PROXY_CONNECTION_FAILED(-130),
    CERT_COMMON_NAME_INVALID(-200),
    CERT_DATE_INVALID(-201),
    CERT_AUTHORITY_INVALID(-202),
    CERT_CONTAINS_ERRORS(-203),
    CERT_NO_REVOCATION_MECHANISM(-204),
    CERT_UNABLE_TO_CHECK_REVOCATION(-205),
    CERT_REVOKED(-206),
    CERT_INVALID(-207),
    CERT_WEAK_SIGNATURE_ALGORITHM(-208),
    INVALID_URL(-300),
    DISALLOWED_URL_SCHEME(-301),
    UNKNOWN_URL_SCHEME(-302),
    TOO_MANY_REDIRECTS(-310),
    UNSAFE_REDIRECT(-311),
    UNSAFE_PORT(-312),
    INVALID_RESPONSE(-320),
    INVALID_CHUNKED_ENCODING(-321),
    METHOD_NOT_SUPPORTED(-322),
    UNEXPECTED_PROXY_AUTH(-323),
    EMPTY_RESPONSE(-324),
    RESPONSE_HEADERS_TOO_BIG(-325),
    CACHE_MISS(-400),
    INSECURE_RESPONSE(-501),
    /**
     * Any code not listed here.
     */
    UNKNOWN(Integer.MIN_VALUE);

    /**
     * Explicit code, independent of ordinal(), so constants may be added or reordered freely.
     */
    private final int value;

    NetError(int value) {
        this.value = value;
    }

    /**
     * Returns the code the engine uses for this error.
     */
    public int getValue() {
        return value;
    }

    /**
     * Returns the error with the given code, or {@link #UNKNOWN} if no listed error has it.
     */
    public static NetError valueOf(int value) {
        // Linear scan in declaration order, returning the first constant whose code matches;
        // valueOf(-105) returns NAME_NOT_RESOLVED.
        for (NetError error : values()) {
            if (error.value == value) {
                return error;
            }
        }
        // Reached for any unlisted code, such as -14, which lies between OUT_OF_MEMORY (-13) and
        // BLOCKED_BY_CLIENT (-20).
        return UNKNOWN;
    }
}
