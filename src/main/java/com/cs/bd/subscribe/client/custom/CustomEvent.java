package com.cs.bd.subscribe.client.custom;

/**
 * 送调用者的订阅界面事件
 */
public interface CustomEvent {
}
