/*
 * Fetches the OAID through OaidService and stores it in XHBean.oaid; initOaid sets up the service,
 * and getOaid reads it and keeps a non-empty result.
 */
package xh.jh.oaid;

import android.content.Context;
import android.text.TextUtils;

import device.OaidService;
import xh.jh.base.bean.XHBean;
import xh.jh.base.utils.XHDebugUtils;

/**
 * The device's OAID (anonymous device identifier), asked of the phone's identifier service.
 */
public class OaidUtils {

    public static void initOaid() {
        OaidService.init();
    }

    /**
     * Fills XHBean.oaid when the service gives an id.
     */
    public static void getOaid(Context context) {
        String oaid = OaidService.getOaid(context);
        XHDebugUtils.i("OaidUtils oaid:" + oaid);
        // A null or empty answer leaves any earlier XHBean.oaid in place.
        if (!TextUtils.isEmpty(oaid)) {
            XHBean.oaid = oaid;
        }
    }
}
