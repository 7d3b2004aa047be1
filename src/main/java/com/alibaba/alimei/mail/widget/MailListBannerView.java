/*
 * Shows the banners that BannerManager hands over as a vertical stack of rows, rebuilt on each
 * setAds call. Each row has an optional icon text, the banner text taking the spare width and, for
 * closable banners, a close mark. The view itself handles every click and tells rows from close
 * marks by their tag. A close mark asks BannerManager to remove the banner; a row runs the
 * banner's action listener, else opens its manage page or its url, in the activity behind
 * activityRef. shown remembers which banners are on screen, so onShow fires once per appearance
 * rather than on every refresh.
 */
package com.alibaba.alimei.mail.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.BannerManager;
import unnamed.BannerModel;
import unnamed.UrlRouter;

/**
 * Banners in the mail list header, one row each: icon glyph and text, and a close mark on the
 * closable ones. Tapping a banner runs its action, else opens its page; closing removes it from
 * the manager. The banner's onShow runs when it first appears.
 */
public class MailListBannerView extends LinearLayout implements View.OnClickListener {

    /** The page the banners act on, held weakly. */
    public WeakReference<Activity> activityRef;

    /** The listener handed to BannerManager; this view keeps the only strong reference. */
    public BannerManager.BannerListener bannerListener;

    /**
     * Banners shown by the last setAds; matched with equals, so a model that stays in the list
     * does not fire onShow again.
     */
    private final List<BannerModel> shown = new ArrayList<BannerModel>();

    public MailListBannerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MailListBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public MailListBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    private Activity activity() {
        return activityRef == null ? null : activityRef.get();
    }

    /** Shows the banners given (none hides the view). */
    public void setAds(List<BannerModel> banners) {
        // Rows are rebuilt from scratch on each call; no row view is reused.
        removeAllViews();
        // A copy, so later changes to the caller's list cannot change what retainAll keeps.
        List<BannerModel> list = banners == null ? new ArrayList<BannerModel>() : new ArrayList<BannerModel>(banners);
        Activity activity = activity();
        for (BannerModel model : list) {
            if (model == null) {
                continue;
            }
            addView(buildRow(model));
            // onShow only on a banner's first appearance; if no activity is reachable then, it is
            // still marked shown and onShow is not tried again.
            if (!shown.contains(model)) {
                shown.add(model);
                if (model.actionListener != null && activity != null) {
                    model.actionListener.onShow(activity);
                }
            }
        }
        // Forgets banners no longer given, so one that comes back counts as new; e.g. [A, B], then
        // [B], then [A, B] calls A's onShow twice.
        shown.retainAll(list);
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }

    private View buildRow(BannerModel model) {
        Context context = getContext();
        // 12dp in pixels, e.g. 36 px at density 3, used for the row padding and for the gaps
        // around the icon and the close mark.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        // The model as the row's tag is what marks a row tap in onClick.
        row.setTag(model);
        row.setOnClickListener(this);
        if (!TextUtils.isEmpty(model.iconText)) {
            TextView icon = new TextView(context);
            icon.setText(model.iconText);
            icon.setPadding(0, 0, padding, 0);
            row.addView(icon);
        }
        TextView text = new TextView(context);
        text.setText(model.text);
        // Width 0 with weight 1: the text takes the room left after the icon and the close mark.
        row.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        if (model.closable) {
            TextView close = new TextView(context);
            close.setText("\u00d7");
            close.setPadding(padding, 0, 0, 0);
            // A CloseTag rather than the model, so onClick can tell a close tap from a tap on the
            // row.
            close.setTag(new CloseTag(model));
            close.setOnClickListener(this);
            row.addView(close);
        }
        return row;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof CloseTag) {
            BannerManager.getInstance().removeBanner(((CloseTag) tag).model);
            return;
        }
        if (!(tag instanceof BannerModel)) {
            return;
        }
        BannerModel model = (BannerModel) tag;
        Activity activity = activity();
        // With no activity, because activityRef is unset or the page is gone, a tap does nothing.
        if (activity == null) {
            return;
        }
        if (model.actionListener != null) {
            model.actionListener.onAction(activity);
        } else {
            // manageUrl wins over url when it is set; with neither set, nothing opens.
            String url = !TextUtils.isEmpty(model.manageUrl) ? model.manageUrl : model.url;
            if (!TextUtils.isEmpty(url)) {
                UrlRouter.openUrl(activity, url, (Object) null);
            }
        }
    }

    private static final class CloseTag {
        final BannerModel model;

        CloseTag(BannerModel model) {
            this.model = model;
        }
    }
}
