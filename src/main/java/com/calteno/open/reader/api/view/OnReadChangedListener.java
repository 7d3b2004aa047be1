/*
 * Deprecated callback receiving the newly rendered page result and its turn direction.
 */
package com.calteno.open.reader.api.view;

import com.calteno.open.reader.api.render.RenderResult;

@Deprecated
public interface OnReadChangedListener {
    void onPageChanged(RenderResult data, boolean toNextPage);
}
