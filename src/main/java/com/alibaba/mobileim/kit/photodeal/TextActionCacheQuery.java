package com.alibaba.mobileim.kit.photodeal;

import com.alibaba.mobileim.kit.photodeal.widget.TextsControlListener;

/**
 * Holds texts not yet handed to the picture.
 */
public interface TextActionCacheQuery {
    void flushTexts(TextsControlListener target);
}
