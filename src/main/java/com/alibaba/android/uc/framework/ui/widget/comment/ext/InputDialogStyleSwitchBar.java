/*
 * A horizontal bar with two icon-font buttons that lets the comment input dialog switch between
 * keyboard input (style 0), quick comments (style 1) and the emotion panel (style 2). The buttons'
 * current text is the only state. A click compares its button's text with
 * R.string.icon_Y_24_keyboard_jianpan to decide whether to report style 0 or that button's own
 * style to the OnSwitchStyleListener. setIconStyle rewrites both texts so that the active panel's
 * button shows that icon. setInitConfig hides each button whose list in the InputCommentConfig is
 * empty.
 */
package com.alibaba.android.uc.framework.ui.widget.comment.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.uc.framework.ui.widget.comment.InputCommentConfig;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

public class InputDialogStyleSwitchBar extends LinearLayout {
    private static transient IpChange $ipChange;
    private IconFontTextView emotionButton;
    /**
     * Receives the chosen style; while it is null, clicks on either button are ignored.
     */
    private OnSwitchStyleListener styleListener;
    private IconFontTextView quickButton;

    public InputDialogStyleSwitchBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Inflation must come before the findViewById calls below, because they look up the icons
        // inside the inflated layout.
        inflate(context, R.layout.layout_comment_input_style_switch_bar, this);

        quickButton = findViewById(R.id.icon_quick);
        quickButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "93151")) {
                    $ipChange.ipc$dispatch("93151", new Object[]{this, v});
                    return;
                }
                if (styleListener != null) {
                    // style 0: back to plain keyboard input, 1: quick comments
                    if (isKeyboardIcon(quickButton)) {
                        styleListener.onSwitchStyle(0);
                    } else {
                        styleListener.onSwitchStyle(1);
                    }
                }
            }
        });

        emotionButton = findViewById(R.id.icon_emotion);
        emotionButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "93152")) {
                    $ipChange.ipc$dispatch("93152", new Object[]{this, v});
                    return;
                }
                if (styleListener != null) {
                    // style 0: back to plain keyboard input, 2: emotion panel
                    if (isKeyboardIcon(emotionButton)) {
                        styleListener.onSwitchStyle(0);
                    } else {
                        styleListener.onSwitchStyle(2);
                    }
                }
            }
        });
    }

    /**
     * Reads the state from the view's text, so the answer reflects whatever setIconStyle last
     * wrote. For example, after setIconStyle(1) this returns true for the quick button and false
     * for the emotion button.
     */
    private boolean isKeyboardIcon(IconFontTextView view) {
        if (AndroidInstantRuntime.support($ipChange, "93153")) {
            return (boolean)$ipChange.ipc$dispatch("93153", new Object[]{this, view});
        }
        String icon = view.getText().toString();
        return ResHelper.getString(R.string.icon_Y_24_keyboard_jianpan).equals(icon);
    }

    /**
     * At most one button shows the R.string.icon_Y_24_keyboard_jianpan icon: style 1 gives it to
     * the quick button and style 2 to the emotion button. Any other value, such as 0, restores
     * both buttons to their own icons. A later click on the button showing that icon reports style
     * 0.
     */
    public void setIconStyle(int style) {
        if (AndroidInstantRuntime.support($ipChange, "93154")) {
            $ipChange.ipc$dispatch("93154", new Object[]{this, style});
            return;
        }
        if (style == 1) {
            quickButton.setText(ResHelper.getString(R.string.icon_Y_24_keyboard_jianpan));
        } else {
            quickButton.setText(ResHelper.getString(R.string.icon_Y_24_keyboard_kuaijie));
        }

        if (style == 2) {
            emotionButton.setText(ResHelper.getString(R.string.icon_Y_24_keyboard_jianpan));
        } else {
            emotionButton.setText(ResHelper.getString(R.string.icon_Y_24_keyboard_biaoqing));
        }
    }

    /**
     * Each button whose list in config is empty, as judged by CollectionUtil.isEmpty, is set GONE,
     * so this bar offers no way to request a panel that has no data. Both visibilities are set
     * again on every call.
     */
    public void setInitConfig(@NonNull InputCommentConfig config) {
        if (AndroidInstantRuntime.support($ipChange, "93155")) {
            $ipChange.ipc$dispatch("93155", new Object[]{this, config});
            return;
        }
        boolean isEmotionResourcesEmpty = CollectionUtil.isEmpty(config.emotionResources);
        emotionButton.setVisibility(isEmotionResourcesEmpty ? GONE : VISIBLE);
        boolean isQuickCommentsEmpty = CollectionUtil.isEmpty(config.quickComments);
        quickButton.setVisibility(isQuickCommentsEmpty ? GONE : VISIBLE);
    }

    public void setOnSwitchStyleListener(OnSwitchStyleListener styleListener) {
        if (AndroidInstantRuntime.support($ipChange, "93156")) {
            $ipChange.ipc$dispatch("93156", new Object[]{this, styleListener});
            return;
        }
        this.styleListener = styleListener;
    }

    /**
     * Called on button clicks with 0, 1 or 2, exactly as sent by the two click handlers in the
     * constructor.
     */
    public interface OnSwitchStyleListener {
        void onSwitchStyle(int style);
    }
}
