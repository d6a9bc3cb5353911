/*
 * Builds each request from XHBean's current ids plus the caller's params, then sends it on a new
 * thread. send runs the tries one after another. request does a single HTTP exchange and goes
 * through XHHttpError.replaceHost each time. After the last failed try, the request goes to
 * XHHttpError.keep when local submit is set. Each instance is set up by its chained setters and
 * then used for one post, and its fields are read on the worker thread.
 */
package xh.jh.base.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import xh.jh.base.bean.XHBean;
import xh.jh.base.utils.XHDebugUtils;

/**
 * One form POST to the ad server, set up with the chained setters and sent by post on a worker
 * thread. The request carries XHBean's ids besides its own params. An answer {"code":0,...} gives
 * success with the answer's text; another code gives error with that code. A request that gets no
 * answer is tried again up to count tries in all, then gives error(-1, ...), and with local submit
 * it is kept for XHHttpError to send again at the next start.
 */
public class XHHttpClient<T> {
    /**
     * Used only as a prefix in the log lines, and saved with a kept request.
     */
    private String tag = "";
    /**
     * Used for both the connect timeout and the read timeout of every try.
     */
    private int outTime = 10000;
    private String url;
    /**
     * The number of tries in all. The default of 1 means no retry. With 0 or less the loop never
     * runs, and the callback gets error(-1, "") at once.
     */
    private int count = 1;
    private boolean localSubmit;
    private XHHttpCallback<T> callback;

    public XHHttpClient<T> setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Connect and read timeout, in ms.
     */
    public XHHttpClient<T> setOutTime(int outTime) {
        this.outTime = outTime;
        return this;
    }

    public XHHttpClient<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public XHHttpClient<T> setCount(int count) {
        this.count = count;
        return this;
    }

    public XHHttpClient<T> setLocalSubmit(boolean localSubmit) {
        this.localSubmit = localSubmit;
        return this;
    }

    public XHHttpClient<T> setCallback(XHHttpCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The caller's params are put last. A caller key such as "user_id" therefore replaces XHBean's
     * value. The callback is called on the new thread, never on the caller's thread.
     */
    public void post(Map<String, Object> params, final Class<T> clazz) {
        // The ids are taken now, so that the request tells of the moment it was made.
        final Map<String, Object> all = new HashMap<>();
        all.put("package_id", XHBean.package_id);
        all.put("game_id", XHBean.game_id);
        all.put("user_id", XHBean.userId);
        all.put("oaid", XHBean.oaid);
        all.put("imei", XHBean.imei);
        all.put("imei2", XHBean.imei2);
        all.put("meid", XHBean.meid);
        all.put("package_name", XHBean.package_name);
        all.put("android_id", XHBean.android_id);
        all.put("device_os", XHBean.device_os);
        all.put("device_system", XHBean.device_system);
        all.put("device_factory", XHBean.device_factory);
        all.put("device_screen", XHBean.device_screen);
        all.put("app_version_code", XHBean.app_version_code);
        all.put("app_version_name", XHBean.app_version_name);
        all.put("net_work", XHBean.net_work);
        all.put("channel_package", XHBean.channel_package);
        all.put("channel_version", XHBean.channel_version);
        // putAll runs after the ids are added, which is why caller values win over XHBean values.
        all.putAll(params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(all, clazz);
            }
        }).start();
    }

    /**
     * Any JSON answer ends the loop, whatever its code. For example, {"code":2,"msg":"x"} gives
     * error(2, "x") with no retry. An answer with no "code" field gives error(-1, its msg), also
     * with no retry and nothing kept. Only an exception is retried. This covers no connection, an
     * HTTP error status or text that is not JSON. With count 3 and two timeouts followed by
     * {"code":0}, the log shows two failures and success is called once.
     */
    private void send(Map<String, Object> params, Class<T> clazz) {
        String failure = "";
        for (int i = 1; i <= count; i++) {
            try {
                String answer = request(params);
                XHDebugUtils.i(tag + " 返回:" + answer);
                JSONObject json = new JSONObject(answer);
                // optInt gives -1 when there is no code, so such an answer counts as an error and
                // never as success.
                int code = json.optInt("code", -1);
                if (code == 0) {
                    callback.success(clazz.cast(answer));
                } else {
                    callback.error(code, json.optString("msg"));
                }
                // Returning here means neither the retry nor the keep below is reached.
                return;
            } catch (Exception e) {
                // Only the last exception's text is kept. It becomes the message of the final
                // error(-1, ...).
                failure = e.toString();
                XHDebugUtils.e(tag + " 第" + i + "次请求失败:" + failure);
            }
        }
        // Saves the original url, not the one with the host replaced. At resend time, replaceHost
        // then applies whatever XHADHost is set then.
        if (localSubmit) {
            XHHttpError.getInstance().keep(url, tag, outTime, count, params);
        }
        callback.error(-1, failure);
    }

    /**
     * Joins the pairs as key=value with & between them, in HashMap order, so the field order in
     * the body is unspecified. Keys and values are URL-encoded in UTF-8, and a null value is sent
     * as the text "null".
     */
    private String request(Map<String, Object> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        // The host is replaced on every try, so each try uses the same XHADHost setting.
        HttpURLConnection conn = (HttpURLConnection) new URL(XHHttpError.getInstance().replaceHost(url)).openConnection();
        try {
            conn.setConnectTimeout(outTime);
            conn.setReadTimeout(outTime);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // For an HTTP status of 400 or higher, HttpURLConnection throws an IOException here.
            // send then counts that try as failed.
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    answer.write(buffer, 0, n);
                }
            }
            return answer.toString("UTF-8");
        } finally {
            // Disconnects on both the success path and the failure path.
            conn.disconnect();
        }
    }
}
