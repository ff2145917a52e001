package com.cs.bd.ad.http.signature;

/**
 * Each constant carries the standard JCA algorithm name.
 */
public enum HmacAlgorithms {

    /** HmacSHA256 */
    HMAC_SHA_256("HmacSHA256");

    /** The Algorithm string. */
    public final String algorithm;

    /**
     * Instantiates with Algorithm string.
     *
     * @param algorithm
     *            the Algorithm string.
     */
    HmacAlgorithms(final String algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * Returns the Algorithm string
     *
     * @return the Algorithm string
     */
    @Override
    public String toString() {
        // Returns the JCA name, not the constant's identifier.
        return algorithm;
    }

}
