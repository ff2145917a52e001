/* Stand-in for the Alibaba OSS Android SDK (not served): the members OssUploader calls; uploads go by HTTP PUT to the endpoint it is given (the stand-in server). */
package com.alibaba.sdk.android.oss;

import android.content.Context;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSClient {
    private final Context context;
    private final String endpoint;
    private final OSSCustomSignerCredentialProvider credentialProvider;
    private final ClientConfiguration conf;
    private final ExecutorService executor;

    /** [endpoint] with a scheme is used as it is, a bare host gets https. Objects go to endpoint/key. */
    public OSSClient(Context context, String endpoint, OSSCustomSignerCredentialProvider credentialProvider,
                     ClientConfiguration conf) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.endpoint = (endpoint.contains("://") ? endpoint : "https://" + endpoint).replaceFirst("/+$", "");
        this.credentialProvider = credentialProvider;
        this.conf = conf;
        this.executor = Executors.newFixedThreadPool(Math.max(1, conf.getMaxConcurrentRequest()));
    }

    /** Uploads on a worker thread and reports to [callback] there, retrying failed attempts. */
    public void asyncPutObject(PutObjectRequest request,
                               OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        executor.execute(() -> {
            ClientException clientException = null;
            ServiceException serviceException = null;
            for (int attempt = 0; attempt <= conf.getMaxErrorRetry(); attempt++) {
                try {
                    callback.onSuccess(request, put(request));
                    return;
                } catch (IOException e) {
                    clientException = new ClientException("upload failed: " + e, e);
                    serviceException = null;
                } catch (ServiceException e) {
                    serviceException = e;
                    clientException = null;
                    if (e.getStatusCode() < 500) {
                        break;
                    }
                }
            }
            callback.onFailure(request, clientException, serviceException);
        });
    }

    private PutObjectResult put(PutObjectRequest request) throws IOException, ServiceException {
        byte[] body;
        try (InputStream in = request.getUploadFilePath() != null
                ? new FileInputStream(request.getUploadFilePath())
                : context.getContentResolver().openInputStream(request.getUploadUri())) {
            if (in == null) {
                throw new IOException("cannot open " + request.getUploadUri());
            }
            body = in.readAllBytes();
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        String contentType = "application/octet-stream";
        String resource = "/" + request.getBucketName() + "/" + request.getObjectKey();

        // Unlike the real SDK, which puts the bucket into the host name, this URL is the endpoint
        // plus the key. The bucket appears only in the signed resource.
        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + "/" + request.getObjectKey()).openConnection();
        connection.setConnectTimeout(conf.getConnectionTimeout());
        connection.setReadTimeout(conf.getSocketTimeout());
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(body.length);
        connection.setRequestProperty("Content-Type", contentType);
        connection.setRequestProperty("Date", date);
        if (request.getMetadata() != null) {
            for (Map.Entry<String, Object> header : request.getMetadata().getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
            }
        }
        // The text signed here holds only the verb, content type, date and resource; the real
        // SDK's OSS signature string also carries a Content-MD5 line and any x-oss- headers, so
        // the two are not signed alike.
        connection.setRequestProperty("Authorization",
                credentialProvider.signContent("PUT\n" + contentType + "\n" + date + "\n" + resource));
        try {
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new ServiceException(status, "upload of " + resource + " answered " + status);
            }
            String eTag = connection.getHeaderField("ETag");
            return new PutObjectResult(eTag == null ? "" : eTag.replace("\"", ""));
        } finally {
            connection.disconnect();
        }
    }
}
