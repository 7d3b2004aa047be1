/*
 * Builds the "my subscriptions" window: a header with a back control, a centered title and an
 * "add" text button, above a subscription list view driven by its own list presenter. The window
 * presenter calls the attach, detach and first-push-in hooks, and this window forwards them to the
 * list presenter. The list presenter is created while the window is constructed, so it exists
 * before any hook or setData call arrives. The nested factory wires a window presenter to a new
 * window for navigation.
 */
package com.alibaba.android.uc.business.webmedia;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.business.webmedia.base.WeMediaWindowContract;
import com.alibaba.android.uc.business.webmedia.base.WeMediaWindowPresenter;
import com.alibaba.android.uc.business.webmedia.widget.list.MyWeMediaContract;
import com.alibaba.android.uc.business.webmedia.widget.list.MyWeMediaListPresenter;
import com.alibaba.android.uc.business.webmedia.widget.list.MyWeMediaListView;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.navi.INaviView;
import com.alibaba.android.uc.framework.core.navi.ISTNavigationFactory;
import com.alibaba.android.uc.framework.core.navi.Navi;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.seer.adapter.TrackerHelper;

public class MyWeMediaWindow extends WeMediaWindowContract.AbstractWeMediaWindow {

    private MyWeMediaContract.ISubscriptionListPresenter listPresenter;

    private FrameLayout rootLayout;

    private FrameLayout headerLayout;

    private TextView addButton;

    private TextView titleView;

    private ImageView backButton;

    public MyWeMediaWindow(Context context) {
        super(context);
        // The window is tagged for tracking before any child view exists; the list view gets the
        // same page tag later in initViews.
        TrackerHelper.putBizPage(this, "my_subscribe_history_list");
        TrackerHelper.putBizType(this, "contents");
        initViews(context);
    }

    /**
     * Assigned once in initViews and never replaced; the list presenter is built around this same
     * instance.
     */
    private MyWeMediaContract.BaseSubscriptionListView listView;

    private void initViews(Context context) {
        // create rootLayout
        rootLayout = new FrameLayout(context);

        // Must run before the header is added below, because it is the only place headerLayout is
        // assigned, and adding a null child to a ViewGroup throws.
        initHeader(context);
        // The same height sizes the header and becomes the list's top margin, so the list starts
        // right under the header instead of being overlapped by it inside the FrameLayout.
        int headerHeight = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_50);
        FrameLayout.LayoutParams headerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        headerParams.gravity = Gravity.TOP;
        rootLayout.addView(headerLayout, headerParams);

        // listView
        listView = new MyWeMediaListView(context, 2);
        // add listview to rootLayout
        FrameLayout.LayoutParams listLayoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listLayoutParam.gravity = Gravity.TOP;
        listLayoutParam.topMargin = headerHeight;
        rootLayout.addView(listView, listLayoutParam);
        // The view and presenter point at each other: the presenter is built around the view, and
        // the view is then given the presenter.
        listPresenter = new MyWeMediaListPresenter(listView);
        listView.setPresenter(listPresenter);
        TrackerHelper.putBizPage(listView, "my_subscribe_history_list");

