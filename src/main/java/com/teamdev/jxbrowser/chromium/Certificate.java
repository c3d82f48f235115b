/*
 * Immutable value holding what the engine reports about a certificate; every field is set once by
 * the constructor, and nothing is parsed or checked here.
 */
package com.teamdev.jxbrowser.chromium;

/**
 * An X.509 certificate as the engine describes it.
 */
public final class Certificate {

    private final String pemEncoded;
    private final String subjectName;
    /**
     * Taken as reported, not worked out from the PEM text.
     */
    private final boolean selfSigned;
    /**
     * Kept in the engine's own units; the constructor does not check that notValidBefore comes
     * before notValidAfter.
     */
    private final long notValidBefore;
    private final long notValidAfter;

    public Certificate(String pemEncoded, String subjectName, boolean selfSigned, long notValidBefore,
            long notValidAfter) {
        this.pemEncoded = pemEncoded;
        this.subjectName = subjectName;
        this.selfSigned = selfSigned;
        this.notValidBefore = notValidBefore;
        this.notValidAfter = notValidAfter;
    }

    /**
     * Returns the certificate in PEM text.
     */
    public String getPEMEncoded() {
        return pemEncoded;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public boolean isSelfSigned() {
        return selfSigned;
    }

    /**
     * Returns the start of the validity period, as the engine sends it.
     */
    public long getNotValidBefore() {
        return notValidBefore;
    }

    /**
     * Returns the end of the validity period, as the engine sends it.
     */
    public long getNotValidAfter() {
        return notValidAfter;
    }
}
