/*
 * Shows a font-size panel as a full-screen overlay inside the host activity's content view and
 * passes each chosen scale to the web page. The constructor logs a click, inflates and attaches
 * the panel through initView, then wires the widget and close button in bindViews; that order
 * matters because the lookups need the inflated layout. Each scale change goes to
 * onFontScaleChanged, which shows a toast once, dispatches a JSON event to the web view adapter
 * and sends a command to the processor. The panel leaves the content view through the close button
 * or a press outside its settings area, and onDetachedFromWindow then logs the final size.
 */
package com.alibaba.android.uc.service.web.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.widgets.FontSettingChangeWidget;
import com.alibaba.android.uc.service.floating.base.FloatingViewWrapper;
import com.alibaba.android.uc.service.web.adapter.IWebViewAdapter;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.rlog.RLog;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class FontSettingView extends FrameLayout {
    private static transient IpChange $ipChange;
    /**
     * Shared by every instance, so attaching can skip when a view with this id is already present
     * and removal can find whichever panel carries it.
     */
    private static final int viewId = ViewUtils.generateViewId();

    private final IWebViewAdapter webViewAdapter;
    private final IProcessor processor;
    private final Article article;

    private LinearLayout settingLayout;
    private FontSettingChangeWidget settingWidget;

    /**
     * 只显示一次toast
     */
    private boolean toastShown = true;

    public FontSettingView(Context context, IWebViewAdapter webViewAdapter, IProcessor processor,
                           Article article) {
        super(context);
        this.webViewAdapter = webViewAdapter;
        this.processor = processor;
        this.article = article;

        // Logged before the panel is built; progress -1 keeps font_size out of this event's args.
        trackClick("page_top_toolbar_mdl", "font_size_setting_btn", -1);
        // initView must run before bindViews, because the findViewById calls there need the
        // inflated layout.
        initView();

        bindViews();
    }

    /**
     * Adds this panel to the activity content view unless there is no usable content view or a
     * view with viewId is already there.
     */
    private void attachToContentView() {
        if (AndroidInstantRuntime.support($ipChange, "99767")) {
            $ipChange.ipc$dispatch("99767", new Object[]{this});
            return;
        }
        ViewGroup contentView = getContentView();
        if (contentView == null) {
            return;
        }
        if (contentView.findViewById(viewId) != null) {
            return;
        }

        //如果有FloatingViewWrapper，必须插在FloatingViewWrapper的下方
        int count = contentView.getChildCount();
        boolean attached = false;
        // Walks children from the top down, skipping FloatingViewWrapper ones, and inserts just
        // above the first other child; e.g. children [A, B, wrapper] with count 3 skip index 2,
        // stop at B (index 1) and insert at 2, giving [A, B, panel, wrapper].
        for (int i = count - 1; i >= 0; i--) {
            View childAt = contentView.getChildAt(i);
            if (childAt instanceof FloatingViewWrapper) {
                continue;
            }
            ViewUtils.addViewSafe(contentView, this, Math.min(i + 1, count));
            attached = true;
            break;
        }
        // Reached when the content view has no children or every child is a FloatingViewWrapper;
        // the panel is then appended last.
        if (!attached) {
            ViewUtils.addViewSafe(contentView, this);
        }
    }

    /**
     * 埋点
     */
    private void trackClick(String module, String element, int progress) {
        if (AndroidInstantRuntime.support($ipChange, "99768")) {
            $ipChange.ipc$dispatch("99768", new Object[]{this, module, element, progress});
            return;
        }
        ClickEvent event = new ClickEvent();
        event.setModule(module);
        event.setElement(element);
        event.setElementPosition("0");
        Map<String, String> args = new HashMap<>();
        if (article != null) {
            args.put("content_title", article.getTitle());
            args.put("content_id", article.getId());
            args.put("reco_id", article.getRecoid());
        }
        if (progress != -1) {
            args.put("font_size", String.valueOf(progress));
        }
        event.setBizArgs(args);
        Seer.getTracker().track(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindViews() {
        if (AndroidInstantRuntime.support($ipChange, "99771")) {
            $ipChange.ipc$dispatch("99771", new Object[]{this});
            return;
        }
        settingLayout = findViewById(R.id.ll_font_setting);
        settingWidget = findViewById(R.id.font_setting_widget);
        // Every scale change from the widget goes to onFontScaleChanged, which forwards it to the
        // page.
        settingWidget.setListener(this::onFontScaleChanged);
        //字体
        final Typeface typeFace = TypeFaceUtil.getSysTypeface("DEFAULT");
        TextView tvClose = findViewById(R.id.tv_close);
        tvClose.setTypeface(typeFace);
        tvClose.setOnClickListener(this::onCloseClicked);
    }

    private void initView() {
        if (AndroidInstantRuntime.support($ipChange, "99772")) {
            $ipChange.ipc$dispatch("99772", new Object[]{this});
            return;
        }
        // Clears any panel already carrying viewId before this one is attached, so reopening
        // replaces the old panel instead of being skipped by the duplicate check.
        removeFromContentView();
        // Must be set before attachToContentView, since later removal finds the panel by this id.
        setId(viewId);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(getContext()).inflate(R.layout.view_font_setting, this);
        attachToContentView();
    }

    //字体大小变更回调
    private void onFontScaleChanged(float fontScale) {
        if (AndroidInstantRuntime.support($ipChange, "99773")) {
            $ipChange.ipc$dispatch("99773", new Object[]{this, fontScale});
            return;
        }
        if (toastShown) {
            toastShown = false;
            AndTools.showToast(ResHelper.getString(R.string.st_font_size_will_be_adjusted_sync));
        }
        // The page gets an onFontSizeScaleChange event whose JSON holds the scale under enlarge; a
        // JSONException is only logged, and the processor command below still runs.
        if (webViewAdapter != null) {
            try {
                JSONObject eventMessage = new JSONObject();
                eventMessage.put("enlarge", fontScale);

                webViewAdapter.dispatchEvent("onFontSizeScaleChange", eventMessage);
                RLog.d("Feeds", "FontSettingView", "fontScale: " + fontScale);
            } catch (JSONException e) {
                RLog.e("Feeds", "FontSettingView", "onFontSettingChange: " + e.getMessage());
            }
        }
        if (processor != null) {
            processor.processCommand(1032, null, null);
        }
    }

    /**
     * Returns the activity's android.R.id.content frame, or the decor view when that frame is
     * missing; returns null when the context is not an Activity, the activity is finishing or
     * destroyed, or it has no window, which makes attach and remove do nothing.
     */
    private ViewGroup getContentView() {
        if (AndroidInstantRuntime.support($ipChange, "99770")) {
            return (ViewGroup) $ipChange.ipc$dispatch("99770", new Object[]{this});
        }
        if (!(getContext() instanceof Activity)) {
            return null;
        }
        Activity activity = (Activity) getContext();
        if (activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }

        Window window = activity.getWindow();
        if (window == null) {
            return null;
        }
        View decorView = window.getDecorView();
        FrameLayout content = decorView.findViewById(android.R.id.content);
        if (content != null) {
            return content;
        }
        return (ViewGroup) decorView;
    }

    private void onCloseClicked(View view) {
        if (AndroidInstantRuntime.support($ipChange, "99774")) {
            $ipChange.ipc$dispatch("99774", new Object[]{this, view});
            return;
        }
        removeFromContentView();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (AndroidInstantRuntime.support($ipChange, "99769")) {
            return ((Boolean) $ipChange.ipc$dispatch("99769", new Object[]{this, ev})).booleanValue();
        }
        if (settingLayout != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            float x = ev.getRawX();
            float y = ev.getRawY();

            // Bounds are compared in screen coordinates to match getRawX and getRawY, edges
            // included; e.g. a layout with top 1500 and height 400 keeps presses with y from 1500
            // to 1900.
            int[] location = new int[2];
            settingLayout.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = settingLayout.getWidth() + left;
            int bottom = settingLayout.getHeight() + top;
            if (x >= left && x <= right && y >= top && y <= bottom) {
                return super.dispatchTouchEvent(ev);
            }
            removeFromContentView();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Removes whatever view in the content view carries viewId, which may be another instance;
     * does nothing when there is no content view or no such view.
     */
    private void removeFromContentView() {
        if (AndroidInstantRuntime.support($ipChange, "99776")) {
            $ipChange.ipc$dispatch("99776", new Object[]{this});
            return;
        }
        ViewGroup contentView = getContentView();
        if (contentView == null) {
            return;
        }

        View view = contentView.findViewById(viewId);
        if (view != null) {
            contentView.removeView(view);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (AndroidInstantRuntime.support($ipChange, "99775")) {
            $ipChange.ipc$dispatch("99775", new Object[]{this});
            return;
        }
        if (settingWidget != null) {
            trackClick("font_size_mdl", "font_size_select_btn",
                    settingWidget.getProgress());
        }
        super.onDetachedFromWindow();
    }

}
