/*
 * Runs each HttpTask's request on a pooled worker thread and reports the request, response,
 * elapsed milliseconds and any exception to HttpReporter. It then tells the task's callback on
 * that same worker thread, not the main thread.
 */
package app.httpclient;

import android.content.Context;

import app.elrarix.HttpReporter;
import app.http.HttpRequest;
import app.httptask.HttpTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import response.HttpResponse;

/**
 * Runs HttpTasks on its own threads: executes the request, hands the result to HttpReporter and
 * then to the task's callback.
 */
public class HttpTaskExecutor {

    /**
     * Created lazily with double-checked locking; volatile makes the fully built instance visible
     * to other threads.
     */
    private static volatile HttpTaskExecutor instance;
    /**
     * Null until init is called; init stores the application context, not the context passed in.
     */
    private static volatile Context applicationContext;

    /**
     * Cached pool: a task starts at once, reusing an idle thread or starting a new one.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static HttpTaskExecutor getInstance() {
        if (instance == null) {
            synchronized (HttpTaskExecutor.class) {
                if (instance == null) {
                    instance = new HttpTaskExecutor();
                }
            }
        }
        return instance;
    }

    public static void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public void execute(final HttpTask task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpRequest request = task.request;
                HttpResponse response = null;
                Exception error = null;
                long start = System.currentTimeMillis();
                try {
                    response = request.execute();
                } catch (Exception e) {
                    error = e;
                }
                // Reporting comes before the callback, so a request is reported even when its
                // callback throws; on failure the response passed is null.
                HttpReporter.getInstance().report(request, response, System.currentTimeMillis() - start, error);
                if (task.callback != null) {
                    if (error != null) {
                        task.callback.onFailure(error);
                    } else {
                        task.callback.onResponse(response);
                    }
                }
            }
        });
    }
}
