/*
 * A list footer that shows one of three texts, for the loading, no-more-items and load-error
 * states, or no text in the normal state. A fixed-height vertical LinearLayout inside the
 * RelativeLayout holds whichever texts exist so far. setState records the new state, hides the
 * other texts, and creates the needed text on first use before showing it. After that, each text
 * stays in the container and is only switched between VISIBLE and GONE.
 */
package com.alibaba.android.uc.framework.ui.widget.recyclerview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class LoadingFooter extends RelativeLayout {

    /**
     * Normal shows no text; each of the other states has its own text.
     */
    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }

    /**
     * Starts at Normal, so the setState call made in init returns at once.
     */
    protected State mState = State.Normal;

    /**
     * Kept so the texts can be built later, because each is created only when a state first needs
     * it.
     */
    private Context context;

    private View loadingView, errorView, endView;

    private LinearLayout container;

    public LoadingFooter(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public State getState() {
        return mState;
    }

    public void init(Context context) {
        container = new LinearLayout(context);
        // The container height comes from a dimension resource, so it stays the same whichever
        // text is shown, or when none is.
        container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_66)));
        container.setGravity(Gravity.CENTER);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);

        // In Android, setOnClickListener marks the view clickable even when given null.
        setOnClickListener(null);
        setState(State.Normal, true);
    }

    public void setState(State status) {
        setState(status, true);
    }

    /**
     * Returns early when the state is unchanged, so calling again with a different showView for
     * the current state has no effect. With showView false, the text is still created but left
     * GONE.
     */
    public void setState(State status, boolean showView) {
        if (mState == status) {
            return;
        }
        mState = status;
        switch (status) {
            case Normal:
                // Every state except NetWorkError clears the click listener. A listener set while
                // the error text shows is therefore dropped on the next switch to another state.
                setOnClickListener(null);
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (endView != null) {
                    endView.setVisibility(View.GONE);
                }
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                break;
            case Loading:
                setOnClickListener(null);
                if (endView != null) {
                    endView.setVisibility(View.GONE);
                }

                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }

                // Created only on first use; later entries just toggle its visibility.
                if (loadingView == null) {
                    addLoadingView();
                }
                loadingView.setVisibility(showView ? View.VISIBLE : View.GONE);
                break;
            case TheEnd:
                setOnClickListener(null);
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                if (endView == null) {
                    addEndView();
                }
                endView.setVisibility(showView ? View.VISIBLE : View.GONE);
                break;
            case NetWorkError:
                // The click listener is left unchanged here, unlike in the other states.
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (endView != null) {
                    endView.setVisibility(View.GONE);
                }

                if (errorView == null) {
                    addErrorView();
                }
                errorView.setVisibility(showView ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * The field is typed View, so each setter casts it to TextView. The text size is set in raw
     * pixels from a dimension resource, and the top margin comes from another resource.
     */
    private void addLoadingView() {
        loadingView = new com.alibaba.android.uc.framework.ui.widget.TextView(context);
        ((TextView) loadingView).setText(ResHelper.getString(R.string.st_feeds_list_load_loading));
        ((TextView) loadingView).setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        ((TextView) loadingView).setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        ((TextView) loadingView).setGravity(Gravity.CENTER);
        ((TextView) loadingView).setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_14));
        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tlp.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        container.addView(loadingView, tlp);
    }

    /**
     * Built the same way as the loading text, with the no-more string resource.
     */
    private void addEndView() {
        endView = new com.alibaba.android.uc.framework.ui.widget.TextView(context);
        ((TextView) endView).setText(ResHelper.getString(R.string.st_feeds_list_load_no_more));
        ((TextView) endView).setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        ((TextView) endView).setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        ((TextView) endView).setGravity(Gravity.CENTER);
        ((TextView) endView).setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_14));
        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tlp.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        container.addView(endView, tlp);
    }

    /**
     * Same setup again, with its own string resource for the error state.
     */
    private void addErrorView() {
        errorView = new com.alibaba.android.uc.framework.ui.widget.TextView(context);
        ((TextView) errorView).setText(ResHelper.getString(R.string.st_feeds_list_refresh_failure));
        ((TextView) errorView).setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        ((TextView) errorView).setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        ((TextView) errorView).setGravity(Gravity.CENTER);
        ((TextView) errorView).setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_14));
        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tlp.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        container.addView(errorView, tlp);
    }

}
