/*
 * Contract for video card view pieces: set up, add to a parent, fill with data, clear.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.common;

import android.view.ViewGroup;

public interface ISTVideoWidgetComponent<Data> {

    void init();

    void attach(ViewGroup parent);

    void bind(Data data);

    void unbind();
}
