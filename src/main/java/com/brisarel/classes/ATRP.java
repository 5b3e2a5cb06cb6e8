/*
 * Runs form-encoded HTTP POST requests off the main thread and reports the outcome through a
 * Callback. Each static request overload builds an ATRPAsyncTask, executes it and wraps it in an
 * ATRPTaskImp so the caller can cancel it. doInBackground turns the action and JSON params into
 * form pairs, posts them with the shared static timeouts, and packs the status, body and headers
 * into a map keyed by the Response constants. onPostExecute reads that map on the main thread,
 * parses the body as JSON and calls onSuccess or onFailure. setTimeout changes the timeouts for
 * any task whose background work starts after the call.
 */
package com.brisarel.classes;

import android.os.AsyncTask;

import com.brisarel.common.Constants;
import com.brisarel.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Sends HTTP POST requests on an AsyncTask.
 */
public class ATRP {
    static final String LOG_TAG = "ATRP";

    // HttpConnectionParams设置连接超时和Socket超时,默认为:60s.
    private static int sConnectTimeout = 60 * 1000;
    private static int sSocketTimeout = 60 * 1000;

    /**
     * Handle given back to callers; cencel forwards to AsyncTask.cancel, after which the Callback
     * gets onCancelled instead of a success or failure call.
     */
    public interface ATRPTask {
        //选择性停止异步任务的函数
        boolean cencel(boolean mayInterruptIfRunning);
    }

    static class ATRPTaskImp implements ATRPTask {
        //异步任务
        final AsyncTask<Object, Object, Object> mAsyncTask;

        public ATRPTaskImp(AsyncTask<Object, Object, Object> asyncTask) {
            mAsyncTask = asyncTask;
        }

        @Override
        public boolean cencel(boolean mayInterruptIfRunning) {
            return mAsyncTask.cancel(mayInterruptIfRunning);
        }
    }

    public static class Result {
        //访问结果 代码
        public static final String CODE = "code";
        //访问结果 数据
        public static final String DATA = "data";
        //访问结果 消息
        public static final String MESSAGE = "msg";
    }

    /**
     * Keys of the map that doInBackground returns and onPostExecute reads; HEADERS is stored only
     * for a 200 response.
     */
    public static class Response {
        //返回值 代码
        public static final String CODE = "code";
        //返回值 结果
        public static final String CONTENT = "content";
        //返回值 头部
        public static final String HEADERS = "headers";
    }

    /**
     * Values for the enryptType argument; the task stores the chosen type, and overloads that take
     * no type leave it at NONE.
     */
    public static class CryptType {
        //无加密
        public static final int NONE = 0;
        public static final int SESSION_SECRET = 1;
        public static final int COMMON_SECRET = 2;
    }

    /**
     * Every method is a no-op by default, so a subclass overrides only what it needs; exceptions
     * thrown from onSuccess or onFailure are caught and printed rather than passed on.
     */
    public static abstract class Callback {
        public void onSuccess(JSONObject res, Header[] headers) {
        }

        public void onCancelled() {
        }

        public void onFailure(String e) {
        }

        public void onStart() {
        }
    }

    /*通用AsyncTask*/
    static class ATRPAsyncTask extends AsyncTask<Object, Object, Object> {

        private String mUrl;
        private String mAction;
        private JSONObject mParams;
        private boolean mUseCookie = true;//使用sessionid   
        private Callback mCb;
        private int mEnryptType = CryptType.NONE;
        //加密密钥
        private String mEncryptKey;


        ATRPAsyncTask(String url, String action, JSONObject params, boolean useCookie, int enryptType,
                      Callback cb) {
            mUrl = url;
            mAction = action;
            mParams = params;
            mUseCookie = useCookie;
            mCb = cb;
            mEnryptType = enryptType;
        }

        //需要传入加密密钥时使用
        ATRPAsyncTask(String url, String action, JSONObject params, boolean useCookie, int enryptType,
                      String encryptKey, Callback cb) {
            mUrl = url;
            mAction = action;
            mParams = params;
            mUseCookie = useCookie;
            mCb = cb;
            mEnryptType = enryptType;
            mEncryptKey = encryptKey;
        }

