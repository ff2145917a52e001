package app.httptask;

import app.http.HttpRequest;
import app.httpclient.HttpCallback;

/** A request and the callback that HttpTaskExecutor tells its result. */
public class HttpTask {

    public final HttpRequest request;
    /**
     * May be null; the executor then only reports the result.
     */
    public final HttpCallback callback;

    public HttpTask(HttpRequest request, HttpCallback callback) {
        this.request = request;
        this.callback = callback;
    }
}
