package com.im.av.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pnf.dex2jar9;

import unnamed.R;

public class WxAlertDialog extends AlertDialog implements DialogInterface {

    private WxAlertController mAlert;
    
    // whether a touch outside the content panel dismisses the dialog
    private boolean canceledOnTouchOutside;

    protected WxAlertDialog() {
        super(null);
    }

    @Override
    public Button getButton(int whichButton) {
        Button button = null;
        switch (whichButton) {
            case -2:
                button = mAlert.buttonNegative;
                break;
            case -1:
                button = mAlert.buttonPositive;
                break;
            case -3:
                button = mAlert.buttonNeutral;
                break;
        }
        return button;
    }

    @Override
    public ListView getListView() {
        return null;
    }
    
    @Override
    public void setTitle(CharSequence title) {
        dex2jar9.mark(dex2jar9.isEnabled() ? 1 : 0);
        super.setTitle(title);
        mAlert.title = title;
        if (mAlert.titleView != null) {
            mAlert.titleView.setText(title);
        }
    }
    
    @Override
    public void setCustomTitle(View customTitleView) {
        mAlert.customTitleView = customTitleView;
    }

    /**
     * Sets the message to display.
     * 
     * @param message The message to display in the dialog.
     */
    @Override
    public void setMessage(CharSequence message) {
        dex2jar9.mark(dex2jar9.isEnabled() ? 1 : 0);
        mAlert.message = message;
        if (mAlert.messageView != null) {
            mAlert.messageView.setText(message);
        }
    }

    /**
     * Set the view to display in that dialog.
     */
    @Override
    public void setView(View view) {
        dex2jar9.mark(dex2jar9.isEnabled() ? 1 : 0);
        mAlert.customView = view;
        mAlert.viewSpacingSpecified = false;
    }
    
