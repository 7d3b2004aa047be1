/*
 * Builds its whole view tree in onCreate from the fields and setters filled in before the dialog
 * is shown: a close mark, an optional title, extra line and message, one block per stored page,
 * then a button row. The row takes one of three forms, checked in order: guide form when moreText
 * or confirmText is set, a single button when highlighting is on or only buttonText is set,
 * otherwise a cancel/sure pair. A button without a handler dismisses the dialog. The window is
 * made transparent and four fifths of the screen wide.
 */
package com.alibaba.android.dingtalkbase.widgets.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * "What's new" / guide dialog: an optional title, then one block per page or content entry
 * (a Bundle with "resource" image, "title" and "content"), then either one highlighted button or
 * a cancel/sure pair; a close mark sits in the top corner. The view is built in code, so the
 * dialog needs no layout resource.
 */
public class DDUpgradeDialog extends DDDialog {

    /**
     * Keys read from each page bundle; a missing resource reads as 0 and means no image.
     */
    public static final String KEY_RESOURCE = "resource";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";

    /** Text of the single button (same as the highlighted button). */
    public String buttonText;
    /**
     * Handler of the single button; when null, the single button falls back to the sure handler.
     */
    public View.OnClickListener buttonClickListener;
    /**
     * Handler of the close mark, checked before closeListener and cancelListener.
     */
    public View.OnClickListener closeClickListener;
    /** Guide form: label and handler of the "more" button, left of the confirm button. */
    public String moreText;
    public View.OnClickListener moreListener;
    /** Guide form: label and handler of the confirm button (dismisses when no handler). */
    public String confirmText;
    public View.OnClickListener confirmListener;
    /** Guide form: handler of the close mark (dismisses when no handler). */
    public View.OnClickListener closeListener;
    /** Market form: a line above the message, the message, and the handler of the close mark. */
    public String extraText;
    public String messageText;
    public View.OnClickListener cancelListener;

    /**
     * The dialog's own page list; setPages, setGuideItems and setContent all replace it, so the
     * last call wins.
     */
    private final List<Bundle> mPages = new ArrayList<Bundle>();
    private String mTitleText;
    private String mSureText;
    private String mCancelText;
    private View.OnClickListener mSureClickListener;
    private View.OnClickListener mCancelClickListener;
    /**
     * When true, forces the single-button form even if a sure text is set.
     */
    private boolean mHighLightButton;

    public DDUpgradeDialog(Context context) {
        super(context);
        // Requested in the constructor because window features must be set before onCreate adds
        // the content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setPages(List<Bundle> pages) {
        mPages.clear();
        if (pages != null) {
            // Copies the entries, so later changes to the caller's list do not reach the dialog;
            // null just clears it.
            mPages.addAll(pages);
        }
    }

    /** Guide pages, each a bundle with KEY_RESOURCE, KEY_TITLE and KEY_CONTENT. */
    public void setGuideItems(List<Bundle> guideItems) {
        setPages(guideItems);
    }

    public void setContent(List<Bundle> content) {
        setPages(content);
    }

    public void setTitleText(String title) {
        mTitleText = title;
    }

    public void setSureText(String text) {
        mSureText = text;
    }

    public void setCanelText(String text) {
        mCancelText = text;
    }

    public void setSureClickListener(View.OnClickListener listener) {
        mSureClickListener = listener;
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        mCancelClickListener = listener;
    }

    public void setCloseClickListener(View.OnClickListener listener) {
        closeClickListener = listener;
    }

    public void enableHighLightButton(boolean enable) {
        mHighLightButton = enable;
    }

    public void setHighLightBtnText(String text) {
        buttonText = text;
    }

    public void setHighLightBtnClickListener(View.OnClickListener listener) {
        buttonClickListener = listener;
    }

