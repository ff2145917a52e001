/*
 * Builds and sends one HTTP request over HttpURLConnection and turns the reply into an
 * HttpResponse. A caller fills HttpRequest.Builder, whose build merges path and query parameters
 * into the URL, optionally adds a signature header and adds User-Agent, then copies its fields
 * into a request. execute replaces the host through DnsResolver, keeping the original name in the
 * host header, and sendRequest opens connections in a retry loop and writes headers and a plain,
 * DES-encrypted or multipart body. The last connection stays in the connection field for
 * parseResponse, which decrypts with DES or AES where configured, checks the response signature
 * and disconnects.
 */
package app.http;

import android.net.Uri;
import android.text.TextUtils;

import com.base.http.HttpMethod;

import common.Headers;
import logging.Logger;

import dns.DnsRecord;
import dns.DnsResolver;
import dns.TlsSocketFactory;

import response.HttpResponse;

import sign.Signer;

import crypto.CryptoUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {

    /**
     * Default User-Agent: the fixed prefix followed by the platform's http.agent system property,
     * or just the prefix and a trailing space when that property is empty or unset; evaluated once
     * when the class loads.
     */
    public static final String userAgent = "http/1.0.9 " + (TextUtils.isEmpty(System.getProperty("http.agent")) ? "" : System.getProperty("http.agent"));

    public HttpMethod method;
    public String url;
    public String body;

    public boolean checkSignature;
    public String signatureHeaderName;
    public String signatureSecret;
    /**
     * Number of extra attempts after the first: sendRequest loops while attempt <= retryCount, so
     * 0 means one attempt and 2 means up to three.
     */
    public int retryCount = 0;

    public File uploadFile;
    public String uploadFieldName;
    public Map<String, String> headers;
    public Map<String, Object> formFields;
    public Map<String, String> queryParams;

    /**
     * Milliseconds; used when a builder leaves its connect timeout at 0 or passes a non-positive
     * value to setConnectTimeout. Being static, a change affects every request built afterwards.
     */
    public static int defaultConnectTimeout = 10 * 1000;
    public int connectTimeout;

    public static int defaultReadTimeout = 20 * 1000;
    public int readTimeout;

    /**
     * Taken by the constructor when the builder's retryCount is still its -1 marker.
     */
    public static int defaultRetryCount = 0;

    public boolean multipart;
    /**
     * Multipart separator; sendRequest assigns a fresh random UUID on each attempt before writing
     * the form, so it is null until then.
     */
    public String boundary;

    /**
     * DES key: encrypts the outgoing body when the request's ENCRYPT_TYPE header says DES, and
     * decrypts replies whose first ENCRYPT_TYPE header says DES.
     */
    public String secretKey;
    /**
     * When set, replies not handled by DES are decrypted with aesKey instead of being read as
     * plain text.
     */
    public boolean useAesDecrypt;
    public String aesKey;

    /**
     * Mutable collector of request settings; only some fields have setters, so checkSignature,
     * multipart, uploadFile, uploadFieldName, formFields, secretKey and the AES fields are
     * assigned directly. build rewrites url in place, so a second call appends the path and
     * parameters again.
     */
    public static class Builder {

        public boolean signEnabled;

        public String url;
        public String path;


        public int connectTimeout;
        public int readTimeout;
        /**
         * -1 marks the value as unset so the constructor substitutes defaultRetryCount; an
         * explicit 0 keeps a single attempt.
         */
        public int retryCount = -1;
        /**
         * Empty means addParams sends HttpRequest.userAgent instead.
         */
        public String userAgent = "";

        public boolean checkSignature;
        public String signatureHeaderName;
        public String signatureSecret;

        /**
         * Passed by reference to the built request, which later adds the host entry to this same
         * map.
         */
        public Map<String, String> headers = new HashMap<>();
        public Map<String, String> queryParams = new HashMap<>();
        public Map<String, Object> formFields = new HashMap<>();
        public HttpMethod method = HttpMethod.GET;

        public boolean multipart;
        public File uploadFile;
        public String uploadFieldName;

        public String body = "";
        public String secretKey;
        public boolean useAesDecrypt;
        public String aesKey;

        public Builder setMethod(HttpMethod method) {
            this.method = method;
            return this;
        }

        /**
         * Rejects null and empty strings eagerly; without any setUrl call, url stays null and
         * addParams returns null for it.
         */
        public Builder setUrl(String url) {

            if (url == null || url.isEmpty()) {
                throw new IllegalArgumentException("url can not be null or empty");
            }

            this.url = url;
            return this;
        }

        /**
         * Appended as plain text to the URL in addParams, so it normally begins with a slash; it
         * is also the path fed into the request signature.
         */
        public Builder setPath(String path) {
            this.path = path;
            return this;
        }



        public Builder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public Builder addQueryParam(String key, String value) {
            queryParams.put(key, value);
            return this;
        }


        /**
         * Non-positive values are replaced at once by the current default; for example
         * setConnectTimeout(-5) stores 10000 when the default is untouched.
         */
        public Builder setConnectTimeout(int connectTimeout) {
            if (connectTimeout > 0) {
                this.connectTimeout = connectTimeout;
            } else {
                this.connectTimeout = defaultConnectTimeout;
            }
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            if (readTimeout > 0) {
                this.readTimeout = readTimeout;
            } else {
                this.readTimeout = defaultReadTimeout;
            }
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        /**
         * Enables request signing in addParams; the header name and secret are also copied to the
         * request, where verifySignature uses them only when checkSignature is set.
         */
        public Builder setSign(boolean signEnable, String signatureHeaderName, String signatureSecret) {
            signEnabled = signEnable;
            this.signatureHeaderName = signatureHeaderName;
            this.signatureSecret = signatureSecret;
            return this;
        }

        /**
         * Here queryParams is the base URL: path is appended to it as text and each map entry
         * becomes an encoded query parameter through Uri.Builder. Returns null when there is no
         * base URL, and the base unchanged when the map is null, in which case neither the
         * signature nor the User-Agent header is added.
         */
        public final String addParams(String queryParams, String path, Map<String, String> parameters) {
            if (queryParams == null) {
                return null;
            }
            if (parameters == null) {
                return queryParams;
            }

            // Only allocated when signing, so every later use is guarded by signEnabled.
            StringBuffer stringBuffer = null;
            if (signEnabled) {
                stringBuffer = new StringBuffer();
            }


            Uri.Builder builder = Uri.parse(queryParams + (TextUtils.isEmpty(path) ? "" : path))
                    .buildUpon();

            // The URL and the signed string take parameters in the same order, the HashMap's own
            // iteration order.
            for (String key : parameters.keySet()) {
                String value = parameters.get(key);
                builder.appendQueryParameter(key, value);

                if (signEnabled) {
                    // Raw, unencoded pairs each prefixed with an ampersand; for example a=1 and
                    // b=x,y give &a=1&b=x,y.
                    stringBuffer.append("&" + key + "=" + value);
                }

            }


            if (signEnabled) {
                String stringSignTemp = stringBuffer.toString();
                // Drops the leading ampersand and encodes only commas, so the example above
                // becomes a=1&b=x%2Cy before signing.
                stringSignTemp = stringSignTemp.replaceFirst("&", "").replaceAll(",", "%2C");
                // The signature covers method, path, the parameter string and the body, all read
                // now, so setMethod and setBody must be called before build for the header to
                // match what is sent.
                addHeader(signatureHeaderName, Signer.sign(String.valueOf(method), path, signatureSecret, stringSignTemp, body));
            }


            // Falls back to the class-wide default when no custom agent was set, then stores it as
            // an ordinary header so applyHeaders sends it.
            if (TextUtils.isEmpty(userAgent)) {
                userAgent = HttpRequest.userAgent;

            }
            addHeader("User-Agent", userAgent);

            Uri uri = builder.build();
            return uri.toString();
        }


        public HttpRequest build() {
            url = addParams(url, path, queryParams);
            return new HttpRequest(this);
        }
    }

    /**
     * Copies builder state; the three maps are shared rather than rebuilt, so later changes on the
     * builder show up here. Zero timeouts and a -1 retry count are the unset markers replaced by
     * the static defaults.
     */
    public HttpRequest(Builder builder) {

        url = builder.url;
        method = builder.method;

        checkSignature = builder.checkSignature;
        body = builder.body;
        signatureHeaderName = builder.signatureHeaderName;
        signatureSecret = builder.signatureSecret;

        queryParams = builder.queryParams;
        formFields = builder.formFields;
        headers = builder.headers;

        multipart = builder.multipart;
        uploadFile = builder.uploadFile;
        uploadFieldName = builder.uploadFieldName;

        secretKey = builder.secretKey;
        useAesDecrypt = builder.useAesDecrypt;
        aesKey = builder.aesKey;

        if (builder.connectTimeout == 0) {
            connectTimeout = defaultConnectTimeout;
        } else {
            connectTimeout = builder.connectTimeout;
        }

        if (builder.readTimeout == 0) {
            readTimeout = defaultReadTimeout;
        } else {
            readTimeout = builder.readTimeout;
        }

        if (builder.retryCount == -1) {
            retryCount = defaultRetryCount;
        } else {
            retryCount = builder.retryCount;
        }
    }



    /**
     * Connection of the latest attempt; sendRequest replaces it on each try and parseResponse
     * reads and disconnects it.
     */
    public HttpURLConnection connection;
    /**
     * Set once a status from 200 to 500 arrives; it stops the retry loop and, as nothing resets
     * it, a later sendRequest on the same object makes no attempt.
     */
    public boolean done = false;


    /**
     * Synchronized on the class so lines from concurrent requests do not interleave. sendRequest
     * passes the configured retryCount as retrynum and the timeouts in milliseconds; the body is
     * logged only for POST, and any exception while logging is caught so the end marker is still
     * written.
     */
    public static synchronized void logRequest(HttpMethod method, String url, String body, int retrynum, long connectTime, long readTime, Map<String, String> header) {
        try {

            Logger.error("base_http", "========request'log=============");
            Logger.debug("base_http", "method : " + method);
            Logger.debug("base_http", "url : " + url);
            if (header != null && header.size() > 0) {
                String host = header.get("host");
                if (!TextUtils.isEmpty(host)) {
                    Logger.debug("base_http", "host : " + host);
                }
                Logger.debug("base_http", "mHeaders : " + header.toString());
            }
            if (method == HttpMethod.POST) {
                Logger.debug("base_http", "content : " + body);
            }
            Logger.debug("base_http", "retryNum:" + retrynum + " , connectTime : " + connectTime + " , readTime : " + readTime);
        } catch (Exception e) {
            Logger.error("base_http", "exception : " + e.getMessage());
        }
        Logger.error("base_http", "========request'log===========end");
    }

    /**
     * Must run after the connection is opened and before any body is written, since
     * HttpURLConnection refuses request properties once connected. Sends the host entry,
     * User-Agent and signature header set earlier.
     */
    public final void applyHeaders() {
        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                connection.setRequestProperty(key, value);
            }
        }
    }

    public final void writeBody() throws IOException {
        writeEncodedBody();
    }

    /**
     * Returns the number of bytes written, or 0 for a null or empty body without touching the
     * output stream. Encryption uses the request's own ENCRYPT_TYPE header, compared to DES
     * ignoring case; the stream is left open and getResponseCode completes the request.
     */
    public final int writeEncodedBody() throws IOException {

        if (body == null || body.isEmpty()) {
            return 0;
        }

        byte[] content = body.getBytes("UTF-8");
        if (!TextUtils.isEmpty(secretKey) && "DES".equalsIgnoreCase(getHeaders().get(Headers.ENCRYPT_TYPE))) {
            content = CryptoUtils.encryptDes(content, CryptoUtils.getKeyBytes(secretKey));
        }
        connection.getOutputStream().write(content);
        return content.length;
    }

    public final void writeMultipartForm(HttpURLConnection connection) throws IOException {
        writeMultipartBody(connection);
    }

    /**
     * Writes each form field as a text part, then the upload file as one binary part, all
     * separated by boundary. Requires uploadFile and uploadFieldName to be set and boundary to be
     * assigned beforehand.
     */
    public final void writeMultipartBody(HttpURLConnection connection) throws IOException {
        OutputStream out;

        out = connection.getOutputStream();

        DataOutputStream dos = new DataOutputStream(out);

        StringBuffer stringBuffer = new StringBuffer();
        // Text before the first delimiter is the preamble, so this CRLF belongs to no part.
        stringBuffer.append("\r\n");

        if (formFields != null) {
            for (Map.Entry<String, Object> entry : formFields.entrySet()) {

                stringBuffer.append("--");
                stringBuffer.append(boundary);
                stringBuffer.append("\r\n");

                stringBuffer.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n");
                stringBuffer.append("Content-Type: text/plain; charset=utf-8\r\n");
                stringBuffer.append("Content-Transfer-Encoding: 8bit\r\n");
                stringBuffer.append("\r\n");
                // Values are appended through their string form, so any object type in formFields
                // becomes text.
                stringBuffer.append(entry.getValue());
                stringBuffer.append("\r\n");
            }
        }

        stringBuffer.append("--").append(boundary).append("\r\n");
        stringBuffer.append("Content-Disposition: form-data; name=\"" + uploadFieldName + "\"; filename=\"" + uploadFile.getName() + "\"\r\n");
        stringBuffer.append("Content-Type: application/octet-stream; charset=utf-8\r\n");
        stringBuffer.append("\r\n");


        byte[] data = stringBuffer.toString().getBytes();
        dos.write(data);

        InputStream is = new FileInputStream(uploadFile);
        // Copies the file in 1 KB chunks so a large upload is never held in memory whole.
        byte[] bytes = new byte[1024];

        int len = 0;
        while ((len = is.read(bytes)) != -1) {
            dos.write(bytes, 0, len);
        }

        is.close();

        // CRLF ends the file part; the closing delimiter then carries the trailing double dash
        // that marks the last part.
        dos.write("\r\n".getBytes());

        byte[] end_data = ("--" + boundary + "--\r\n").getBytes();
        dos.write(end_data);
        dos.flush();
        // Closing the stream ends the request body before getResponseCode is called.
        dos.close();
    }

    /**
     * Records the original host name under host and replaces url with the result of
     * DnsResolver.resolve, so sendRequest can tell when the address no longer matches the name.
     * POST and PUT send a body; GET, HEAD and DELETE do not.
     */
    public HttpResponse execute() throws Exception {

        URL url = new URL(this.url);
        String host = url.getHost();
           
            headers.put("host", host);
            this.url = DnsResolver.resolve(url);
            url = new URL(this.url);
        

        if (method == HttpMethod.POST) {
            sendRequest(url, true);
        } else if (method == HttpMethod.GET) {
            sendRequest(url, false);
        } else if (method == HttpMethod.HEAD) {
            sendRequest(url, false);
        } else if (method == HttpMethod.PUT) {
            sendRequest(url, true);
        } else if (method == HttpMethod.DELETE) {
            sendRequest(url, false);
        }

        return parseResponse(connection);
    }

    /**
     * Each pass opens a fresh connection, configures it, writes the body and reads the status.
     * With retryCount 2 and statuses 503, 503, 200 the loop makes three passes and stops on the
     * third; with 503 every time it stops after three and leaves the last connection for
     * parseResponse.
     */
    public final void sendRequest(URL url, boolean doOutput) throws IOException {
        int status = 0;
        int attempt = 0;

        while (attempt <= retryCount && !done) {

            if (attempt > 0) {
                Logger.error("base_http", "retry:" + attempt + "/" + retryCount);
            }

            if (Logger.isEnabled()) {
                logRequest(method, this.url, body, retryCount, connectTimeout, readTimeout, headers);
            }

            try {


                connection = (HttpURLConnection) url.openConnection();
               

                // When the URL's host differs from the recorded host header, TLS goes through
                // TlsSocketFactory and the certificate is checked against the recorded name rather
                // than the host in the URL.
                if ("https".equals(url.getProtocol())) {
                    String header_host = url.getHost();
                    if (!header_host.equals(headers.get("host"))) {
                        HttpsURLConnection conn = (HttpsURLConnection) connection;
                        TlsSocketFactory sslSocketFactory = new TlsSocketFactory(conn);
                        conn.setSSLSocketFactory(sslSocketFactory);
                        conn.setHostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(String host, SSLSession session) {
                                // Falls back to the connection's own URL host when no host header
                                // was recorded.
                                String curHost = headers.get("host");
                                if (curHost == null) {
                                    curHost = connection.getURL().getHost();
                                }
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(curHost, session);
                            }
                        });
                    }

                }

                // These settings must be applied before the output stream or response code is
                // requested, which is when the connection is made.
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                connection.setDoOutput(doOutput);
                connection.setDoInput(true);
                connection.setRequestMethod(String.valueOf(method));
                connection.setUseCaches(false);

                // 设置添加的额外的参数
                applyHeaders();

                if (multipart) {

                    // A new boundary per attempt, generated before the Content-Type header that
                    // announces it and the body that uses it.
                    boundary = UUID.randomUUID().toString();
                    connection.setRequestProperty("Charset", "utf-8");
                    connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + this.boundary);
                    writeMultipartForm(connection);
                } else {
                    if (doOutput) {

                        /**write body to server*/
                        writeBody();
                    }
                }

                // Blocks until the status line arrives; for requests with a body this is also
                // where sending completes.
                status = connection.getResponseCode();

            } catch (IOException e) {
                // For an unknown host outside DnsResolver's skip list, the name is swapped for the
                // first address from DnsResolver.lookup and the loop continues without counting an
                // attempt; String.replace swaps every occurrence of the name in the URL text, not
                // only the host part.
                String hostname = url.getHost();
                // try to connect by use Ip
                if (e instanceof UnknownHostException && !DnsResolver.getSkipHosts().contains(hostname)) {
                    DnsRecord dnsRecord = DnsResolver.lookup(hostname);
                    if (dnsRecord != null) {
                        List<String> ips = dnsRecord.getIps();
                        if (ips.size() > 0) {
                            String newHost = ips.get(0);
                            this.url = url.toString().replace(hostname, newHost);
                            url = new URL(this.url);
                            //will retry
                            continue;
                        }
                    }
                }

                // Rethrows on the last allowed attempt; earlier failures become status 0 and fall
                // through to the retry check.
                if (retryCount == -1 || attempt >= retryCount) {
                    throw e;
                }
                status = 0;

            }

            // Statuses below 200 or above 500, such as 502 or 503, are logged and retried; 4xx
            // codes and 500 itself end the loop.
            if (status < 200 || status > 500) {
                Logger.error("base_http", "status:" + status);
            } else {
                done = true;
            }

            attempt++;
        }
    }

    /**
     * Fills the response from the status line, headers, content type, X-Auth-Server and length,
     * then reads the body from the input stream on success or the error stream otherwise. DES
     * applies only when secretKey is set and the first ENCRYPT_TYPE response header is DES, else
     * AES when useAesDecrypt is set, else plain text.
     */
    public final HttpResponse parseResponse(HttpURLConnection connection) throws Exception {

        HttpResponse.ResponseBuilder builder = new HttpResponse.ResponseBuilder()
                .statusCode(connection.getResponseCode())
                .statusMessage(connection.getResponseMessage())
                .requestMethod(connection.getRequestMethod())
                .headers(connection.getHeaderFields())
                .contentType(connection.getContentType())
                .authServer(connection.getHeaderField("X-Auth-Server"))
                .contentLength(connection.getContentLength());

        String body;
        if (builder.isSuccess()) { // success
            List<String> encryptTypes = connection.getHeaderFields().get(Headers.ENCRYPT_TYPE);
            boolean isEncryptSuccess = true;
            if (TextUtils.isEmpty(secretKey) || encryptTypes == null || !"DES".equalsIgnoreCase(encryptTypes.get(0))) {
                // response is not DES encrypted
                if (useAesDecrypt) {
                    body = decryptResponseAes(connection.getInputStream());
                } else {
                    body = readString(connection.getInputStream());
                }
            } else {
                body = decryptResponse(connection.getInputStream());
                // decryptResponse reports failure by returning a JSON body containing
                // DECRYPT_ERROR, which this text search detects.
                if (body.contains("DECRYPT_ERROR")) {
                    isEncryptSuccess = false;
                }
            }
            // After a signature mismatch the body is replaced with a CLIENT_SIGNATURE_FAIL error
            // object; a DECRYPT_ERROR body skips this check and is kept as is.
            if (isEncryptSuccess) {
                // 解密成功
                if (!verifySignature(connection, body)) {
                    JSONObject object = new JSONObject();
                    JSONObject errorObj = new JSONObject();
                    try {
                        errorObj.put("error_code", "CLIENT_SIGNATURE_FAIL");
                        errorObj.put("error_msg", "client invalid signature");
                        object.put("error_result", errorObj);
                    } catch (JSONException e) {
                        //ignore, nothing we can do
                    }
                    body = object.toString();
                }
            }
        } else { //failed
            List<String> encryptTypes = connection.getHeaderFields().get(Headers.ENCRYPT_TYPE);
            if (TextUtils.isEmpty(secretKey) || encryptTypes == null || !"DES".equalsIgnoreCase(encryptTypes.get(0))) {
                // response is not DES encrypted
                if (useAesDecrypt) {
                    body = decryptResponseAes(connection.getErrorStream());
                } else {
                    body = readString(connection.getErrorStream());
                }
            } else {
                body = decryptResponse(connection.getErrorStream());
            }
        }
        builder.body(body);
        // Checks the final body, so after a mismatch it is the substituted error object that is
        // compared with the server's signature.
        builder.signatureValid(verifySignature(connection, body));

        HttpResponse response = builder.build();
        // Disconnects only after the body has been read; the response keeps the values already
        // taken from the connection.
        connection.disconnect();

        return response;
    }

    /**
     * Always true when checkSignature is off. Otherwise it recomputes the signature from the
     * method, the connection URL's path and query, the secret and the trimmed body, and compares
     * it to the response header named signatureHeaderName; a missing header fails the comparison.
     */
    public final boolean verifySignature(HttpURLConnection connection, String body) {

        boolean success = true;

        if (checkSignature) {                                                                                                   //需要计算对比的签名
            String serverSign = connection.getHeaderField(signatureHeaderName);                                                 //服务端返回的签名值

            URL uri = connection.getURL();

            String path = uri.getPath();
            // Null path and query become empty strings so Signer.sign gets the same input shape as
            // for a URL without them.
            path = path == null ? "" : path;

            String query = uri.getQuery();
            query = query == null ? "" : query;

            String clientSign = Signer.sign(String.valueOf(method), path, signatureSecret, query, body.trim());    //客户端计算的签名值

            if (!clientSign.equals(serverSign)) {
                success = false;
            }

        }

        return success;
    }

    /**
     * Drains the stream into memory in 1 KB chunks and closes it in every case; an IOException
     * while reading is swallowed and yields null.
     */
    public final byte[] readBytes(InputStream inputStream) {
        byte[] buffer = new byte[1024];
        int len;
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            bos.flush();
            return bos.toByteArray();
        } catch (IOException ignored) {
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException ignored) {
            }
        }

        return null;
    }

    /**
     * A null stream, as getErrorStream gives when there is no error body, becomes an empty string.
     * Text is decoded with the platform default charset.
     */
    public final String readString(InputStream inputStream) throws IOException {

        if (inputStream == null) {
            return "";
        }

        StringBuilder result = new StringBuilder();

        char[] buffer = new char[1024];
        int len;
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        try {
            while ((len = reader.read(buffer)) != -1) {
                result.append(buffer, 0, len);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A body cut off by a dropped connection or a timeout is a failure, not a response.
            reader.close();
            throw e;
        }

        return result.toString();
    }

    /**
     * Never throws: any exception while reading, decrypting or decoding becomes a JSON body
     * carrying DECRYPT_ERROR, which parseResponse looks for.
     */
    public final String decryptResponse(InputStream input) {
        String msg;
        try {
            byte[] bytes = readBytes(input);
            bytes = CryptoUtils.decryptDes(bytes, CryptoUtils.getKeyBytes(secretKey));
            msg = new String(bytes, "utf-8");
            Logger.debug("base_http", "message 已解密");
        } catch (Exception e) {
            JSONObject object = new JSONObject();
            JSONObject errorObj = new JSONObject();
            try {
                errorObj.put("error_code", "DECRYPT_ERROR");
                errorObj.put("error_msg", "secret key error");
                object.put("error_result", errorObj);
            } catch (JSONException jsonException) {
                //ignore
            }
            msg = object.toString();
            Logger.debug("base_http", "message 解密失败," + e.getMessage());
        }
        return msg;
    }

    /**
     * Unlike the DES path, failures are logged and rethrown, so a bad AES key makes parseResponse
     * and execute throw.
     */
    public final String decryptResponseAes(InputStream input) throws Exception {

        try {
            byte[] bytes = readBytes(input);
            bytes = CryptoUtils.decryptAes(bytes, aesKey);
            String msg = new String(bytes, "utf-8");
            Logger.debug("base_http", "message 已解密");
            return msg;
        } catch (Exception e) {
            Logger.debug("base_http", "message 解密失败," + e.getMessage());
            throw e;
        }

    }

    /**
     * Returns the live map, so writeEncodedBody and callers see the host entry added by execute.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }
}
