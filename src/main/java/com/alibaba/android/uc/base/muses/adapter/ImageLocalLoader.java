/*
 * A Muses loader that shows a local drawable resource through ImageKnife; its download and init do
 * nothing beyond the dispatch check.
 */
package com.alibaba.android.uc.base.muses.adapter;

import android.content.Context;

import com.alibaba.android.uc.base.muses.loader.AbsImageLoader;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.imageknife.entry.ImageKnife;

public class ImageLocalLoader extends AbsImageLoader {
    private static transient IpChange $ipChange;

    public ImageLocalLoader(Context context) {
        super(context);
    }

    @Override
    public void display() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10578")) {
            ipChange.ipc$dispatch("10578", new Object[]{this});
            return;
        }
        // Without an explicit mode, display mode 0 is passed on.
        display(0);
    }

    @Override
    public void display(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10687")) {
            ipChange.ipc$dispatch("10687", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        // The UI-thread check comes first because the result is written into mImageView. mContext,
        // mImageRes, mTransform and mImageView are inherited from AbsImageLoader and must be set
        // before display; mode i goes to ImageKnife unchanged.
        AssertUtil.mustInUiThread();
        ImageKnife.with(this.mContext).drawable(this.mImageRes).transform(this.mTransform).displayMode(i).into(this.mImageView);
    }

    /**
     * Empty apart from the dispatch check, so calling download or init has no effect on this
     * loader.
     */
    @Override
    public void download() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10788")) {
            ipChange.ipc$dispatch("10788", new Object[]{this});
        }
    }

    @Override
    public void init() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "10827")) {
            ipChange.ipc$dispatch("10827", new Object[]{this});
        }
    }
}
