/* Stand-in for the Alibaba OSS Android SDK (not served): the members OssUploader calls; uploads go by HTTP PUT to the endpoint it is given (the stand-in server). */
package com.alibaba.sdk.android.oss;

/** The store answered the upload with an error status. */
public class ServiceException extends Exception {
    private final int statusCode;

    public ServiceException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() { return statusCode; }
}
