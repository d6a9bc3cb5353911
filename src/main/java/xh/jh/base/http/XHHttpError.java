/*
 * Stores the failed local-submit requests of XHHttpClient as a JSON array in a private
 * SharedPreferences file. init reads that array, clears it and posts every saved request again
 * with local submit on, so a request that fails again is saved again. init must run before keep
 * can store anything. init also reads the XHADHost setting that replaceHost applies to every
 * request. keep and the read-and-clear step in init lock the same instance, so a request saved
 * during startup is neither lost nor resent twice.
 */
package xh.jh.base.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import xh.jh.base.utils.XHDebugUtils;

/**
 * Keeps the requests made with local submit that got no answer, and sends them again at the next
 * start (init). It also holds the XHADHost setting: when the manifest meta-data XHADHost is set,
 * its scheme and host (and port) take the place of those of every URL XHHttpClient posts to.
 */
public class XHHttpError {
    private static final String NAME = "xh_http_error";
    private static final String KEPT = "kept";
    /**
     * The single instance, created lazily by getInstance.
     */
    private static XHHttpError mInstance;
    /**
     * Null until init. keep only logs and drops the request while it is null.
     */
    private Context mContext;
    /**
     * Null or empty means URLs pass through unchanged.
     */
    private String mHost;

    private XHHttpError() {
    }

    public static synchronized XHHttpError getInstance() {
        if (mInstance == null) {
            mInstance = new XHHttpError();
        }
        return mInstance;
    }

    /**
     * Reads XHADHost before the resends start, so the resends already go to the configured host.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        try {
            Bundle meta = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            mHost = meta == null ? null : meta.getString("XHADHost");
        } catch (PackageManager.NameNotFoundException e) {
            XHDebugUtils.e("读取XHADHost失败:" + e);
        }
        JSONArray kept;
        // Reading and clearing happen under the same lock that keep takes. An entry saved after
        // this point stays stored and is not in this round of resends.
        synchronized (this) {
            kept = read();
            prefs().edit().remove(KEPT).apply();
        }
        for (int i = 0; i < kept.length(); i++) {
            JSONObject item = kept.optJSONObject(i);
            final String tag = item.optString("tag");
            JSONObject saved = item.optJSONObject("params");
            Map<String, Object> params = new HashMap<>();
            // The saved params already hold the ids from when the request was first made. post
            // puts these params last, so the old ids win over the current XHBean values.
            for (Iterator<String> keys = saved.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, saved.opt(key));
            }
            XHDebugUtils.i("补发:" + tag);
            // Uses the saved outTime and count, so a resend tries as often as the first send did.
            new XHHttpClient<String>().setTag(tag)
                    .setOutTime(item.optInt("outTime"))
                    .setUrl(item.optString("url"))
                    .setCount(item.optInt("count"))
                    .setLocalSubmit(true)
                    .setCallback(new XHHttpCallback<String>() {
                        @Override
                        public void success(String data) {
                            XHDebugUtils.i("补发成功:" + tag);
                        }

                        @Override
                        public void error(int code, String message) {
                            XHDebugUtils.e("补发失败:" + tag + " " + message);
                        }
                    })
                    .post(params, String.class);
        }
    }

    /**
     * The path, query and fragment of url are kept. Only the scheme and the authority (host, port
     * and any user info) are taken from XHADHost.
     */
    String replaceHost(String url) {
        if (TextUtils.isEmpty(mHost)) {
            return url;
        }
        Uri host = Uri.parse(mHost);
        return Uri.parse(url).buildUpon().scheme(host.getScheme())
                .encodedAuthority(host.getEncodedAuthority()).build().toString();
    }

    /**
     * Appends to the stored array and writes the whole array back. A request whose params cannot
     * be turned into JSON is logged and not stored.
     */
    synchronized void keep(String url, String tag, int outTime, int count, Map<String, Object> params) {
        if (mContext == null) {
            XHDebugUtils.e("XHHttpError未初始化,不能保存:" + tag);
            return;
        }
        JSONArray kept = read();
        try {
            kept.put(new JSONObject().put("url", url).put("tag", tag).put("outTime", outTime)
                    .put("count", count).put("params", new JSONObject(params)));
        } catch (JSONException e) {
            XHDebugUtils.e("保存失败:" + e);
            return;
        }
        prefs().edit().putString(KEPT, kept.toString()).apply();
        XHDebugUtils.i("已保存,下次启动补发:" + tag);
    }

    /**
     * Returns an empty array when nothing is stored. It also returns one when the stored text is
     * not valid JSON, and the next keep then overwrites that text.
     */
    private JSONArray read() {
        try {
            return new JSONArray(prefs().getString(KEPT, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