    /**
     * Set the view to display in that dialog, specifying the spacing to appear around that
     * view.
     * @param view The view to show in the content area of the dialog
     * @param viewSpacingLeft Extra space to appear to the left of {@code view}
     * @param viewSpacingTop Extra space to appear above {@code view}
     * @param viewSpacingRight Extra space to appear to the right of {@code view}
     * @param viewSpacingBottom Extra space to appear below {@code view}
     */
    @Override
    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight,
            int viewSpacingBottom) {
        dex2jar9.mark(dex2jar9.isEnabled() ? 1 : 0);
        mAlert.customView = view;
        mAlert.viewSpacingSpecified = true;
        mAlert.viewSpacingLeft = viewSpacingLeft;
        mAlert.viewSpacingTop = viewSpacingTop;
        mAlert.viewSpacingRight = viewSpacingRight;
        mAlert.viewSpacingBottom = viewSpacingBottom;
    }

    /**
     * Sets a click listener or a message to be sent when the button is clicked.
     * You only need to pass one of {@code listener} or {@code msg}.
     * 
     * @param whichButton Which button, can be one of
     *            {@link BUTTON_POSITIVE}, {@link BUTTON_NEUTRAL}, or
     *            {@link BUTTON_NEGATIVE}
     * @param text The text to display in positive button.
     * @param msg The {@link Message} to be sent when clicked.
     */
    @Override
    public void setButton(int whichButton, CharSequence text, Message msg) {
        mAlert.setButtonInternal(whichButton, text, null, msg);
    }
    
    /**
     * Sets a click listener or a message to be sent when the button is clicked.
     * You only need to pass one of {@code listener} or {@code msg}.
     * 
     * @param whichButton Which button, can be one of
     *            {@link BUTTON_POSITIVE}, {@link BUTTON_NEUTRAL}, or
     *            {@link BUTTON_NEGATIVE}
     * @param text The text to display in positive button.
     * @param listener The {@link DialogInterface.OnClickListener} to use.
     */
    @Override
    public void setButton(int whichButton, CharSequence text,
            DialogInterface.OnClickListener listener) {
        mAlert.setButtonInternal(whichButton, text, listener, null);
    }

    /**
     * @deprecated Use {@link #setButton(int, CharSequence, Message)} with
     *             {@link DialogInterface.BUTTON_POSITIVE}.
     */
    @Deprecated
    @Override
    public void setButton(CharSequence text, Message msg) {
        setButton(BUTTON_POSITIVE, text, msg);
    }
    
    /**
     * @deprecated Use {@link #setButton(int, CharSequence, Message)} with
     *             {@link DialogInterface.BUTTON_NEGATIVE}.
     */
    @Deprecated
    @Override
    public void setButton2(CharSequence text, Message msg) {
        setButton(BUTTON_NEGATIVE, text, msg);
    }

    /**
     * @deprecated Use {@link #setButton(int, CharSequence, Message)} with
     *             {@link DialogInterface.BUTTON_NEUTRAL}.
     */
    @Deprecated
    @Override
    public void setButton3(CharSequence text, Message msg) {
        setButton(BUTTON_NEUTRAL, text, msg);
    }
    
    /**
     * @deprecated Use {@link #setButton(int, CharSequence,
     *             android.content.DialogInterface.OnClickListener)} with
     *             {@link DialogInterface.BUTTON_POSITIVE}.
     */
    @Deprecated
    @Override
    public void setButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, listener);
    }
    
    /**
     * @deprecated Use {@link #setButton(int, CharSequence,
     *             android.content.DialogInterface.OnClickListener)} with
     *             {@link DialogInterface.BUTTON_NEGATIVE}.
     */
    @Deprecated
    @Override
    public void setButton2(CharSequence text, final DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener);
    }
    
    /**
     * @deprecated Use {@link #setButton(int, CharSequence,
     *             android.content.DialogInterface.OnClickListener)} with
     *             {@link DialogInterface.BUTTON_NEUTRAL}.
     */
    @Deprecated
    @Override
    public void setButton3(CharSequence text, final DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEUTRAL, text, listener);
    }

    /**
     * Sets the resId for the drawable to be used as the icon on the title.
     */
    @Override
    public void setIcon(int resId) {
        dex2jar9.mark(dex2jar9.isEnabled() ? 1 : 0);
        mAlert.iconId = resId;
        if (mAlert.iconView != null) {
            if (resId > 0) {
                mAlert.iconView.setImageResource(mAlert.iconId);
            } else if (resId == 0) {
                mAlert.iconView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Sets the Drawable to be used as the icon on the title.
     */
    @Override
    public void setIcon(Drawable icon) {
        dex2jar9.mark(dex2jar9.isEnabled() ? 1 : 0);
        mAlert.iconDrawable = icon;
        if (mAlert.iconView != null && mAlert.iconDrawable != null) {
            mAlert.iconView.setImageDrawable(icon);
        }
    }
    
    @Override
    public void setInverseBackgroundForced(boolean forceInverseBackground) {
        mAlert.setForceInverseBackground(forceInverseBackground);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar9.mark(dex2jar9.isEnabled() ? 1 : 0);
        if (mAlert.customView == null || !WxAlertController.hasTextEditor(mAlert.customView)) {
            mAlert.window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        mAlert.window.setContentView(0);

        final LinearLayout textPanel = (LinearLayout)mAlert.window
                .findViewById(R.id.contentPanel);
        mAlert.scrollView = (ScrollView)mAlert.window.findViewById(R.id.scrollView);
        mAlert.scrollView.setFocusable(false);

        mAlert.messageView = (TextView)mAlert.window.findViewById(R.id.message);
        if (mAlert.messageView != null) {
            if (mAlert.message != null) {
                mAlert.messageView.setText(mAlert.message);
            } else {
                mAlert.messageView.setVisibility(View.GONE);
                mAlert.scrollView.removeView(mAlert.messageView);
                textPanel.setVisibility(View.GONE);
            }
        }
        
        // bit 1: positive, bit 2: negative, bit 4: neutral
        int whichButtons = 0;
        
        mAlert.buttonPositive = (Button)mAlert.window.findViewById(R.id.button1);
        mAlert.buttonPositive.setOnClickListener(null);
        if (TextUtils.isEmpty(mAlert.positiveText)) {
            mAlert.buttonPositive.setVisibility(View.GONE);
        } else {
            mAlert.buttonPositive.setText(mAlert.positiveText);
            mAlert.buttonPositive.setVisibility(View.VISIBLE);
            whichButtons = 1;
        }

        mAlert.buttonNegative = (Button)mAlert.window.findViewById(R.id.button2);
        mAlert.buttonNegative.setOnClickListener(null);
        if (TextUtils.isEmpty(mAlert.negativeText)) {
            mAlert.buttonNegative.setVisibility(View.GONE);
        } else {
            mAlert.buttonNegative.setText(mAlert.negativeText);
            mAlert.buttonNegative.setVisibility(View.VISIBLE);
            whichButtons |= 2;
        }

        mAlert.buttonNeutral = (Button)mAlert.window.findViewById(R.id.button3);
        mAlert.buttonNeutral.setOnClickListener(null);
        if (TextUtils.isEmpty(mAlert.neutralText)) {
            mAlert.buttonNeutral.setVisibility(View.GONE);
        } else {
            mAlert.buttonNeutral.setText(mAlert.neutralText);
            mAlert.buttonNeutral.setVisibility(View.VISIBLE);
            whichButtons |= 4;
        }

        /*
         * If we only have 1 button it should be centered on the layout and
         * expand to fill 50% of the available space.
         */
        // only one button is shown.
        if (whichButtons == 1) {
            mAlert.centerButton(mAlert.buttonPositive);
        } else if (whichButtons == 2) {
            mAlert.centerButton(mAlert.buttonNegative);
        } else if (whichButtons == 4) {
            mAlert.centerButton(mAlert.buttonNeutral);
        }

        boolean hasButtons = whichButtons != 0;

        mAlert.parentPanel = mAlert.window.findViewById(R.id.parentPanel);
        mAlert.centerPanel = mAlert.window.findViewById(R.id.pcenterPanel);
        
        boolean hasTitle = true;
        
        final LinearLayout topPanel = (LinearLayout)mAlert.window.findViewById(R.id.topPanel);
        if (mAlert.customTitleView != null) {
            // Add the custom title view directly to the topPanel layout
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            
            topPanel.addView(mAlert.customTitleView, lp);

            // Hide the title template
            mAlert.window.findViewById(R.id.title_template).setVisibility(
                    View.GONE);
        } else {
            final boolean hasTextTitle = !TextUtils.isEmpty(mAlert.title);
            mAlert.iconView = (ImageView)mAlert.window.findViewById(R.id.icon);
            if (hasTextTitle) {
                /* Display the title if a title is supplied, else hide it */
                mAlert.titleView = (TextView)mAlert.window.findViewById(R.id.alertTitle);
                mAlert.titleView.setText(mAlert.title);
                /*
                 * Do this last so that if the user has supplied any icons we
                 * use them instead of the default ones. If the user has
                 * specified 0 then make it hidden
                 */
                if (mAlert.iconId > 0) {
                    mAlert.iconView.setImageResource(mAlert.iconId);
                } else if (mAlert.iconDrawable != null) {
                    mAlert.iconView.setImageDrawable(mAlert.iconDrawable);
                } else if (mAlert.iconId == 0) {
                    /*
                     * Apply the padding from the icon to ensure the title is
                     * aligned correctly.
                     */
                    mAlert.titleView.setPadding(mAlert.iconView.getPaddingLeft(),
                            mAlert.iconView.getPaddingTop(), mAlert.iconView.getPaddingRight(),
                            mAlert.iconView.getPaddingBottom());
                    mAlert.iconView.setVisibility(View.GONE);
                }
            } else {
                // Hide the title template
                mAlert.window.findViewById(R.id.title_template)
                        .setVisibility(View.GONE);
                mAlert.iconView.setVisibility(View.GONE);
                hasTitle = false;
            }
        }

        View buttonPanel = mAlert.window.findViewById(R.id.buttonPanel);
        if (!hasButtons) {
            buttonPanel.setVisibility(View.GONE);
        }

        FrameLayout customPanel = null;
        if (mAlert.customView != null) {
            customPanel = (FrameLayout) mAlert.window.findViewById(R.id.customPanel);
            final FrameLayout custom = (FrameLayout) mAlert.window.findViewById(R.id.custom);
            custom.addView(mAlert.customView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (mAlert.viewSpacingSpecified) {
                custom.setPadding(mAlert.viewSpacingLeft, mAlert.viewSpacingTop, mAlert.viewSpacingRight,
                        mAlert.viewSpacingBottom);
            }
        } else {
            mAlert.window.findViewById(R.id.customPanel).setVisibility(View.GONE);
        }

        final View divider = mAlert.window.findViewById(R.id.titleDivider);

        if (hasTitle) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }

        View[] views = new View[4];
        boolean[] light = new boolean[4];
        
        int pos = 0;
        if (hasTitle) {
            views[pos] = topPanel;
            light[pos] = true;
            pos++;
        }
        views[pos] = (textPanel.getVisibility() == View.GONE) ? null : textPanel;
        light[pos] = true;
        pos++;
        if (customPanel != null) {
            views[pos] = customPanel;
            light[pos] = true;
            pos++;
        }
        if (hasButtons) {
            views[pos] = buttonPanel;
            light[pos] = true;
        }
        
        if (canceledOnTouchOutside) {
            if (mAlert.parentPanel == null) {
                mAlert.window.setContentView(0);
                mAlert.parentPanel = mAlert.window.findViewById(R.id.parentPanel);
            }
            final View parentPanelView = mAlert.parentPanel;
            
            if (mAlert.centerPanel == null) {
                mAlert.window.setContentView(0);
                mAlert.centerPanel = mAlert.window.findViewById(R.id.contentPanel);
            }
            final View centerPanelView = mAlert.centerPanel;
    
            parentPanelView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dex2jar9.mark(dex2jar9.isEnabled() ? 1 : 0);
                    int x = (int)event.getRawX();
                    int y = (int)event.getRawY();
                    // Raw coordinates are on screen, so the panel's rectangle is taken on screen too.
                    int[] location = new int[2];
                    centerPanelView.getLocationOnScreen(location);
                    Rect outRect = new Rect(location[0], location[1],
                            location[0] + centerPanelView.getWidth(), location[1] + centerPanelView.getHeight());
                    if (!outRect.contains(x, y)) {
                        dismiss();
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        dex2jar9.mark(dex2jar9.isEnabled() ? 1 : 0);
        if (mAlert.scrollView != null && mAlert.scrollView.executeKeyEvent(event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        dex2jar9.mark(dex2jar9.isEnabled() ? 1 : 0);
        if (mAlert.scrollView != null && mAlert.scrollView.executeKeyEvent(event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        dex2jar9.mark(dex2jar9.isEnabled() ? 1 : 0);
        if (Build.MODEL.matches("LG-.*") && Build.VERSION.SDK_INT == 8 ) {
            if (getWindow().superDispatchTouchEvent(ev)) {
                return true;
            } else {
                return onTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        canceledOnTouchOutside = cancel;
    }

}
