/*
 * Decides, each time the web engine asks for a soft keyboard on a focused input, whether to show a
 * custom in-app keyboard or let the system keyboard appear. displaySoftKeyboard goes through
 * displayKeyboard, which takes the custom path for numeric input classes, or when setKeyboardType
 * has stored a non-empty type and the "custom_keyboard" config is "YES". The keyboard provider is
 * created lazily and wired to inputOperator, so confirm and hide actions from the keyboard come
 * back into this class. After a show or hide, the keyboard's rect and a CustomKeyBoard flag are
 * sent as JSON to the callback from the latest display request. hideCustomKeyboard always clears
 * keyboardType, so setKeyboardType must run again before the next focus for a custom type to
 * apply.
 */
package com.mpaas.mriver.uc.webview;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.DimensionUtil;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.uc.webview.export.extension.UCExtension;

import org.json.JSONObject;

public class UCNumberInputKeyboard implements UCExtension.OnSoftKeyboardListener {

    private UCWebView webView;
    private MRInputBoardProvider inputBoardProvider;
    private App app;
    /**
     * Holds the type from setKeyboardType: an empty string when null was passed, and null after
     * any hideCustomKeyboard call; only a non-empty value enables the custom path in
     * displayKeyboard.
     */
    private String keyboardType;
    /**
     * The engine callback from the most recent displaySoftKeyboard call; sendKeyboardRect and
     * hideCustomKeyboard report the keyboard rect JSON to it.
     */
    private ValueCallback<String> callback;
    /**
     * Time in milliseconds of the last display request that actually showed a keyboard; later
     * requests within 200 ms of it are answered true without showing again.
     */
    private long lastDisplayTime;

