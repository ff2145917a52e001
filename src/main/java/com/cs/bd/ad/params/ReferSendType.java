/*
 * Choices for whether a request sends the referer header.
 */
package com.cs.bd.ad.params;

public enum ReferSendType {
        /** 不发送referer **/
        NO,
        /** 一直发送referer **/
        ALWAYS,
        /** 根据情况发送referer **/
        DEPENDS
    }
