package com.cs.bd.subscribe.client.custom;

/**
 * 定义退出订阅界面的方式
 */

public enum ExitStatus {
    /**
     * 叉号关闭
     */
    CLOSE_BUTTON,
    /**
     * 返回按键关闭
     */
    BACK_BUTON,
    /**
     * Home按键关闭
     */
    HOME_BUTTON
}
