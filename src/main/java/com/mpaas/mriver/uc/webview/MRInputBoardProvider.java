/*
 * Builds, shows and hides a number pad at the bottom of the Activity's content view, and turns
 * each key press into a down and an up key event on the web view. The pad is built on first show
 * and reused until the keyboard type changes or onRelease drops it. init must run before
 * showKeyboard, and the done key reaches the page only after setOperateListener.
 */
package com.mpaas.mriver.uc.webview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;

import com.mpaas.mriver.nebula.api.webview.APWebView;

/**
 * The container's number keyboard: a key pad at the bottom of the page's screen whose keys type
 * into the page's focused input; "done" confirms to the page and hides the pad. A keyboard type
 * of "idcard" adds the X key.
 */
class MRInputBoardProvider {
    /**
     * The keys fill three columns row by row: four rows of these keys, then done alone on a fifth
     * row.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", "DEL"};

    private Context context;
    private APWebView webView;
    private H5InputOperator operator;
    private GridLayout keyboard;
    private String keyboardType;

    void init(Context context, APWebView webView) {
        this.context = context;
        this.webView = webView;
    }

    void setOperateListener(H5InputOperator operator) {
        this.operator = operator;
    }

    void setKeyboardType(String type) {
        // The X label is fixed when the pad is built, so a pad of another type is removed and
        // dropped for showKeyboard to rebuild. Setting the same type, including null, keeps the
        // pad.
        if (keyboard != null && !equals(type, keyboardType)) {
            hideKeyboard();
            keyboard = null;
        }
        this.keyboardType = type;
    }

    View getKeyboard() {
        return keyboard;
    }

    boolean isKeyboardShown() {
        // hideKeyboard detaches the pad, so a hidden pad counts as not shown.
        return keyboard != null && keyboard.getParent() != null && keyboard.getVisibility() == View.VISIBLE;
    }

    void showKeyboard() {
        // The pad needs an Activity's content view to sit in; with any other context, nothing is
        // shown.
        if (!(context instanceof Activity)) {
            return;
        }
        if (keyboard == null) {
            keyboard = createKeyboard();
        }
        // The pad is attached only once, full width at the bottom, so later calls only make it
        // visible.
        if (keyboard.getParent() == null) {
            ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            content.addView(keyboard, params);
        }
        keyboard.setVisibility(View.VISIBLE);
    }

    void hideKeyboard() {
        if (keyboard != null && keyboard.getParent() instanceof ViewGroup) {
            ((ViewGroup) keyboard.getParent()).removeView(keyboard);
        }
    }

    /**
     * After release, a later show builds a new pad, and done no longer reaches an operator.
     */
    void onRelease() {
        hideKeyboard();
        keyboard = null;
        operator = null;
    }

    private GridLayout createKeyboard() {
        GridLayout pad = new GridLayout(context);
        pad.setColumnCount(3);
        for (String key : KEYS) {
            addKey(pad, ".".equals(key) && "idcard".equals(keyboardType) ? "X" : key);
        }
        addKey(pad, "done");
        return pad;
    }

    private void addKey(GridLayout pad, final String key) {
        Button button = new Button(context);
        button.setText(key);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKey(key);
            }
        });
        pad.addView(button);
    }

    private void onKey(String key) {
        if ("done".equals(key)) {
            if (operator != null) {
                operator.onKeyboardConfirm();
                operator.resizeAndHideKeyboard();
            }
            hideKeyboard();
            return;
        }
        // Digits map by their offset from KEYCODE_0, because the digit key codes run in order: "7"
        // gives KEYCODE_0 + 7, which is KEYCODE_7.
        int code = "DEL".equals(key) ? KeyEvent.KEYCODE_DEL : "X".equals(key) ? KeyEvent.KEYCODE_X
                : ".".equals(key) ? KeyEvent.KEYCODE_PERIOD : KeyEvent.KEYCODE_0 + (key.charAt(0) - '0');
        webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    private static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
