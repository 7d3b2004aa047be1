/*
 * Bottom toolbar for the photo browser. It is a transparent, clickable horizontal strip holding
 * one full-width DefaultToolBar on a black background at alpha_75. The bar's items come from
 * DefaultToolBarItemBuilder, which is handed the same observer this view receives, so item events
 * go to that observer.
 */
package com.alibaba.android.uc.business.browser.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.uc.service.web.view.toolbar.DefaultToolBar;
import com.alibaba.android.uc.service.web.view.toolbar.DefaultToolBarItemBuilder;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.List;

public class PhotoBrowserToobarView  extends LinearLayout {


    private Context context;
    private IObserver observer;


    public PhotoBrowserToobarView(Context context, IObserver observer) {
        super(context);
        this.context = context;
        this.observer = observer;
        setBackgroundColor(Color.TRANSPARENT);
        this.setOrientation(LinearLayout.HORIZONTAL);
        // Clickable so that touches on the strip do not fall through to the photo behind it.
        setClickable(true);

        DefaultToolBar tailBar = new DefaultToolBar(context);
        tailBar.setOrientation(LinearLayout.HORIZONTAL);
        tailBar.setBackgroundColor(ResHelper.getColor(R.integer.alpha_75, R.color.common_default_black_color));
        LinearLayout.LayoutParams tailLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tailBar.setLayoutParams(tailLayoutParams);
        // A null list from the builder leaves the toolbar empty instead of failing. Items are
        // added in the order the list gives them.
        List<View> viewList = DefaultToolBarItemBuilder.cerateToolItemsByDefault(context, this.observer);
        if(null != viewList){
            for(View view : viewList){
                tailBar.addView(view);
            }
        }
        addView(tailBar);

    }

}
