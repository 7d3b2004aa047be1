package com.alibaba.android.dingtalkim.forward;

import android.os.Bundle;

/**
 * A forward handler that reads its own typed extra from the intent bundle it was started with.
 *
 * @param <T> the extra the handler works from
 */
public interface IParseForwardExtra<T> {

    /** Returns the handler's extra from the bundle, or null when the bundle lacks it. */
    T parseIntentExtra(Bundle extra);
}
