/*
 * Builds the passcode page in code as a centred vertical column: a title, a numeric masked field
 * capped at PWD_LENGTH digits, an error line and a settings link. Every edit of the field passes
 * the whole text to onPwdContentChanged, and the subclass answers through setErrorTip, shake and
 * clearPwdContentDelay. The delayed clears are posted on a main-looper handler, and onDestroy
 * empties that handler so no clear runs after the page is gone.
 */
package com.alibaba.android.user.pwd.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.animation.CycleInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.user.UserBaseActivity;

/**
 * Passcode entry page: a title, a 4-character passcode field, an error line and a link to the
 * passcode settings. Subclasses react to each change of the typed text in onPwdContentChanged.
 */
public abstract class BasePwdActivity extends UserBaseActivity {

    /**
     * The LengthFilter below drops any character beyond this count, so the typed text never has
     * more than 4 characters.
     */
    public static final int PWD_LENGTH = 4;

    /**
     * Bound to the main looper so a delayed clear runs on the UI thread, where the field may be
     * touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    protected TextView titleView;
    protected TextView errorTipView;
    protected EditText pwdInput;
    protected TextView settingsLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts 24 dp to pixels; at density 1.5 this is 36 px, and the cast drops any fraction.
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);

        titleView = new TextView(this);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);

        pwdInput = new EditText(this);
        // The number class with the password variation gives a digit keypad and masks what is
        // typed.
        pwdInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Extra characters are cut off, so pasting "123456" leaves "1234" in the field.
        pwdInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PWD_LENGTH)});
        pwdInput.setGravity(Gravity.CENTER);
        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also fires for setText("") from clearPwdContentDelay, so the subclass then
                // receives ""; a null text is passed on as "".
                onPwdContentChanged(s == null ? "" : s.toString());
            }
        });
        root.addView(pwdInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        errorTipView = new TextView(this);
        errorTipView.setTextColor(0xFFFF5A5A);
        errorTipView.setGravity(Gravity.CENTER);
        root.addView(errorTipView);

        settingsLink = new TextView(this);
        settingsLink.setText(com.alibaba.android.user.R.string.manage_security_passcode);
        settingsLink.setGravity(Gravity.CENTER);
        settingsLink.setPadding(0, pad, 0, 0);
        settingsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPasswordSettings();
            }
        });
        root.addView(settingsLink);
        setContentView(root);
    }

    /** Called with the whole typed text each time it changes. */
    protected abstract void onPwdContentChanged(String content);

    public void setPwdTitle(String title) {
        // The views exist only after onCreate, so calls made before then are ignored.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Sets the activity title, not titleView; setPwdTitle changes the text above the field.
     */
    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setErrorTip(String tip) {
        if (errorTipView != null) {
            errorTipView.setText(tip);
            // INVISIBLE rather than GONE keeps the line's space, so the field does not move when a
            // tip comes or goes; null and "" both hide it.
            errorTipView.setVisibility(tip == null || tip.length() == 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public void showBackButton() {
        // Depending on the theme there may be no action bar, and then nothing happens.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /** Empties the passcode field after delayMillis, so the user sees the last digit first. */
    public void clearPwdContentDelay(long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delay may end while the page is finishing; clearing calls
                // onPwdContentChanged("") through the watcher.
                if (pwdInput != null && !isFinishing()) {
                    pwdInput.setText("");
                }
            }
        }, delayMillis);
    }

    /** Shakes the passcode field to show a wrong entry. */
    public void shake() {
        if (pwdInput == null) {
            return;
        }
        // With CycleInterpolator(4) the offset follows a sine of four cycles in 500 ms, so the
        // field swings between 20 px right and 20 px left and ends at rest.
        TranslateAnimation animation = new TranslateAnimation(0, 20, 0, 0);
        animation.setInterpolator(new CycleInterpolator(4));
        animation.setDuration(500);
        pwdInput.startAnimation(animation);
    }

    /** Opens the page where the passcode is changed; the settings link calls it. */
    protected void openPasswordSettings() {
    }

    /** Opens the chats this passcode guards; pages that guard chats override it. */
    protected void openBurnChatSession() {
    }

    @Override
    protected void onDestroy() {
        // Drops clears that are still pending, so none runs on a destroyed page.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
