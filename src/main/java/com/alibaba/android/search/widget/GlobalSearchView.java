/*
 * Sets up the platform SearchView for a search screen. initSearchView finds the framework's
 * internal child views by their names in the android package, restyles the edit frame, plate, text
 * field, search icon and close button, and returns this view. The edit frame found there is kept
 * for getSearchFrame. animHead plays a one-off entrance animation on any given view, sliding it in
 * from the right while its width grows, then puts its measured layout back. Back key events are
 * kept out of pre-IME dispatch, and the text cursor drawable is replaced through the public API
 * or, on older releases, through reflection.
 */
package com.alibaba.android.search.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.dingtalkui.icon.DtIconFontDrawable;
import com.alibaba.android.dingtalkui.utils.ContextUtils;
import com.alibaba.android.search.R;
import com.alibaba.android.rimet.widget.commHead.ViewWrapper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.reflect.Field;

public class GlobalSearchView extends SearchView {

    /**
     * Static hook checked at the start of each method; when it reports support for that method's
     * key, the call goes to it and the body is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Null until initSearchView reaches the lookup of the framework edit frame; getSearchFrame
     * returns it as it stands.
     */
    private LinearLayout searchFrame;
    /**
     * Set to this view itself by initSearchView.
     */
    private GlobalSearchView searchView;

    public GlobalSearchView(Context context) {
        super(context);
    }

    public GlobalSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Animates view once, after its first layout: at the next pre-draw it records the measured
     * width and x. Over 300 ms it then moves x from 150 px to the right back to its place while
     * the width grows from 400 px to the measured width. listener gets the set's callbacks, and a
     * second listener puts width and position back when the set ends or is cancelled.
     */
    public void animHead(final View view, final AnimatorListenerAdapter listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57760")) {
            ipChange.ipc$dispatch("57760", new Object[]{this, view, listener});
            return;
        }
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            private static transient IpChange $ipChange;

