/*
 * Performs HTTP GET requests on AsyncTask's thread pool and hands the outcome to a
 * RequestCallback. request starts a RequestTask, and its doInBackground appends the query from
 * buildQuery, sends the headers and reads JSON or plain-text bodies through readStream. It then
 * converts the body with Gson to the callback's type argument. onPostExecute passes the
 * ResponseResult to onSuccess or onError. The singleton constructor uses reflection to raise the
 * capacity of AsyncTask's private work queue, so more tasks can wait there when the pool is busy.
 */
package com.norvarel.bridge.upload;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class HttpHelper {

    private static HttpHelper instance;

    /**
     * Looks up AsyncTask's static sPoolWorkQueue by reflection. Any failure, such as the field not
     * existing, is caught and printed, and the helper remains usable with the queue unchanged.
     */
    private HttpHelper() {
        try {
            Field field = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                field = AsyncTask.class.getDeclaredField("sPoolWorkQueue");
            }

            field.setAccessible(true);
            LinkedBlockingQueue<Runnable> queue = (LinkedBlockingQueue<Runnable>) field.get(null);

            Field capacity = queue.getClass().getDeclaredField("capacity");
            capacity.setAccessible(true);
            // capacity is LinkedBlockingQueue's private bound. Setting it to Integer.MAX_VALUE
            // lets the queue keep accepting tasks past its built-in limit.
            capacity.set(queue, Integer.MAX_VALUE);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static HttpHelper getInstance() {
        if (instance == null) instance = new HttpHelper();
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public <T> void request(String url, Map params, Map<String, String> headers, RequestCallback<T> callback) {
        try {
            new RequestTask<T>(params, headers, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Form-encodes each key and value as UTF-8, with null values becoming empty, and joins the
     * pairs with "&". The trailing "&" is then cut off. For example {a=1, b="x y"} gives
     * "a=1&b=x+y", and an empty map gives "".
     */
    public static String buildQuery(Map<String, String> params) throws Exception {
        StringBuilder query = new StringBuilder();
        Iterator<Map.Entry<String, String>> paramIterator = params.entrySet().iterator();

        while (paramIterator.hasNext()) {
            Map.Entry<String, String> param = paramIterator.next();
            query.append(URLEncoder.encode(param.getKey(), "UTF-8"));
            query.append("=");
            query.append(URLEncoder.encode(param.getValue() == null ? "" : String.valueOf(param.getValue()), "UTF-8"));
            query.append("&");
        }

        return query.length() > 2 ? query.toString().substring(0, query.length() - 1) : query.toString();
    }

    /**
     * The type argument T decides how the body is parsed, so callers subclass this with a concrete
     * T, for example new RequestCallback<Foo>() {}. doInBackground reads that argument through
     * getGenericSuperclass. onLoaded runs on the background thread and only for Gson-parsed
     * bodies; onSuccess and onError run in onPostExecute.
     */
    public static abstract class RequestCallback<T> {

        public void onStart() {
        }

        public void onLoaded(T data) {
        }

        public abstract void onSuccess(T data);

        public void onError(Exception e) {
        }
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    static class RequestTask<T> extends AsyncTask<String, Integer, ResponseResult<T>> {

        private RequestCallback<T> callback;
        private Map params;
        private Map<String, String> headers;

        public RequestTask(Map params, Map<String, String> headers, RequestCallback<T> callback) {
            this.callback = callback;
            this.params = params;
            this.headers = headers;
        }

        @Override
        protected ResponseResult<T> doInBackground(String... urls) {
            ResponseResult<T> result = new ResponseResult<T>();
            HttpURLConnection conn = null;

            try {
                String suffix = "";
                if (params != null) {
                    suffix = HttpHelper.buildQuery(params);
                    if (!TextUtils.isEmpty(suffix)) suffix = "?" + suffix;
                }

                URL url = new URL(urls[0] + suffix);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(10 * 1000);
                conn.setReadTimeout(10 * 1000);

                if (headers != null && !headers.isEmpty()) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        // Headers whose key or value is empty are skipped.
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            conn.setRequestProperty(key, value);
                        }
                    }
                }

                int statusCode = conn.getResponseCode();
                result.setStatusCode(statusCode);

                // Any status other than 200 leaves data null and fails isSuccess without an
                // exception. A 404 therefore ends in onError(null).
                if (statusCode == 200) {
                    String contentType = conn.getHeaderField("Content-Type");

                    //文件类型先不处理
                    if ("application/vnd.android.package-archive".equals(contentType)
                            || "video/mp4".equals(contentType)) {
                        return result;
                    }

                    // isTextContentType matches substrings, so "application/json; charset=utf-8"
                    // passes. The body is read only when a callback exists.
                    if (isTextContentType(contentType)) {
                        if (callback != null) {
                            String json = HttpHelper.readStream(conn, conn.getInputStream());

                            if (!TextUtils.isEmpty(json)) {
                                // A String argument keeps the raw text, and Void skips parsing so
                                // data stays null. Any other argument goes through Gson. If the
                                // callback's superclass is not parameterized, the cast throws
                                // ClassCastException, which the catch below records as the error.
                                Type type = callback.getClass().getGenericSuperclass();
                                ParameterizedType parameterizedType = (ParameterizedType) type;

                                if (parameterizedType.getActualTypeArguments()[0] == String.class) {
                                    result.setData((T) json);
                                } else if (parameterizedType.getActualTypeArguments()[0] != Void.class) {
                                    Gson gson = new Gson();
                                    T t = gson.fromJson(json, parameterizedType.getActualTypeArguments()[0]);
                                    callback.onLoaded(t);
                                    result.setData(t);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Recording the exception makes isSuccess false, so deliverResult routes to
                // onError.
                ThrowableExtension.printStackTrace(e);
                result.setError(e);
            } finally {
                if (conn != null) {
                    try {
                        conn.disconnect();
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            if (callback != null) callback.onStart();
        }

        @Override
        protected void onPostExecute(ResponseResult<T> result) {
            deliverResult(result);
        }

        protected void deliverResult(ResponseResult<T> result) {
            // With no callback, or no result, nothing is delivered.
            if (callback != null && result != null) {
                if (result.isSuccess()) {
                    callback.onSuccess(result.getData());
                } else {
                    callback.onError(result.getError());
                }
            }
        }

        public boolean isTextContentType(String contentType) {
            boolean result = false;

            if (!TextUtils.isEmpty(contentType)) {
                if (contentType.contains("application/json")) result = true;
                else if (contentType.contains("text/plain")) result = true;
            }

            return result;
        }
    }

    /**
     * Reads the stream in 1 KB chunks and decodes the bytes as UTF-8. Once more than 5 MB
     * (5,242,880 bytes) have been read it returns "", which doInBackground treats as an empty
     * body, leaving data null. An IOException is rethrown to become the task's error; any other
     * Throwable is printed and "" is returned.
     */
    private static String readStream(URLConnection conn, InputStream inputStream) throws IOException {
        String content = "";
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int read = 0;
            final byte buffer[] = new byte[1024];
            int totalRead = 0;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
                totalRead += read;
                if (totalRead > 1024 * 1024 * 5) {
                    return content;
                }
            }
            inputStream.close();
            outputStream.close();
            content = new String(outputStream.toByteArray(), "utf-8");
        } catch (IOException io) {
            throw io;
        } catch (Throwable throwable) {
            ThrowableExtension.printStackTrace(throwable);
        }
        return content;
    }

    /**
     * Holds the outcome of one request. statusCode starts at 0, so a request that threw before a
     * response arrived can never count as a success.
     */
    static class ResponseResult<T> {

        private T data;
        private Exception error;
        private int statusCode;

        public boolean isSuccess() {
            return statusCode == 200 && null == error;
        }

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }

        public Exception getError() {
            return error;
        }

        public void setError(Exception error) {
            this.error = error;
        }

        public void setStatusCode(int status) {
            this.statusCode = status;
        }
    }
}
