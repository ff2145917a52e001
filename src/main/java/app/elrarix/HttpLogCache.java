/*
 * Keeps recent HTTP results in one JSON file in the app's private files directory and uploads them
 * as a batch. appendResult reads the whole file, parses it with parseBatch into an HttpLogBatch,
 * replaces a matching entry or appends one (holding at most 10), and rewrites the file through
 * batchToJson. uploadCachedLogs reads the same file, sends only its result array through
 * uploadLogs, and deletes the file after a 200 reply. Every method is static and nothing here
 * locks, so callers must keep a read-modify-write from overlapping another one.
 */
package app.elrarix;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.zalvilix.foundation.base.utils.DeviceUtils;
import app.http.HttpRequest;
import app.httpclient.HttpCallback;
import app.httpclient.HttpTaskExecutor;
import logging.Logger;
import response.HttpResponse;
import app.httptask.HttpTask;

import com.base.http.HttpMethod;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责将 Http 日志写入本地文件，缓存起来
 * 整个类的操作非原子性，外部保证原子性
 */
public class HttpLogCache {

    /**
     * Deletes the cache file; uploadLogs calls it once a 200 reply arrives.
     */
    public static void clearCache() {
        deleteCacheFile();
    }

    /**
     * Runs uploadLogs again with the caller's attempt count, which the callbacks pass as times +
     * 1.
     */
    public static void retryUpload(String body, String deviceId, int times) {
        uploadLogs(body, deviceId, times);
    }

