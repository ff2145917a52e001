/*
 * Declares SubscribeParams, holding only a nested three-value ConfigStrategy enum and no fields or
 * methods.
 */
package com.cs.bd.subscribe.client.param;

public class SubscribeParams {

    public enum ConfigStrategy{
        OnlineDataFirst(),
        LocalData(),
        OnlineDataAndLocalData();
    }
}
