/*
 * Pairs a SubscribeData with an integer custom style id in one serializable object, both held in
 * public fields with plain accessors. Serializing it also writes the whole SubscribeData graph,
 * including its items.
 */
package com.cs.bd.subscribe.client.custom;

import java.io.Serializable;

public class SyncSubscribeData implements Serializable {
    /**
     * 订阅数据
     */
    public SubscribeData subscribeData;
    /**
     * 自己定义样式的id值
     */
    public int customStyle;

    /*Public method*/
    public int getCustomStyle() {
        return customStyle;
    }

    public CustomEvent getICustomEvent() {
        return null;
    }

    public SubscribeData getSubscribeData() {
        return subscribeData;
    }

    public void setCustomStyle(int customStyle) {
        this.customStyle = customStyle;
    }

    public void setICustomEvent(CustomEvent customEvent) {
    }

    /**
     * Keeps the reference as given; the belong links inside it are left unchanged.
     */
    public void setSubscribeData(SubscribeData subscribeData) {
        this.subscribeData = subscribeData;
    }
    /*Public method end*/
}
