/*
 * Reads a whole asset file into memory.
 */
package xh.jh.base.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class XHFileUtils {

    /**
     * The bytes of the asset fileName, or no bytes when it cannot be read.
     */
    public static byte[] readFile(Context context, String fileName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = context.getAssets().open(fileName)) {
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // An error partway through keeps the bytes already read. An empty array therefore
            // means the asset is missing or unreadable, while a short array can be a partial read.
            XHDebugUtils.e("读取" + fileName + "失败:" + e);
        }
        return out.toByteArray();
    }
}