    /**
     * Read-modify-write of the whole file: an empty read starts a new one-entry batch, otherwise
     * the stored batch is rebuilt. If the stored text fails to parse, including when "date" or
     * "http_result_array" is missing, batch stays null and the new result is dropped with the file
     * left as it was.
     */
    public static void appendResult(HttpResult result) {
        Logger.info("base_http_report", "往Http日志缓存文件中添加新的HttpResult");
        // Empty means no file or nothing read.
        String cacheText = readCacheFile();

        if (TextUtils.isEmpty(cacheText)) {
            //当前缓存文件尚不存在，直接写入
            LinkedList<HttpResult> list = new LinkedList<>();
            list.add(result);

            // A new batch is dated with the current time.
            HttpLogBatch batch = new HttpLogBatch(new Date(), list);

            // Stays empty when serialisation throws, and then nothing is written.
            String reportBody = "";
            try {
                reportBody = batchToJson(batch).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(reportBody)) {
                writeCacheFile(reportBody);
            }

        } else {
            //当前缓存文件已经存在，需要先读取
            HttpLogBatch batch = null;
            try {
                batch = parseBatch(cacheText);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (batch != null) {
                LinkedList<HttpResult> list = batch.getResults();

                Logger.info("base_http_report", "当前Http日志缓存HttpResult数量:" + list.size());

                boolean isDuplicate = false;
                int duplicateIndex = -1;

                // The loop does not stop at a match, so with several equal entries duplicateIndex
                // ends on the last one.
                for (int i = 0; i < list.size(); i++) {
                    HttpResult original = list.get(i);

                    if (original.equals(result)) {
                        isDuplicate = true;
                        duplicateIndex = i;
                        Logger.info("base_http_report", "与Http日志缓存文件中的HttpResult重复,替换序号:" + duplicateIndex);
                    }
                }

                // A duplicate is overwritten in place, keeping its position and the list size. A
                // new result goes to the end; with 10 entries the oldest is removed first, so 10
                // becomes 9 and then 10 again.
                if (!isDuplicate) {
                    //不重复
                    //请求记录按 FIFO 保存，最多 10 条(移除最早的一条，再加入新的一条)
                    if (list.size() >= 10) {
                        list.removeFirst();
                    }
                    list.add(result);
                } else {
                    //重复
                    list.set(duplicateIndex, result);
                }

                // The date is reset on each append, so it holds the time of the latest write, not
                // of the first entry.
                batch.setDate(new Date());
                batch.setResults(list);

                String reportBody = "";
                try {
                    reportBody = batchToJson(batch).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(reportBody)) {
                    writeCacheFile(reportBody);
                }
            }
        }
    }

    /**
     * Returns true only for MEDIA_MOUNTED; a read-only mount or any other state gives false.
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        boolean mExternalStorageWriteable = false;
        boolean mExternalStorageReadable = false;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageWriteable = true;
            mExternalStorageReadable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageReadable = true;
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            mExternalStorageReadable = false;
            mExternalStorageWriteable = false;
        }
        return (mExternalStorageReadable && mExternalStorageWriteable);
    }

    public static void deleteCacheFile() {
        Logger.info("base_http_report", "开始删除Http日志缓存文件");
        File file = getCacheFile();
        if (file != null) {
            file.delete();
            Logger.info("base_http_report", "删除Http日志缓存文件成功");
        }
    }

    /**
     * Builds the path "HttpData" under the app's files directory without creating the file.
     * Returns null when the executor has no application context or the lookup throws, and each
     * caller treats null as no cache.
     */
    public static File getCacheFile() {
        try {
            Context context = HttpTaskExecutor.getApplicationContext();
            if (context == null) {
                return null;
            }
            return new File(context.getFilesDir(), "HttpData");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses in the same "yyyy-MM-dd HH:mm:ss" pattern that batchToJson writes, using the default
     * time zone. An unreadable date falls back to now rather than failing, but a missing "date" or
     * "http_result_array" key throws JSONException.
     */
    public static HttpLogBatch parseBatch(String s) throws JSONException {
        JSONObject json = new JSONObject(s);

        String createdStr = json.getString("date");
        Date created;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            created = simpleDateFormat.parse(createdStr);
        } catch (ParseException e) {
            created = new Date();
            e.printStackTrace();
        }

        LinkedList<HttpResult> list = new LinkedList<>();

        JSONArray jaResults = json.getJSONArray("http_result_array");
        for (int i = 0; i < jaResults.length(); i++) {
            JSONObject jsonResult = jaResults.getJSONObject(i);

            HttpResult result = parseResult(jsonResult);
            if (result != null) {
                list.add(result);
            }
        }

        return new HttpLogBatch(created, list);
    }

    public static JSONObject batchToJson(HttpLogBatch batch) throws JSONException {
        JSONObject json = new JSONObject();

        Date created = batch.getDate();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        json.put("date", simpleDateFormat.format(created));

        // The array key is left out for an empty list, and parseBatch would then throw on reading
        // it back.
        if (batch.getResults() != null && batch.getResults().size() > 0) {
            JSONArray ja = new JSONArray();
            for (HttpResult result : batch.getResults()) {
                JSONObject jsonResult = resultToJson(result);
                ja.put(jsonResult);
            }
            json.put("http_result_array", ja);
        }

        return json;
    }

    /**
     * status, method, uri and response_time are required and throw JSONException when absent. The
     * other fields use opt lookups, so they come back as 0 or "" when they were not written.
     */
    public static HttpResult parseResult(JSONObject json) throws JSONException {
        if (json != null) {
            HttpResult result = new HttpResult();

            result.setStatus(json.getInt("status"));
            result.setMethod(json.getString("method"));
            result.setUri(json.getString("uri"));
            result.setResponseTime(json.getInt("response_time"));
            result.setStatusCode(json.optInt("status_code"));
            result.setException(json.optString("exception"));
            // The size is stored in whole KB, so precision is lost: 5000 bytes is written as 4 and
            // read back as 4096.
            result.setResponseBodySize(json.optInt("response_body_size") * 1024);
            result.setResponseBody(json.optString("response_body"));
            result.setResolveIp(json.optString("resolve_ip"));

            return result;
        }
        return null;
    }

    /**
     * Optional fields are written only when non-empty or non-zero, which pairs with the opt
     * defaults in parseResult.
     */
    public static JSONObject resultToJson(HttpResult result) throws JSONException {
        JSONObject json = new JSONObject();

        json.put("status", result.getStatus());
        json.put("method", result.getMethod());
        json.put("uri", result.getUri());
        json.put("response_time", result.getResponseTime());

        String resolveIp = result.getResolveIp();
        if (!TextUtils.isEmpty(resolveIp)) {
            json.put("resolve_ip", resolveIp);
        }

        String exception = result.getException();
        if (!TextUtils.isEmpty(exception)) {
            json.put("exception", exception);
        }

        int statusCode = result.getStatusCode();
        if (statusCode != 0) {
            json.put("status_code", statusCode);
        }

        int responseBodySize = result.getResponseBodySize();
        if (responseBodySize != 0) {
            // Integer division: 1023 bytes is written as 0, and 3071 bytes as 2.
            json.put("response_body_size", responseBodySize / 1024);
        }

        //response_body 仅在大小(按 KB 取整)不超过 2 时写入
        // The body is kept only when size divided by 1024 is at most 2, which means below 3072
        // bytes; a body under 1 KB, read back with size 0, keeps its body too.
        if ((responseBodySize / 1024) <= 2 && !TextUtils.isEmpty(result.getResponseBody())) {
            json.put("response_body", result.getResponseBody());
        }

        return json;
    }

    /**
     * readLine drops line terminators, so the lines are joined with nothing between them. A
     * missing file or a null path gives an empty string, and an IOException during the read
     * returns whatever text was read before it.
     */
    public static String readCacheFile() {
        Logger.info("base_http_report", "开始读取Http日志缓文件");

        File file = getCacheFile();
        if (file != null) {
            StringBuilder text = new StringBuilder();
            try {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
                br.close();
                Logger.info("base_http_report", "读取Http日志缓存文件成功,文件内容：" + text);
            } catch (FileNotFoundException e) {
                //文件不存在时返回空字符串
            } catch (IOException e) {
                e.printStackTrace();
            }
            return text.toString();
        } else {
            return "";
        }
    }

    /**
     * Picks the URL by times modulo the URL count: with two URLs, the first try (times 0) uses
     * urls[0] and the retry (times 1) uses urls[1]. The device id goes in the "device" query
     * parameter and the JSON goes in the POST body.
     */
    public static void uploadLogs(final String uploadJson, final String deviceId, final int times) {
        int urlIndex = times % UploadUrls.urls.size();
        String uploadUrl = UploadUrls.urls.get(urlIndex);

        HttpRequest request = new HttpRequest.Builder()
                .addHeader("Content-Type", "application/json")
                .setUrl(uploadUrl)
                .addQueryParam("device", deviceId)
                .setBody(uploadJson)
                .setMethod(HttpMethod.POST)
                .build();

        HttpTask task = new HttpTask(request, new HttpCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                if (response.getStatusCode() == 200) {
                    clearCache();
                    Logger.info("base_http_report", "Http日志上传成功，删除文件");
                } else {
                    Logger.info("base_http_report", "Http日志未上传成功,状态码："
                            + response.getStatusCode()
                            + ",当前失败重传次数:" + times);
                    // Only the first attempt retries (times 0), so a batch is sent at most twice.
                    // After that the file is kept for a later upload.
                    if (times < 1) {
                        retryUpload(uploadJson, deviceId, times + 1);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                Logger.info("base_http_report", "Http日志未上传成功,当前失败重传次数:" + times + "," +
                        e.getMessage());
                if (times < 1) {
                    retryUpload(uploadJson, deviceId, times + 1);
                }
                e.printStackTrace();
            }
        });

        HttpTaskExecutor.getInstance().execute(task);
    }

    /**
     * Sends only the result array, so the batch date stays local. Any exception in the try block,
     * including parse errors and missing keys, makes the file count as corrupt and get deleted; a
     * missing context just cancels the upload.
     */
    public static void uploadCachedLogs() {
        String cacheText = readCacheFile();
        if (TextUtils.isEmpty(cacheText)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(cacheText);
            String uploadJson = json.getJSONArray("http_result_array").toString();
            Context context = HttpTaskExecutor.getApplicationContext();
            if (context == null) {
                Logger.info("base_http_report", "HttpTaskExecutor.getApplicationContext()==null ， 取消上传");
                return;
            }
            String deviceId = DeviceUtils.getDeviceId(context);
            uploadLogs(uploadJson, deviceId, 0);
        } catch (Exception e) {
            Logger.info("base_http_report", "Http日志缓存文件损坏，JSON解析错误，删除文件");
            deleteCacheFile();
        }
    }

    /**
     * PrintWriter creates the file or truncates it, so s replaces all earlier content. Returns
     * false when there is no context or the file cannot be opened.
     */
    public static boolean writeCacheFile(String s) {
        Logger.info("base_http_report", "开始写入Http日志缓存文件");

        try {
            File file = getCacheFile();

            if (file == null) {
                return false;
            }

            PrintWriter out = new PrintWriter(file);
            out.print(s);
            out.close();
            Logger.info("base_http_report", "写入Http日志缓存文件成功，文件内容：" + s);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
