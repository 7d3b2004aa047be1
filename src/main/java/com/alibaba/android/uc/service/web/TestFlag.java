/*
 * Adds a small fixed-text label on a green background to a FrameLayout whenever the app is not in
 * release running mode. attach adds it only when the URL yields a non-empty config id that
 * BizConfigManager knows. attachHs adds it with no URL check.
 */
package com.alibaba.android.uc.service.web;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.doraemon.Doraemon;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.hybrid.style.model.BizConfigUrlHelper;
import com.calteno.open.hybrid.style.model.BizConfigManager;

public class TestFlag extends TextView {

    public static void attach(String url, FrameLayout viewParent) {
        // In release running mode nothing is added.
        if (Doraemon.getRunningMode() == Doraemon.MODE_RELEASE) {
            return;
        }
        String bizConfigId = BizConfigUrlHelper.getBizConfigId(url);
        // Both checks must pass: an id taken from the URL and a config entry stored for it. A URL
        // without an id adds nothing.
        if (StringUtil.isNotEmpty(bizConfigId) && BizConfigManager.getInstance().getConfigInfo(bizConfigId) != null) {
            TestFlag flag = new TestFlag(viewParent.getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            viewParent.addView(flag, lp);
        }
    }

    public static void attachHs(FrameLayout viewParent) {
        if (Doraemon.getRunningMode() == Doraemon.MODE_RELEASE) {
            return;
        }
        TestFlag flag = new TestFlag(viewParent.getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        viewParent.addView(flag, lp);
    }

    public TestFlag(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("Web新");
        int padding = ResHelper.dpToPxI(2.0F);
        setPadding(padding, padding, padding, padding);
        // Size is set in pixels converted from 14dp, so it scales with screen density like the
        // padding.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.dpToPxI(14.0F));
        // ARGB values: opaque white text on an opaque green background.
        setTextColor(0xffffffff);
        setBackgroundColor(0xff00ff00);
    }
}
