package app.httpclient;

import response.HttpResponse;

/** Told how an HttpTask ended: the response the server gave, or the exception that stopped it. */
public interface HttpCallback {

    /**
     * Runs on the executor's worker thread, not the main thread.
     */
    void onResponse(HttpResponse response);

    void onFailure(Exception e);
}
