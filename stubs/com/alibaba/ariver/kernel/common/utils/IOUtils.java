/*
 * Stand-in for com.alibaba.ariver.kernel.common.utils.IOUtils (Ariver mini-app kernel, the maker's SDK;
 * not served): reading packaged assets and streams.
 */
package com.alibaba.ariver.kernel.common.utils;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class IOUtils {

    /** The UTF-8 text of an asset, or null when resources are missing or the asset cannot be read. */
    public static String readAsset(Resources resources, String assetName) {
        if (resources == null || assetName == null) {
            return null;
        }
        try (InputStream in = resources.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** All bytes of the stream (which is closed), or null for a null stream or a read error. */
    public static byte[] readToByte(InputStream in) {
        if (in == null) {
            return null;
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = input.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
