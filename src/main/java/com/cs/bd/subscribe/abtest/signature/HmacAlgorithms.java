/*
 * Names the one HMAC algorithm and keeps its standard Java name, which toString also returns.
 */
package com.cs.bd.subscribe.abtest.signature;

/**
 * 定义HMAC的加密算法
 */
public enum HmacAlgorithms {
    HMAC_SHA_256("HmacSHA256");

    public final String algorithm;
    HmacAlgorithms(String algorithm) {
        this.algorithm=algorithm;
    }

    @Override
    public String toString() {
        return algorithm;
    }
}
