/* Stand-in for the Alibaba OSS Android SDK (not served): the members OssUploader calls; uploads go by HTTP PUT to the endpoint it is given (the stand-in server). */
package com.alibaba.sdk.android.oss;

/** The upload could not reach the store or read its file. */
public class ClientException extends Exception {
    public ClientException(String message, Throwable cause) { super(message, cause); }
}
