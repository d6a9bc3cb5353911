/*
 * Posts one form request per statistics event through XHHttpClient, with the event's name as the
 * "event" field. init must run first, because it creates the main-thread Handler. startReport
 * posts the start event through that Handler, and heartReport schedules a beat that reschedules
 * itself. Each event is tried once and is never kept, so a failed event is only logged.
 */
package xh.jh.base.tj;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import xh.jh.base.http.XHHttpCallback;
import xh.jh.base.http.XHHttpClient;
import xh.jh.base.utils.XHDebugUtils;

/**
 * Statistics events: the start, a heartbeat every minute, and the named events of the ad layer,
 * each posted as "event" to the statistics path.
 */
public class JHAliTj {
    /**
     * A fixed address. XHHttpClient.request replaces its scheme and host when XHADHost is set.
     */
    private static final String URL = "https://ad-server.example/api/tj/event";
    /**
     * 60 × 1000 ms, which is one minute.
     */
    private static final long HEART_TIME = 60 * 1000;
    private static JHAliTj mInstance;
    /**
     * Null until init, so startReport or heartReport called before init would have no Handler.
     */
    private Handler mHandler;

    private JHAliTj() {
    }

    public static synchronized JHAliTj getInstance() {
        if (mInstance == null) {
            mInstance = new JHAliTj();
        }
        return mInstance;
    }

    public void init(Context context) {
        XHDebugUtils.i("统计初始化:" + context.getPackageName());
        // Runs the start and heart runnables on the main thread. The sending itself runs on
        // XHHttpClient's worker threads.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Posted to the main thread, so that it is sent after the caller's start-up work, which reads
     * the XHADHost setting (XHHttpError.init).
     */
    public void startReport() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                eventReport("start");
            }
        });
    }

    /**
     * The first beat comes one minute after the call and the next every minute after that. Each
     * call starts a chain of its own, and nothing here stops a chain.
     */
    public void heartReport() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                eventReport("heart");
                mHandler.postDelayed(this, HEART_TIME);
            }
        }, HEART_TIME);
    }

    /**
     * Uses the defaults: one try, the default timeout and no local submit. A failed event is
     * therefore logged and dropped.
     */
    public void eventReport(final String name) {
        Map<String, Object> params = new HashMap<>();
        params.put("event", name);
        new XHHttpClient<String>().setTag("统计:" + name)
                .setUrl(URL)
                .setCallback(new XHHttpCallback<String>() {
                    @Override
                    public void success(String data) {
                        XHDebugUtils.i("统计上报成功:" + name);
                    }

                    @Override
                    public void error(int code, String message) {
                        XHDebugUtils.e("统计上报失败:" + name + " " + message);
                    }
                })
                .post(params, String.class);
    }
}