    /**
     * Registered on the provider in getInputBoardProvider. Confirm is forwarded as
     * "keyboardConfirm" to the active page's render only when app, active page and render are all
     * non-null; app is set by setKeyboardType and cleared by destroy.
     */
    private H5InputOperator inputOperator = new H5InputOperator() {
        @Override
        public void onKeyboardConfirm() {
            if (UCNumberInputKeyboard.this.app != null && UCNumberInputKeyboard.this.app.getActivePage() != null && UCNumberInputKeyboard.this.app.getActivePage().getRender() != null) {
                EngineUtils.sendToRender(UCNumberInputKeyboard.this.app.getActivePage().getRender(), "keyboardConfirm", null, null);
            }
        }

        @Override
        public void resizeAndHideKeyboard() {
            // After 200 ms on the web view's queue, the focused page element is blurred and then
            // the custom keyboard is hidden, which also sends an empty rect to the callback.
            webView.getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.sendBlurToFocusElement();
                    hideCustomKeyboard();
                }
            }, 200);
        }
    };

    public UCNumberInputKeyboard(UCWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean displaySoftKeyboard(String tag, int inputType, ValueCallback<String> callback) {//NOSONAR
        RVLogger.d("UCNumberInputKeyboard", "inputType: " + inputType);
        return displayKeyboard(inputType, callback);
    }

    /**
     * Example: TYPE_CLASS_NUMBER with the decimal flag is numeric, so the custom keyboard is shown
     * with a null type; a text input after setKeyboardType("idcard") with the config at "YES"
     * shows it with type "idcard"; a text input with neither hides any shown custom keyboard and
     * returns false.
     */
    private boolean displayKeyboard(int inputType, ValueCallback<String> callback) {
        RVLogger.d("UCNumberInputKeyboard", "displayKeyboard: " + inputType);
        long currentTime = System.currentTimeMillis();
        // Example: last display at 1000 and this call at 1150 gives 150 < 200, so the call returns
        // true at the fast-display check.
        boolean fastDisplay = lastDisplayTime != -1 && currentTime - lastDisplayTime < 200;
        // Stored before any early return, so even a fast repeat or a system-keyboard request
        // redirects later reports to the newest callback.
        this.callback = callback;
        boolean isNumeric = isNumericInputType(inputType);
        boolean customKeyboard = isCustomKeyboardEnabled() && !TextUtils.isEmpty(keyboardType);
        if (!isNumeric && !customKeyboard) {
            RVLogger.d("UCNumberInputKeyboard", "show system keyboard");
            if (getInputBoardProvider() != null && getInputBoardProvider().isKeyboardShown()) {
                hideCustomKeyboard();
            }
            return false;
        }
        // This check comes after the system-keyboard branch, so a fast request for a non-custom
        // input still returns false.
        if (fastDisplay) {
            RVLogger.debug("UCNumberInputKeyboard", "fast display keyboard return true");
            return true;
        }
        // Updated only when a keyboard is really shown, so the 200 ms window counts from the last
        // real show.
        lastDisplayTime = currentTime;
        hideSoftInput(webView.getView());
        // Without a custom type the provider type is reset to null, so a type set for an earlier
        // field is not reused.
        if (customKeyboard){
            RVLogger.d("UCNumberInputKeyboard", "setKeyboardType: " + keyboardType);
            MRInputBoardProvider provider = getInputBoardProvider();
            provider.setKeyboardType(keyboardType);
        }else{
            MRInputBoardProvider provider = getInputBoardProvider();
            provider.setKeyboardType(null);
        }
        return showCustomKeyboard();
    }

    private boolean isNumericInputType(int inputType) {
        // Only the number class counts. Signed and decimal flags share bits with text flags.
        return (inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER;
    }

    /**
     * 是否开启自定义键盘
     */
    private static boolean isCustomKeyboardEnabled() {
        // Only the exact, case-sensitive value "YES" enables the feature; a missing key yields ""
        // and disables it.
        String keyboardConfig = RVProxy.get(RVConfigService.class).getConfig("custom_keyboard", "");
        return TextUtils.equals(keyboardConfig, "YES");
    }

    /**
     * 显示自定义键盘
     */
    private boolean showCustomKeyboard() {
        RVLogger.d("UCNumberInputKeyboard", "showCustomKeyboard");
        // Returns true only when the provider has a keyboard view after showKeyboard; with no
        // view, or on any exception, it falls back to the system keyboard and reports
        // CustomKeyBoard 0.
        try {
            getInputBoardProvider().showKeyboard();
            if (getInputBoardProvider().getKeyboard() == null) {
                toggleSoftInput();
                sendKeyboardRect(false);
                return false;
            } else {
                sendKeyboardRect(true);
                return true;
            }
        } catch (Exception e) {
            RVLogger.e("UCNumberInputKeyboard", e);
        }
        toggleSoftInput();
        sendKeyboardRect(false);
        return false;
    }

    /**
     * Does nothing when the provider has no keyboard view. Otherwise the measurement runs later on
     * the keyboard view's message queue; JSON or callback errors are logged and swallowed.
     */
    private void sendKeyboardRect(boolean show) {
        RVLogger.d("UCNumberInputKeyboard", "showCustomKeyboardCallback: " + show);
        if (getInputBoardProvider() != null && getInputBoardProvider().getKeyboard() != null) {
            getInputBoardProvider().getKeyboard().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject result = new JSONObject();
                        Rect rect = getKeyboardRect();
                        result.put("keyboard-screen-rect-left", rect.left);
                        result.put("keyboard-screen-rect-top", rect.top);
                        result.put("keyboard-screen-rect-right", rect.right);
                        result.put("keyboard-screen-rect-bottom", rect.bottom);
                        result.put("CustomKeyBoard", show ? 1 : 0);
                        if (UCNumberInputKeyboard.this.callback != null) {
                            UCNumberInputKeyboard.this.callback.onReceiveValue(result.toString());
                        }
                        RVLogger.d("UCNumberInputKeyboard", "rect ltrb = " + rect.left + " " + rect.top + " " + rect.right + " " + rect.bottom + ", CustomKeyBoard: " + show);
                    } catch (Exception e){
                        RVLogger.e("UCNumberInputKeyboard", "onReceiveValue exception", e);
                    }
                }
            });
        }
    }

    /**
     * Created once on first use with the web view's context; the operator listener is attached at
     * the same time, so every caller gets a provider already wired to inputOperator.
     */
    private MRInputBoardProvider getInputBoardProvider() {
        if (inputBoardProvider == null) {
            inputBoardProvider = new MRInputBoardProvider();
            inputBoardProvider.init(webView.getView().getContext(), webView);
            inputBoardProvider.setOperateListener(inputOperator);
        }
        return inputBoardProvider;
    }

    /**
     * Falls back to 220 dp, converted by DimensionUtil.dip2px, when there is no keyboard view or
     * it has not been measured yet (height 0).
     */
    private int getKeyboardHeight() {
        if (getInputBoardProvider() != null && getInputBoardProvider().getKeyboard() != null) {
            return getInputBoardProvider().getKeyboard().getHeight() == 0 ? DimensionUtil.dip2px(webView.getView().getContext(), 220) : getInputBoardProvider().getKeyboard().getHeight();
        }
        return DimensionUtil.dip2px(webView.getView().getContext(), 220);
    }

    /**
     * keyboardType is cleared before the shown check, so even a call with nothing shown drops the
     * custom type. When a keyboard was shown, the result is true even if hideKeyboard threw, and
     * the callback gets an all-zero rect with CustomKeyBoard 0.
     */
    private boolean hideCustomKeyboard() {
        keyboardType = null;
        RVLogger.d("UCNumberInputKeyboard", "hideCustomKeyboard");
        if (!getInputBoardProvider().isKeyboardShown()) {
            RVLogger.e("UCNumberInputKeyboard", "!getInputBoardProvider().isKeyboardShown()");
            return false;
        }
        try {
            RVLogger.e("UCNumberInputKeyboard", "getInputBoardProvider().hideKeyboard()");
            getInputBoardProvider().hideKeyboard();
        } catch (Exception e) {
            RVLogger.e("UCNumberInputKeyboard", e);
        }
        if (callback != null) {
            try {
                JSONObject result = new JSONObject();
                Rect rect = new Rect();
                result.put("keyboard-screen-rect-left", rect.left);
                result.put("keyboard-screen-rect-top", rect.top);
                result.put("keyboard-screen-rect-right", rect.right);
                result.put("keyboard-screen-rect-bottom", rect.bottom);
                result.put("CustomKeyBoard", 0);
                RVLogger.d("UCNumberInputKeyboard", "rect ltrb = " + rect.left + " " + rect.top + " " + rect.right + " " + rect.bottom + ", CustomKeyBoard: " + 0);
                callback.onReceiveValue(result.toString());
                return true;
            } catch (Exception e) {
                RVLogger.e("UCNumberInputKeyboard", "hideCustomKeyboard", e);
            }
        }
        return true;
    }

    /**
     * Uses the keyboard's local visible rect moved to its position in the window; e.g. a local
     * rect (0,0,1080,660) at location (0,1680) becomes (0,1680,1080,2340).
     */
    private Rect getKeyboardRect() {
        int[] location = new int[2];
        Rect rect = new Rect();
        Rect r = new Rect();
        if (getInputBoardProvider() != null && getInputBoardProvider().getKeyboard() != null) {
            getInputBoardProvider().getKeyboard().getLocationInWindow(location);
            getInputBoardProvider().getKeyboard().getLocalVisibleRect(rect);
            getInputBoardProvider().getKeyboard().getWindowVisibleDisplayFrame(r);

        }
        // An empty visible rect, or no keyboard view, gives a rect at the origin with right fixed
        // at 1080 and bottom set to getKeyboardHeight().
        if (rect.isEmpty()) {
            rect.right = 1080;
            rect.bottom = getKeyboardHeight();
        } else {
            rect.offsetTo(location[0], location[1]);
        }
        return rect;
    }

    /**
     * Hides the custom keyboard and then the system one; the result is that of the custom hide
     * only.
     */
    public boolean hideAllkeyboard() {
        boolean hideCustomKeyboard = hideCustomKeyboard();
        hideSoftInput(webView.getView());
        return hideCustomKeyboard;
    }


    @Override
    public boolean onFinishComposingText() {
        return false;
    }

    @Override
    public boolean hideSoftKeyboard() {
        hideCustomKeyboard();
        return false;
    }

    /**
     * Toggles the system keyboard only when the input method manager is not active for the web
     * view, passing no show flags and HIDE_NOT_ALWAYS as the hide flag.
     */
    private void toggleSoftInput() {
        if (null == webView) {
            return;
        }
        RVLogger.d("UCNumberInputKeyboard", "toggleSoftInput");
        InputMethodManager imm = (InputMethodManager) webView.getView().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            if (!imm.isActive(webView.getView())) {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Uses the given view's window token; a null view is a no-op.
     */
    private void hideSoftInput(View editText) {
        if (null == editText) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (null != imm) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 2);
        }
    }

    /**
     * After this, keyboard confirms are no longer forwarded because app is null; the provider is
     * released only if it was ever created.
     */
    public void destroy() {
        app = null;
        if (this.inputBoardProvider != null) {
            this.inputBoardProvider.onRelease();
        }
    }

    /**
     * Stores the app, and null becomes "". For "digit", "idcard" or "number" (any case) the system
     * keyboard is hidden and the custom one shown at once with the type as passed, without
     * consulting the custom_keyboard config. "text" hides the custom keyboard, which resets
     * keyboardType to null; other values only take effect at the next displayKeyboard.
     */
    public void setKeyboardType(String type, App app) {
        this.app = app;
        keyboardType = type == null ? "" : type;
        if ("digit".equalsIgnoreCase(keyboardType) || "idcard".equalsIgnoreCase(keyboardType) || "number".equalsIgnoreCase(keyboardType)) {
            RVLogger.d("UCNumberInputKeyboard", "setKeyboardType reset keyboard for custom type");
            hideSoftInput(webView.getView());
            MRInputBoardProvider provider = getInputBoardProvider();
            provider.setKeyboardType(type);
            showCustomKeyboard();
        }
        if ("text".equalsIgnoreCase(keyboardType)) {
            hideCustomKeyboard();
        }
    }
}
