/*
 * Global-layout listener that sizes the email input's drop-down list to fit between the input and
 * the soft keyboard. On each layout pass it measures how far the visible window frame falls short
 * of the root view's height, less the stable bottom inset. A gap over 100 pixels is taken as the
 * keyboard height and stored under a preference key; otherwise the stored value or a 250 dp
 * default is used. The drop-down height is the display height minus the input's screen top, minus
 * its height, minus that keyboard height.
 */
package com.alibaba.alimei.mail.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.pnf.dex2jar5;

import unnamed.ViewFinder;
import unnamed.PreferenceHelper;

/**
 * 根据键盘高度调整邮箱下拉列表的高度
 */
final class MailLoginNativeFragment$10 implements ViewTreeObserver.OnGlobalLayoutListener {
    final MailLoginNativeFragment fragment;
    final View view;

    @Override
    public final void onGlobalLayout() {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        int screenHeight = view.getHeight();
        WindowManager wm = (WindowManager) fragment.getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int totalHeight = outMetrics.heightPixels;
        int stableInsetBottom = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && view.getRootWindowInsets() != null) {
            stableInsetBottom = view.getRootWindowInsets().getStableInsetBottom();
        }
        // Example: a view height of 2000, a visible bottom of 1200 and an inset of 100 give 700,
        // which is read as a keyboard. With no keyboard shown, the gap stays near zero.
        int heightDiff = screenHeight - r.bottom - stableInsetBottom;
        // The 250 dp fallback only applies until a measured height has been stored under the key.
        int keyboardDefault = ViewFinder.dp2px((Context) fragment.getActivity(), 250);
        int keyboardValue = PreferenceHelper.getInt(fragment.getActivity(),
                "quick_reply_keyboard_height",
                keyboardDefault);
        // This is read before the put below. So the listener detaches only when a height was
        // already stored before this pass, and the first pass keeps listening so that a real
        // keyboard height can be captured.
        boolean containKeyboardValue = PreferenceHelper.contains(fragment.getContext(), "quick_reply_keyboard_height");
        // Gaps of 100 pixels or less count as no keyboard and leave the stored or default height
        // in use.
        if (heightDiff > 100) {
            keyboardValue = heightDiff;
            PreferenceHelper.putInt(fragment.getActivity(),
                    "quick_reply_keyboard_height",
                    heightDiff);
        }
        int[] position = new int[2];
        fragment.emailInput.getLocationOnScreen(position);
        // 总高度 - 显示输入框上面部分的高度 - 显示输入框的高度 - 键盘高度 = dropDownHeight高
        int leftSpace = totalHeight - position[1] - fragment.emailInput.getHeight() - keyboardValue;
        // Example: a display of 2400, an input top of 600, an input height of 120 and a keyboard
        // of 800 leave 880 pixels for the list.
        fragment.emailInput.getEditText().setDropDownHeight(leftSpace);
        if (containKeyboardValue) {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    MailLoginNativeFragment$10(MailLoginNativeFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }
}
