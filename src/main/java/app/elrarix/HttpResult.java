/*
 * A mutable bean for one logged HTTP request, filled through setters; equals and hashCode look
 * only at the request's identity fields, so timing, body, body size and resolved IP never make two
 * results differ.
 */
package app.elrarix;

import android.text.TextUtils;

/**
 * One logged request. Two results are equal (the same request again, for HttpLogCache's
 * de-duplication) when method, uri, status, status code and exception match.
 */
public class HttpResult {

    private int status;
    private String method;
    private String uri;
    private int responseTime;
    private int statusCode;
    private String exception;
    private int responseBodySize;
    private String responseBody;
    private String resolveIp;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(int responseTime) {
        this.responseTime = responseTime;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public int getResponseBodySize() {
        return responseBodySize;
    }

    public void setResponseBodySize(int responseBodySize) {
        this.responseBodySize = responseBodySize;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public String getResolveIp() {
        return resolveIp;
    }

    public void setResolveIp(String resolveIp) {
        this.resolveIp = resolveIp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HttpResult)) return false;
        // A null method or uri equals only another null, since TextUtils.equals treats two nulls
        // as equal; the exception is first mapped through nonNull so that null and "" match.
        HttpResult other = (HttpResult) o;
        // A result read back from the cache file has "" where a new one has null.
        return status == other.status && statusCode == other.statusCode
                && TextUtils.equals(method, other.method) && TextUtils.equals(uri, other.uri)
                && TextUtils.equals(nonNull(exception), nonNull(other.exception));
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, with the exception passed through nonNull, so equal
        // results hash alike: a GET to /a with status 1, code 200 and no exception hashes
        // "GET/a1200" whether the exception is null or "". A null method or uri enters as the text
        // "null".
        return (String.valueOf(method) + uri + status + statusCode + nonNull(exception)).hashCode();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