        /**
         * Leaves mEnryptType at NONE and mEncryptKey null.
         */
        ATRPAsyncTask(String url, String action, JSONObject params, boolean useCookie, Callback cb) {
            mUrl = url;
            mAction = action;
            mParams = params;
            mUseCookie = useCookie;
            mCb = cb;
        }

        @Override
        protected Object doInBackground(Object... args) {
            // Always returned, even on failure; the catch blocks fill CODE and CONTENT so
            // onPostExecute takes the failure branch.
            Map<String, Object> results = new HashMap<String, Object>();

            String sessionId = "";
            List<NameValuePair> params = new LinkedList<NameValuePair>();

            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, sConnectTimeout);//设置连接超时
            HttpConnectionParams.setSoTimeout(httpParams, sSocketTimeout);// 设置socket超时
            HttpClientParams.setRedirecting(httpParams, true);//设置重定向 
            // Turns off the Expect: 100-continue handshake, so the body goes out with the headers
            // instead of waiting for the server's go-ahead.
            httpParams.setBooleanParameter("http.protocol.expect-continue", false);

            HttpPost request = new HttpPost(mUrl);

            //增加动作
            if (mAction != null && mAction.length() > 0) {
                // A null or empty action adds no pair, so the server then gets only the params.
                params.add(new BasicNameValuePair("action", mAction));
            }

