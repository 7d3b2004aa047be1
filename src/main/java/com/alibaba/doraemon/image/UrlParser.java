package com.alibaba.doraemon.image;

import android.view.View;

/**
 * Maps an image url (for a view) to the key the image is cached under.
 */
public interface UrlParser {
    String url2Key(View view, String url);
}
