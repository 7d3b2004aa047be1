/*
 * Declares a single clear operation that takes an Android View.
 */
package com.calteno.open.imageknife.glide.loader;

import android.view.View;

public interface IGlideKnife{

    public void clear(View view);

}
