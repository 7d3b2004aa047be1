/*
 * Reads a text asset line by line through an AssetManager and returns the lines as an array; read
 * errors are swallowed, so a missing or unreadable asset yields only the lines read before the
 * failure, possibly none.
 */
package com.calteno.open.foundation.utils.io;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class AssetsUtils {
    public static String[] readFile(AssetManager am, String filePath) {
        ArrayList<String> fileNames = new ArrayList<>();
        BufferedReader bufferedReader = null;
        try {
            InputStream in = am.open(filePath);
            // No charset is given, so bytes are decoded with the platform default.
            bufferedReader = new BufferedReader(new InputStreamReader(in));
            String line;
            // readLine strips the line terminators.
            while ((line = bufferedReader.readLine()) != null) {
                fileNames.add(line);
            }
        } catch (IOException e) {
            // do nothing
        } finally {
            // Closing the reader also closes the underlying asset stream.
            IOUtil.safeClose(bufferedReader);
        }
        return fileNames.toArray(new String[fileNames.size()]);
    }
}