            if (mParams != null) {
                // Each value is sent as the string getString returns, e.g. {"page":2} becomes
                // page=2; a key whose getString throws is printed and skipped, and the remaining
                // pairs are still sent.
                for (@SuppressWarnings("unchecked")
                        Iterator<String> iterator = mParams.keys(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    try {
                        String value = mParams.getString(key).toString();
                        params.add(new BasicNameValuePair(key, value));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                // Pairs are URL-encoded as UTF-8, e.g. action=list and name "a b" become
                // action=list&name=a+b.
                request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                //如果找到sessionid并且使用Cookie,则增加header内容cookie
                if (sessionId != null && mUseCookie) {
                    // Added only when mUseCookie is true; setHeader replaces any Cookie header
                    // already on the request.
                    Header header = new BasicHeader("Cookie", "JSESSIONID=" + sessionId);
                    request.setHeader(header);
                }

                // A new client is built for each request, so no connections are shared between
                // tasks.
                HttpClient httpClient = new DefaultHttpClient(httpParams);
                HttpResponse response = httpClient.execute(request);
                // If execute gives null the map stays empty; onPostExecute then fails to unbox the
                // missing code and its outer catch reports the exception through onFailure.
                if (response != null) {
                    int statusCode = response.getStatusLine().getStatusCode();
                    Header[] headers = response.getAllHeaders();
                    HttpEntity resEntity = response.getEntity();
                    // Only 200 counts as success; a 404, for example, yields FALSE_CODE, a message
                    // ending in 404 and no headers, and its body is never read.
                    if (statusCode == HttpStatus.SC_OK) {
                        String val = EntityUtils.toString(resEntity, "UTF-8");

                        results.put(Response.CODE, Constants.OK_CODE);
                        results.put(Response.CONTENT, val);
                        results.put(Response.HEADERS, headers);
                    } else {
                        results.put(Response.CODE, Constants.FALSE_CODE);
                        results.put(Response.CONTENT, "服务器返回失败，错误 " + statusCode);
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Log.d(LOG_TAG, "UnsupportedEncodingException");
                results.put(Response.CODE, Constants.FALSE_CODE);
                results.put(Response.CONTENT, "网络编码错误");
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                Log.d(LOG_TAG, "ClientProtocolException");
                results.put(Response.CODE, Constants.FALSE_CODE);
                results.put(Response.CONTENT, "你的网络貌似有点问题，请检查一下吧~");
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(LOG_TAG, "IOException");
                results.put(Response.CODE, Constants.FALSE_CODE);
                results.put(Response.CONTENT, "你的网络貌似有点问题，请检查一下吧~");
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                Log.d(LOG_TAG, "OutOfMemoryError");
                results.put(Response.CODE, Constants.FALSE_CODE);
                results.put(Response.CONTENT, "内存不足");
            }
            return results;
        }

        @Override
        protected void onCancelled() {
            // AsyncTask calls this instead of onPostExecute once the task is cancelled, so a
            // cancelled request gets neither onSuccess nor onFailure.
            super.onCancelled();
            if (mCb != null) mCb.onCancelled();
        }

        @Override
        protected void onPostExecute(Object result) {
            // Any problem in here, such as a missing code, a wrong type or a body that is not a
            // JSON object, lands in the outer catch and becomes onFailure with the exception
            // message.
            super.onPostExecute(result);
            try {
                @SuppressWarnings("unchecked")
                Map<String, Object> res = (Map<String, Object>) result;
                int errno = (Integer) res.get(Response.CODE);

                if (errno == Constants.OK_CODE) {
                    String content = res.get(Response.CONTENT).toString();
                    Header[] headers = (Header[]) res.get(Response.HEADERS);
                    JSONObject obj;

                    Log.i("___________________________", content);
                    // A 200 whose body is not a JSON object throws JSONException here, which
                    // reaches the outer catch.
                    obj = new JSONObject(content);

                    try {
                        // Exceptions from the callback are caught here so they never reach the
                        // outer catch, which would otherwise also call onFailure after onSuccess.
                        if (mCb != null) mCb.onSuccess(obj, headers);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String error = (String) res.get(Response.CONTENT);
                    try {
                        if (mCb != null) mCb.onFailure(error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(LOG_TAG, e.getMessage());
                try {
                    // Guarded so that an exception from the failure callback itself cannot escape
                    // onto the main thread.
                    if (mCb != null) mCb.onFailure(e.getMessage());
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground starts.
            if (mCb != null) mCb.onStart();
        }

    }

    /**
     * Sends the Cookie header and keeps CryptType.NONE. Returns null if the executor rejects the
     * task, so callers must check the result before calling cencel.
     */
    public static ATRPTask request(String url, String action, JSONObject params, Callback cb) {
        ATRPTask task = null;

        try {
            task = new ATRPTaskImp(new ATRPAsyncTask(url, action, params, true, cb).execute());
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }

        return task;
    }

    /**
     * Like the overload above but stores the given enryptType; null again means the task was
     * rejected.
     */
    public static ATRPTask request(String url, String action, JSONObject params, int enryptType,
                                   Callback cb) {
        ATRPTask task = null;

        try {
            task = new ATRPTaskImp(new ATRPAsyncTask(url, action, params, true, enryptType, cb)
                    .execute());
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }

        return task;
    }

    /**
     * Also stores encryptKey on the task; null means the task was rejected.
     */
    public static ATRPTask request(String url, String action, JSONObject params, int enryptType,
                                   String encryptKey, Callback cb) {
        ATRPTask task = null;

        try {
            task = new ATRPTaskImp(new ATRPAsyncTask(url, action, params, true, enryptType, encryptKey, cb)
                    .execute());
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }

        return task;
    }

    /**
     * Passing false for useCookie leaves the Cookie header off; the type stays NONE.
     */
    public static ATRPTask request(String url, String action, JSONObject params, boolean useCookie,
                                   Callback cb) {
        ATRPTask task = null;

        try {
            task = new ATRPTaskImp(new ATRPAsyncTask(url, action, params, useCookie, cb).execute());
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }

        return task;
    }

    /**
     * Combines a chosen useCookie with a chosen enryptType; returns null on rejection.
     */
    public static ATRPTask request(String url, String action, JSONObject params, boolean useCookie,
                                   int enryptType, Callback cb) {
        ATRPTask task = null;

        try {
            task = new ATRPTaskImp(new ATRPAsyncTask(url, action, params, useCookie, enryptType, cb)
                    .execute());
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }

        return task;
    }

    /**
     * The fullest overload, taking every setting; returns null on rejection.
     */
    public static ATRPTask request(String url, String action, JSONObject params, boolean useCookie,
                                   int enryptType, String encryptKey, Callback cb) {
        ATRPTask task = null;

        try {
            task = new ATRPTaskImp(new ATRPAsyncTask(url, action, params, useCookie, enryptType, encryptKey, cb)
                    .execute());
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }

        return task;
    }

    /**
     * Values are milliseconds, as the 60 * 1000 defaults show, and zero means no timeout to
     * HttpConnectionParams; being static, they apply to every later request, not just the
     * caller's.
     */
    public static void setTimeout(int connectTimeout, int socketTimeout) {
        sConnectTimeout = connectTimeout;
        sSocketTimeout = socketTimeout;
    }
}
