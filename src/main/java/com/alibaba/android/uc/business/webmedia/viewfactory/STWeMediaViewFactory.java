/*
 * Creates the media list views that the MVP framework requests by class. The horizontal list is
 * keyed by its contract interface, while the school list is keyed by its own class.
 */
package com.alibaba.android.uc.business.webmedia.viewfactory;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.bizwidget.wemedia.WeMediaHorizonRecyclerViewContract;
import com.alibaba.android.uc.business.webmedia.widget.horizonlist.WeMediaHorizonRecyclerView;
import com.alibaba.android.uc.business.webmedia.widget.horizonlist.WeMediaSchoolRecyclerView;
import com.alibaba.android.uc.framework.core.mvp.ISTView;
import com.alibaba.android.uc.framework.core.mvp.ISTViewFactory;

public class STWeMediaViewFactory implements ISTViewFactory {

    @Override
    public <T extends ISTView> T create(@NonNull Context context, Class<T> clazz) {
        // For any other requested class, view stays null and the method returns null.
        ISTView view = null;
        // The match uses the interface type, so asking for WeMediaHorizonRecyclerView.class itself
        // does not match here.
        if (WeMediaHorizonRecyclerViewContract.IWeMediaHorizonRecyclerView.class.equals(clazz)) {
            view = new WeMediaHorizonRecyclerView(context);
        } else if (WeMediaSchoolRecyclerView.class == clazz) {
            view = new WeMediaSchoolRecyclerView(context);
        }
        // The cast is unchecked, so the returned view must be used as the requested type.
        return (T) view;
    }
}