    private int dp(float value) {
        // Converts dp to pixels and truncates, e.g. 20dp at density 1.5 is 30 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(20), dp(12), dp(20), dp(16));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        // A white fill with 8dp rounded corners; the transparent window background set later lets
        // the corners show.
        root.setBackground(bg);

        TextView close = new TextView(context);
        close.setText("\u00D7");
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        close.setTextColor(0xFF999999);
        close.setGravity(Gravity.END);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first handler set among closeClickListener, closeListener and
                // cancelListener runs; with none set, the close mark dismisses. A handler is not
                // followed by a dismiss.
                if (closeClickListener != null) {
                    closeClickListener.onClick(v);
                } else if (closeListener != null) {
                    closeListener.onClick(v);
                } else if (cancelListener != null) {
                    cancelListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        root.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (!TextUtils.isEmpty(mTitleText)) {
            root.addView(text(mTitleText, 18, 0xFF191F25, true));
        }
        if (!TextUtils.isEmpty(extraText)) {
            root.addView(text(extraText, 14, 0xFF666666, false));
        }
        if (!TextUtils.isEmpty(messageText)) {
            root.addView(text(messageText, 14, 0xFF666666, false));
        }
        // Pages keep list order; null entries are skipped, and each page adds only the image,
        // title and content it has.
        for (Bundle page : mPages) {
            if (page == null) {
                continue;
            }
            int resource = page.getInt(KEY_RESOURCE, 0);
            if (resource != 0) {
                ImageView image = new ImageView(context);
                image.setAdjustViewBounds(true);
                image.setImageResource(resource);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.topMargin = dp(8);
                root.addView(image, lp);
            }
            String title = page.getString(KEY_TITLE);
            if (!TextUtils.isEmpty(title)) {
                root.addView(text(title, 17, 0xFF191F25, true));
            }
            String content = page.getString(KEY_CONTENT);
            if (!TextUtils.isEmpty(content)) {
                root.addView(text(content, 14, 0xFF666666, false));
            }
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams buttonsLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonsLp.topMargin = dp(16);
        // Single button when highlighting is on, or when buttonText is set but no sure text; with
        // both texts set and highlighting off, the pair form is used.
        boolean single = mHighLightButton || (!TextUtils.isEmpty(buttonText) && TextUtils.isEmpty(mSureText));
        // Guide form wins over both other forms: an optional more button, then a confirm button
        // labelled with the platform OK text when confirmText is empty.
        if (!TextUtils.isEmpty(moreText) || !TextUtils.isEmpty(confirmText)) {
            if (!TextUtils.isEmpty(moreText)) {
                buttons.addView(button(moreText, moreListener), weight());
            }
            buttons.addView(button(TextUtils.isEmpty(confirmText) ? context.getString(android.R.string.ok) : confirmText,
                    confirmListener), weight());
        } else if (single) {
            // The label prefers buttonText over the sure text, and the handler prefers
            // buttonClickListener over the sure handler.
            buttons.addView(button(TextUtils.isEmpty(buttonText) ? mSureText : buttonText,
                    buttonClickListener != null ? buttonClickListener : mSureClickListener), weight());
        } else {
            // Pair form: the cancel button appears only when a cancel text is set, so the row may
            // hold just the sure button.
            if (!TextUtils.isEmpty(mCancelText)) {
                buttons.addView(button(mCancelText, mCancelClickListener), weight());
            }
            buttons.addView(button(TextUtils.isEmpty(mSureText) ? context.getString(android.R.string.ok) : mSureText,
                    mSureClickListener), weight());
        }
        root.addView(buttons, buttonsLp);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background keeps the window's own background from covering the
            // rounded white panel.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // Width is four fifths of the screen width, e.g. 1080 px gives 864 px; height wraps
            // the content.
            window.setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private LinearLayout.LayoutParams weight() {
        // Zero width with weight 1 gives every button in the row an equal share, with 4dp margins
        // on either side.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        lp.leftMargin = dp(4);
        lp.rightMargin = dp(4);
        return lp;
    }

    private TextView text(String value, int sp, int color, boolean bold) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        if (bold) {
            view.getPaint().setFakeBoldText(true);
        }
        // The 8dp top padding spaces each text block from the view above it.
        view.setPadding(0, dp(8), 0, 0);
        return view;
    }

    private Button button(String label, final View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setAllCaps(false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    // A button with no handler dismisses; one with a handler leaves dismissing to
                    // that handler.
                    dismiss();
                }
            }
        });
        return button;
    }
}