            @Override
            public boolean onPreDraw() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "57741")) {
                    return ((Boolean) ipChange.ipc$dispatch("57741", new Object[]{this})).booleanValue();
                }
                // Removed at once so the animation runs for the first pre-draw only; returning
                // true below lets that frame draw.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                ThreadManager.post(2, new Runnable() {

                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "57731")) {
                            ipChange.ipc$dispatch("57731", new Object[]{this});
                            return;
                        }
                        // Read here, after layout, so width and x are the final measured values
                        // that the animation ends at.
                        final int width = view.getWidth();
                        ViewWrapper wrapper = new ViewWrapper(view);
                        final float x = view.getX();
                        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "x", x + 150.0f, x);
                        ObjectAnimator widthAnim = ObjectAnimator.ofInt(wrapper, "width", 400, width);
                        AnimatorSet set = new AnimatorSet();
                        set.playTogether(alphaAnim, widthAnim);
                        set.setDuration(300L);
                        set.addListener(listener);
                        set.start();
                        // Resets the layout width and x to the recorded values on both end and
                        // cancel, so the view does not stay at an animated width or offset.
                        set.addListener(new AnimatorListenerAdapter() {

                            private static transient IpChange $ipChange;

                            // Puts the view back to its full width at its original position.
                            private void restoreLayout() {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "57710")) {
                                    ipChange.ipc$dispatch("57710", new Object[]{this});
                                    return;
                                }
                                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                layoutParams.width = width;
                                view.setLayoutParams(layoutParams);
                                view.setX(x);
                                view.requestLayout();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "57696")) {
                                    ipChange.ipc$dispatch("57696", new Object[]{this, animation});
                                    return;
                                }
                                super.onAnimationCancel(animation);
                                restoreLayout();
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "57704")) {
                                    ipChange.ipc$dispatch("57704", new Object[]{this, animation});
                                    return;
                                }
                                super.onAnimationEnd(animation);
                                restoreLayout();
                            }
                        });
                    }
                });
                return true;
            }
        });
    }

    /**
     * Returning false leaves back events unconsumed here, so they go on to the input method; other
     * keys use the superclass dispatch.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57768")) {
            return ((Boolean) ipChange.ipc$dispatch("57768", new Object[]{this, event})).booleanValue();
        }
        // The back key is not handled before the IME.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEventPreIme(event);
        }
        return false;
    }

    public LinearLayout getSearchFrame() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57775")) {
            return (LinearLayout) ipChange.ipc$dispatch("57775", new Object[]{this});
        }
        return this.searchFrame;
    }

    /**
     * Styles this SearchView and returns it. hintStr is a string resource id shown as the hint,
     * and requestFocus moves focus into the text field. Each internal child is looked up by
     * resource name; if a lookup or cast fails, the exception is printed, the remaining steps are
     * skipped and the view is still returned partly styled.
     */
    public SearchView initSearchView(Activity activity, int hintStr, boolean requestFocus) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57782")) {
            return (SearchView) ipChange.ipc$dispatch("57782", new Object[]{this, activity, Integer.valueOf(hintStr), Boolean.valueOf(requestFocus)});
        }
        this.searchView = this;
        // A very large maximum width lets the view take the space its parent offers.
        setMaxWidth(10000);
        // Keeps the text field expanded instead of collapsing to an icon.
        this.searchView.setIconifiedByDefault(false);
        SearchManager searchManager = (SearchManager) activity.getSystemService("search");
        try {
            this.searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
            // Framework ids are resolved at run time by name; a name that is not found gives id 0
            // and a null view, which throws at the next call and ends the try block.
            this.searchFrame = (LinearLayout) this.searchView.findViewById(this.searchView.getContext().getResources().getIdentifier("search_edit_frame", "id", "android"));
            this.searchFrame.setBackground(ContextCompat.getDrawable(activity, R.drawable.search_frame_conor_bg));
            LinearLayout.LayoutParams frameLayoutParam = (LinearLayout.LayoutParams) this.searchFrame.getLayoutParams();
            // Margins are converted from dp: 6 above and below, none on the left, 10 on the right.
            frameLayoutParam.topMargin = AndTools.dp2px(activity.getApplicationContext(), 6.0f);
            frameLayoutParam.bottomMargin = frameLayoutParam.topMargin;
            frameLayoutParam.leftMargin = 0;
            frameLayoutParam.rightMargin = AndTools.dp2px(activity.getApplicationContext(), 10.0f);
            this.searchFrame.setLayoutParams(frameLayoutParam);
            LinearLayout plate = (LinearLayout) this.searchView.findViewById(this.searchView.getContext().getResources().getIdentifier("search_plate", "id", "android"));
            ((LinearLayout.LayoutParams) plate.getLayoutParams()).leftMargin = AndTools.dp2px(activity.getApplicationContext(), 8.0f);
            plate.setBackgroundResource(R.drawable.global_search_plate_selector);
            EditText searchPlate = (EditText) this.searchView.findViewById(this.searchView.getContext().getResources().getIdentifier("search_src_text", "id", "android"));
            searchPlate.setHintTextColor(activity.getResources().getColor(R.color.search_hint_color));
            searchPlate.setHint(activity.getString(hintStr));
            searchPlate.setGravity(Gravity.CENTER_VERTICAL);
            setCursorDrawableColor(searchPlate);
            searchPlate.setTextColor(-16777216);
            // The unit matches the pixel value that is read here.
            searchPlate.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ContextUtils.getDimensionPixelOffset(R.dimen.dp16));
            searchPlate.setPadding(0, 0, 0, 0);
            if (requestFocus) {
                searchPlate.requestFocus();
            }
            // The search icon becomes a font-glyph drawable in the shared icon colour, 16 dp
            // square with a 12 dp left margin.
            ImageView icon = (ImageView) this.searchView.findViewById(this.searchView.getContext().getResources().getIdentifier("search_mag_icon", "id", "android"));
            int iconColorRes = com.alibaba.android.dingtalkbase.R.color.ui_common_level1_icon_bg_color;
            icon.setImageDrawable(new DtIconFontDrawable(ContextUtils.getString(com.alibaba.android.dingtalkbase.R.string.icon_search), ContextUtils.getColor(iconColorRes)));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) icon.getLayoutParams();
            layoutParams.width = AndTools.dp2px(activity.getApplicationContext(), 16.0f);
            layoutParams.height = layoutParams.width;
            layoutParams.leftMargin = AndTools.dp2px(activity.getApplicationContext(), 12.0f);
            // Close button: 8 dp horizontal padding, a centred 38 dp square slot, and a 15 dp
            // square glyph with 1.5 dp inner padding in the same colour as the search icon.
            ImageView closeBtn = (ImageView) this.searchView.findViewById(this.searchView.getContext().getResources().getIdentifier("search_close_btn", "id", "android"));
            closeBtn.setPadding(AndTools.dp2px(activity.getApplicationContext(), 8.0f), 0, AndTools.dp2px(activity.getApplicationContext(), 8.0f), 0);
            DtIconFontDrawable closeDrawable = new DtIconFontDrawable(ContextUtils.getString(com.alibaba.android.dingtalkbase.R.string.icon_roundclose_fill), ContextUtils.getColor(iconColorRes));
            closeDrawable.setIntrinsicWidth(AndTools.dp2px(activity.getApplicationContext(), 15.0f));
            closeDrawable.setIntrinsicHeight(closeDrawable.getIntrinsicWidth());
            closeDrawable.setPadding(AndTools.dp2px(activity.getApplicationContext(), 1.5f));
            closeBtn.setImageDrawable(closeDrawable);
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) closeBtn.getLayoutParams();
            layoutParams2.gravity = 17;
            layoutParams2.width = AndTools.dp2px(activity.getApplicationContext(), 38.0f);
            layoutParams2.height = layoutParams2.width;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.searchView;
    }

    /**
     * Sets the text cursor to the search_cursor drawable. From API 29 the public setter is used;
     * earlier releases get the drawable id written into TextView's private mCursorDrawableRes
     * field by reflection. Any exception is swallowed, so on failure the cursor keeps its default
     * look.
     */
    public void setCursorDrawableColor(EditText editText) {
        Field cursorDrawableField;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57801")) {
            ipChange.ipc$dispatch("57801", new Object[]{this, editText});
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                editText.setTextCursorDrawable(com.alibaba.android.dingtalkbase.R.drawable.search_cursor);
                return;
            }
            cursorDrawableField = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorDrawableField.setAccessible(true);
            cursorDrawableField.set(editText, Integer.valueOf(com.alibaba.android.dingtalkbase.R.drawable.search_cursor));
        } catch (Exception e) {
        }
    }
}
