/*
 * Enumerates three ad networks: Admob, Applovin and Pangle.
 */
package com.zalvilix.ad.base

enum class EventType {

    Admob,
    Applovin,
    Pangle;

}
