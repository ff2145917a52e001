/*
 * Builds an HttpResult for each finished request, appends it to HttpLogCache, and arranges one
 * delayed upload of the cache. report checks the global switch, the request, the context and the
 * network, and skips upload endpoints, before calling createResult. The first report while no task
 * is pending schedules a one-shot TimerTask five minutes later. Later reports only append, so
 * everything recorded in that window goes out in one upload, after which the flag clears.
 */
package app.elrarix;

import dns.DnsResolver;
import app.http.HttpRequest;
import response.HttpResponse;
import app.httpclient.HttpTaskExecutor;
import logging.Logger;
import com.zalvilix.foundation.base.utils.NetworkUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Http 日志上传类
 */
public class HttpReporter {

    /**
     * Global switch read first by report; volatile so a change from another thread is seen.
     */
    public static volatile boolean reportEnabled = true;

    /**
     * True from scheduling a timer task until that task has finished uploading.
     */
    public volatile boolean scheduled = false;
    public volatile static HttpReporter instance;
    public TimerTask timerTask = null;
    /**
     * One java.util.Timer runs all scheduled tasks on a single background thread.
     */
    public Timer timer = new Timer();

    /**
     * Double-checked locking; instance is volatile so a fully built object is published.
     */
    public static HttpReporter getInstance() {
        if (instance == null) {
            synchronized (HttpReporter.class) {
                if (instance == null) {
                    instance = new HttpReporter();
                }
            }
        }
        return instance;
    }

    public final HttpResult createResult(HttpRequest request, HttpResponse response, long durationMillis,
                                    Exception e) {
        HttpResult result = new HttpResult();

        result.setMethod(String.valueOf(request.getMethod()));
        String uri = request.getUrl();

        //截掉原 Url 的参数部分
        if (uri.contains("?")) {
            uri = uri.substring(0, uri.indexOf("?"));
        }

        // A duration beyond the int range wraps when cast.
        result.setResponseTime((int) durationMillis);

        //如果 response 存在，说明请求成功
        if (response != null) {
            result.setStatus(1);

            //state code
            result.setStatusCode(response.getStatusCode());
            //response body size
            result.setResponseBodySize(response.getBodySize());

            //非 200 响应时保留完整 url(含参数)
            if (response.getStatusCode() != 200) {
                uri = request.getUrl();
            }

            //response_body 仅在大小(按 KB 取整)不超过 2 时记录
            if ((response.getBody().length() / 1024) <= 2) {
                result.setResponseBody(response.getBody());
            }

        } else {
            result.setStatus(0);
        }

        //记录解析的 ip
        String host = request.getHeaders().get("host");
        String resolveIp = DnsResolver.resolve(host);

        if (resolveIp != null) {
            try {
                URL url = new URL(uri);
                String urlHost = url.getHost();
                uri = uri.replace(urlHost, host);
                result.setResolveIp(urlHost);
            } catch (MalformedURLException protocolException) {
                //nothing to do , escape
            }
        }

        //uri
        result.setUri(uri);

        if (e != null) {
            result.setStatus(0);
            // Only the exception's simple class name is stored, not its message.
            result.setException(e.getClass().getSimpleName());
        }

        return result;
    }


    /**
     * Guards run in order: switch, null request, missing context, no network, upload endpoint. Any
     * one of them drops the request without logging it.
     */
    public void report(HttpRequest request, HttpResponse response, long durationMillis,
                       Exception e) {
        //如果可上报开关关闭，则不上报
        if (!reportEnabled) {
            return;
        }

        if (request == null) {
            return;
        }

        if (HttpTaskExecutor.getApplicationContext() == null) {
            Logger.info("base_report", "HttpClient未初始化，取消Http日志上报功能");
            return;
        }

        boolean networkAvailable = NetworkUtils.isNetworkAvailable(HttpTaskExecutor.getApplicationContext());
        if (!networkAvailable) {
            Logger.info("base_report", "无网络，不上报");
            return;
        }

        //如果是上报接口本身，防止递归调用
        // Requests to the upload endpoints are not logged, so an upload cannot log itself.
        for (String uploadUrl : UploadUrls.urls) {
            // Substring match, so any URL that contains an upload URL is skipped too.
            if (request.getUrl().contains(uploadUrl)) {
                return;
            }
        }

        HttpResult result = createResult(request, response, durationMillis, e);
        HttpLogCache.appendResult(result);

        //如果尚未存在计时器
        if (!scheduled) {
            // The flag is set before scheduling, so reports until the task runs only append to the
            // cache.
            scheduled = true;

            //store an instance of TimerTask
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Logger.info("base_report", "计时结束，开始上报Http日志");
                    // Uploads and clears the flag under the HttpReporter.class lock, which
                    // getInstance also uses.
                    synchronized (HttpReporter.class) {
                        HttpLogCache.uploadCachedLogs();
                        scheduled = false;
                    }
                }
            };

            try {
                // A one-shot delay of 5 × 60 × 1000 = 300000 ms, five minutes.
                timer.schedule(timerTask, 5 * 60 * 1000L);
            } catch (Exception e1) {
                // If scheduling throws, only the message is logged and scheduled stays true, so
                // later reports schedule nothing.
                Logger.error(e1.getMessage());
            }
        }
    }
}
