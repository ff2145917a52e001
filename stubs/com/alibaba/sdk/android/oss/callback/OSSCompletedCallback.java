/* Stand-in for the Alibaba OSS Android SDK (not served): the members OssUploader calls; uploads go by HTTP PUT to the endpoint it is given (the stand-in server). */
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

public interface OSSCompletedCallback<Request, Result> {
    void onSuccess(Request request, Result result);

    void onFailure(Request request, ClientException clientException, ServiceException serviceException);
}
