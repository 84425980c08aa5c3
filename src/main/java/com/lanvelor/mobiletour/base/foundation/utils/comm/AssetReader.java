/*
 * Loads a whole packaged asset into memory as text, and turns any read failure into an empty
 * string.
 */
package com.lanvelor.mobiletour.base.foundation.utils.comm;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {

    /** The whole asset file as UTF-8 text, or "" when it cannot be read. */
    public static String readAssetText(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies 8 KB chunks until read returns -1, writing only the n bytes each read filled;
            // the stream is closed on both the normal and the error path.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
