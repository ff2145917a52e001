package com.cs.bd.subscribe;

/**
 * 支付site，版本
 */

public enum BillingVersion {
    /**
     * billing with v5
     */
    v5
}
