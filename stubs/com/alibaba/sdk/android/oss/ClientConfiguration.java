/* Stand-in for the Alibaba OSS Android SDK (not served): the members OssUploader calls; uploads go by HTTP PUT to the endpoint it is given (the stand-in server). */
package com.alibaba.sdk.android.oss;

public class ClientConfiguration {
    private int connectionTimeout = 15000;
    private int socketTimeout = 15000;
    private int maxConcurrentRequest = 5;
    private int maxErrorRetry = 2;

    public int getConnectionTimeout() { return connectionTimeout; }
    public void setConnectionTimeout(int millis) { connectionTimeout = millis; }
    public int getSocketTimeout() { return socketTimeout; }
    public void setSocketTimeout(int millis) { socketTimeout = millis; }
    public int getMaxConcurrentRequest() { return maxConcurrentRequest; }
    public void setMaxConcurrentRequest(int count) { maxConcurrentRequest = count; }
    public int getMaxErrorRetry() { return maxErrorRetry; }
    public void setMaxErrorRetry(int count) { maxErrorRetry = count; }
}
