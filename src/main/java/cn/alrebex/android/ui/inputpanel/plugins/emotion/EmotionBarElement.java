/*
 * Bar button that shows an emotion icon and a keyboard icon in one slot and forwards each tap to
 * its own listener. onViewCreated binds both icons from the layout and installs click handlers
 * that read the listener fields at click time, so listeners may be set before or after the view
 * exists. showEmotion makes only the emotion icon visible and showKeyboard makes only the keyboard
 * icon visible. setIcons replaces the drawables but needs the icons bound first.
 */
package cn.alrebex.android.ui.inputpanel.plugins.emotion;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.alrebex.android.ui.inputpanel.R;
import cn.alrebex.android.ui.inputpanel.core.BarElement;

/**
 * 表情按钮，把表情用到的Bar元素合并在一起显示
 */
public class EmotionBarElement extends BarElement {

    /**
     * Either listener may be null; a tap then does nothing.
     */
    private OnEmotionClickListener emotionListener;
    private OnKeyboardClickListener keyboardListener;
    private ImageView emotionIcon;
    private ImageView keyboardIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.ipv_bar_emotion;
    }

    @Override
    public void onViewCreated(@NonNull final View view) {
        super.onViewCreated(view);

        // Both icon fields stay null until this point, so setIcons must be called only after
        // onViewCreated has run.
        emotionIcon = view.findViewById(R.id.iv_emotion);
        keyboardIcon = view.findViewById(R.id.iv_keyboard);

        emotionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (emotionListener != null) {
                    emotionListener.onEmotionClick();
                }
            }
        });
        keyboardIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardClick();
                }
            }
        });
    }

    /**
     * 设置表情icon
     *
     * @param emotion  表情icon
     * @param keyboard 键盘icon
     */
    public void setIcons(final Drawable emotion, final Drawable keyboard) {
        // A null drawable leaves that icon's current image in place, so one icon can be changed on
        // its own.
        if (emotion != null) {
            emotionIcon.setImageDrawable(emotion);
        }
        if (keyboard != null) {
            keyboardIcon.setImageDrawable(keyboard);
        }
    }

    /**
     * 设置表情点击事件监听
     *
     * @param listener 表情点击事件监听
     */
    public void setOnEmotionClickListener(final OnEmotionClickListener listener) {
        this.emotionListener = listener;
    }

    /**
     * 设置键盘点击事件监听
     *
     * @param listener 键盘点击事件监听
     */
    public void setOnKeyboardClickListener(final OnKeyboardClickListener listener) {
        this.keyboardListener = listener;
    }

    /**
     * 显示表情按钮
     */
    public void showEmotion() {
        // Without a view there is nothing to toggle, so the call is ignored.
        if (mView != null) {
            emotionIcon.setVisibility(View.VISIBLE);
            keyboardIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 显示键盘按钮
     */
    public void showKeyboard() {
        if (mView != null) {
            emotionIcon.setVisibility(View.GONE);
            keyboardIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Package-private callbacks, so only code in this package can implement them.
     */
    interface OnEmotionClickListener {
        void onEmotionClick();
    }

    interface OnKeyboardClickListener {
        void onKeyboardClick();
    }
}
