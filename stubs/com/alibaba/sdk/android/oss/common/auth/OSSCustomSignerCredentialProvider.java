/* Stand-in for the Alibaba OSS Android SDK (not served): the members OssUploader calls; uploads go by HTTP PUT to the endpoint it is given (the stand-in server). */
package com.alibaba.sdk.android.oss.common.auth;

/** The app signs each request's canonical text itself; the client sends it as Authorization. */
public abstract class OSSCustomSignerCredentialProvider {
    public abstract String signContent(String content);
}