        // 将内容区域加入跟布局
        FrameLayout.LayoutParams rootLayoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Only now does the whole tree get attached to the window itself.
        addView(rootLayout, rootLayoutParam);
        rootLayout.setBackgroundColor(ResHelper.getColor(R.color.common_default_white_color));
    }

    private void initHeader(Context context) {
        headerLayout = new FrameLayout(context);
        // The back icon sits inside a padded container, and the click listener goes on the
        // container, so the padding widens the area that triggers back navigation.
        LinearLayout llBack = new LinearLayout(getContext());
        llBack.setOrientation(LinearLayout.VERTICAL);
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10);
        llBack.setPadding(padding, padding, padding, padding);
        backButton = new ImageView(getContext());
        Drawable drawable = DrawableUtils.getDyeDrawable(R.drawable.st_web_container_back, ResHelper.getColor(R.color.common_default_black_color));
        backButton.setImageDrawable(drawable);
        int backSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24);
        FrameLayout.LayoutParams ivBackParams = new FrameLayout.LayoutParams(backSize, backSize);
        llBack.addView(backButton, ivBackParams);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        LinearLayout.LayoutParams paramsBack = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_44), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_44));
        paramsBack.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3);
        paramsBack.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6);

        headerLayout.addView(llBack, paramsBack);
        int textSize = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_my_subscribe_title_text_size);
        // The local variable and the field refer to the same view; later code in this method uses
        // the local.
        TextView titleView = this.titleView = new TextView(context);
        titleView.setText(ResHelper.getString(R.string.st_feeds_wemedia_my_subscribe_page_title));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        titleView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        FrameLayout.LayoutParams titParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titParam.gravity = Gravity.CENTER;
        headerLayout.addView(titleView, titParam);

        // It reuses the title's text-size dimension, so the add label renders at the same size as
        // the title.
        int btnSize = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_my_subscribe_title_text_size);
        TextView addButton = this.addButton = new TextView(context);
        addButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        addButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnSize);
        addButton.setText(ResHelper.getString(R.string.st_feeds_wemedia_source_page_add));
        addButton.setTextColor(ResHelper.getColor(R.color.common_default_gray75_color));
        FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        btnParams.rightMargin = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_my_subscribe_title_btn_right_margin);
        headerLayout.addView(addButton, btnParams);
        // ThrottleClickListener delivers taps through onSafeClick rather than onClick.
        addButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                openAddPage();
            }
        });
    }

    private void openAddPage() {
        // The target page comes from the "wemedia" dictionary key "my_wemedia_add_url", and the
        // third argument is the fallback used when no value is configured.
        String url = AguaEntry.getInstance().getDictValue("wemedia", "my_wemedia_add_url", "dtxuexi://appclient/page/wemedia_square?wemedia_type=1");
        STPageNavigation.navigate(url, getContext());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The rectangle is rebuilt only when the layout changed, because the add button's edges
        // only move then.
        if (changed){
            // 扩展addButton的点击区域
            int extSize = ResHelper.dpToPxI(10.0F);
            Rect touchBounds = new Rect();
            touchBounds.set(addButton.getLeft(), addButton.getTop(), addButton.getRight(), addButton.getBottom());
            // Negative insets grow the rectangle by extSize on each side. For example, with
            // extSize 20 px, a button spanning 300,15 to 340,35 becomes 280,-5 to 360,55.
            touchBounds.inset(-extSize, -extSize);
            // Each call replaces the window's previous delegate, so only the latest rectangle is
            // active.
            setTouchDelegate(new TouchDelegate(touchBounds, addButton));
        }
    }

    @Override
    public void onWindowAttach() {
        if (listPresenter != null) {
            listPresenter.onAttach();
        }
    }

    @Override
    public void onWindowDetach() {
        if (listPresenter != null) {
            listPresenter.onDetach();
        }
    }

    @Override
    public void onWindowFirstPushIn() {
        // WeMediaWindowPresenter calls this hook at most once per window, so the initial load is
        // not repeated.
        if (listPresenter != null) {
            listPresenter.startLoadingData();
        }
    }

    @Override
    public void setData(Bundle bundle) {
        // The bundle must not be null. If "extra_bundle" is absent, getBundle returns null and
        // that null is passed on to the list presenter.
        Bundle extraBundle = bundle.getBundle("extra_bundle");
        listPresenter.setData(extraBundle);
    }

    /**
     * The annotation ties this factory to the "window/my_wemedia_window" navigation uri.
     */
    @Navi(uri = "window/my_wemedia_window")
    public static class STNavigationFactory implements ISTNavigationFactory {

        @Override
        public INaviView create(Context context) {
            // The window is built first, which also creates its list presenter. The window
            // presenter is then bound, registering its callbacks, and finally stored on the window
            // through setPresenter.
            MyWeMediaWindow myWeMediaWindow = new MyWeMediaWindow(context);
            STActivityContext activityContext = STAppContext.instance().getActivityContextSafe(context);
            WeMediaWindowContract.IWeMediaWindowPresenter presenter = new WeMediaWindowPresenter(activityContext);
            presenter.bindView(myWeMediaWindow);
            myWeMediaWindow.setPresenter(presenter);
            return myWeMediaWindow;
        }
    }
}
