/*
 * Turns the bar element's edit box into an input-panel plugin that inserts words, deletes, sends
 * the text and enforces a maximum-text rule. A Builder fills a QuickConfig, and initView applies
 * it to the bar once the edit box exists. watchEdit hooks touches so that pressing the box applies
 * any chosen soft-input mode, hides the other board elements and opens the keyboard. The text
 * watcher trims input that breaks the rule. Together with the keyboard open/close listener from
 * watchSoftInput, it shows the quick icons only when quick entry is enabled, the text is empty and
 * the keyboard is closed.
 */
package cn.alrebex.android.ui.inputpanel.plugins.edittext;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.alrebex.android.ui.inputpanel.core.BasePlugin;
import cn.alrebex.android.ui.inputpanel.core.IEditPlugin;
import cn.alrebex.android.ui.inputpanel.core.OpenStatus;
import cn.alrebex.android.ui.inputpanel.core.Sure;
import cn.alrebex.android.ui.inputpanel.plugins.edittext.emoji.EmojiViewHelper;

/**
 * 编辑框插件
 *
 */
public class EditTextPlugin extends BasePlugin implements IEditPlugin {

    /** 规则接口类 **/
    public interface TextMaxRule {
        /**
         * Returns true when the text is over the limit; afterTextChanged then removes one code
         * point.
         */
        boolean isMax(@NonNull CharSequence text);
    }

    /**
     * 构造类
     */
    public static class Builder {

        /** 初始化变量 **/
        QuickConfig config = new QuickConfig();

        /**
         * Instances are only created through newBuilder().
         */
        private Builder() {}

        /**
         * 创建
         * @return EditTextPlugin
         */
        public EditTextPlugin build() {
            // The builder's config object itself is handed to the plugin rather than a copy, so
            // later builder setters also change the built plugin.
            return new EditTextPlugin(config);
        }

        /**
         * 设置一键点赞图标
         * @param celebrateDrawable Drawable
         * @return Builder
         */
        public Builder setQuickCelebrateDrawable(Drawable celebrateDrawable) {
            config.quickCelebrateDrawable = celebrateDrawable;
            return this;
        }

        /**
         * 设置一键表扬图标
         * @param praiseDrawable Drawable
         * @return Builder
         */
        public Builder setQuickPraiseDrawable(Drawable praiseDrawable) {
            config.quickPraiseDrawable = praiseDrawable;
            return this;
        }

        /**
         * builder设置一键点赞的显示隐藏
         * @param show boolean，true显示，false隐藏
         * @return Builder
         */
        public Builder setShowQuick(boolean show) {
            config.showQuick = show;
            return this;
        }
    }

    // 声明接口
    public interface OnSendMessageListener {

        // 当发送时
        void onSend(@NonNull CharSequence text);
    }

    // 静态方法返回Builder
    public static Builder newBuilder() {
        return new Builder();
    }

    /** 声明EditText布局 **/
    private final EditTextBarElement barElement = new EditTextBarElement();

    // 发送监听器声明
    private OnSendMessageListener sendListener;

    /** 快捷入口配置 **/
    private final QuickConfig quickConfig;

    //输入框最大输入字符数判定规则
    private TextMaxRule textMaxRule;

    /**
     * The value -1 means no mode was set, and a touch then leaves the soft-input mode unchanged.
     */
    private int softInputMode = -1;

    // 一键点赞、一键表扬配置
    private static class QuickConfig {
        /**
         * Quick entry is off unless it is enabled, either by the builder or by canShowQuick.
         */
        boolean showQuick = false;
        Drawable quickPraiseDrawable;
        Drawable quickCelebrateDrawable;
    }

    /**
     * 设置一键点赞的显示隐藏
     * @param can boolean，true显示，false隐藏
     */
    public void canShowQuick(boolean can) {
        // The flag is stored first because setShowQuickParent ANDs it with the requested value.
        this.quickConfig.showQuick = can;
        setShowQuickParent(can);
    }

    // 清除消息方法
    @Override
    public void clearMessage() {
        // The text watcher still runs; with empty text it does not hide the quick icons.
        this.mEditText.setText("");
    }

    // 构造方法约定该类在Builder类里使用
    private EditTextPlugin(QuickConfig config) {
        this.quickConfig = config;
    }

    // 底部栏元素
    @Override
    public EditTextBarElement getBarElement() {
        return barElement;
    }

    /**
     * 获取禁言提示控件
     *
     * @return TextView
     */
    public TextView getBannedView() {
        return barElement.getBannedView();
    }

    @Override
    public EditText getEditText() {
        // 获取EditText实例
        return barElement.getEditText();
    }

    /**
     * 获取QuickCelebrateView
     * @return ImageView
     */
    public ImageView getQuickCelebrateView() {
        return barElement.getQuickCelebrateView();
    }

    /**
     * 获取QuickPraiseView
     * @return ImageView
     */
    public ImageView getQuickPraiseView() {
        return barElement.getQuickPraiseView();
    }

    @NonNull
    @Override
    public String getTextContent() {
        // Returns an empty string instead of null when the edit box or its text is missing.
        if (mEditText != null && mEditText.getText() != null) {
            return mEditText.getText().toString();
        }
        return "";
    }

    // 初始化时使输入框可获得焦点
    @Override
    protected void initView() {
        super.initView();

        // Focus in touch mode lets a tap give the box focus and a cursor, and not just a click.
        Sure.notNull(mEditText, "mEditText is null!");
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);

        //设置快捷入口图标是否应显示，初始化配置下，默认隐藏
        barElement.setShowQuickParent(quickConfig.showQuick);

        //设置一键表扬、点赞图标
        barElement.setQuickPraiseIcon(quickConfig.quickPraiseDrawable);
        // Null drawables from the config are skipped by the bar element.
        barElement.setQuickCelebrateIcon(quickConfig.quickCelebrateDrawable);
    }

    // 插入文字串
    @Override
    public void insertWord(CharSequence keyword) {
        Editable editable = mEditText.getText();
        if (null != editable)
        {
            // Inserts at the selection end, so any selected text is kept and the word goes after
            // it.
            editable.insert(mEditText.getSelectionEnd(), keyword);
        }
        else {
            // Moves the cursor to the end of the new text, after the inserted word.
            mEditText.setText(keyword);
            mEditText.setSelection(keyword.length());
        }
    }

    @Override
    public void postDelete() {
        // Sends a backspace key-down to the edit box so it deletes as if the key were pressed,
        // including its own handling of the selection.
        mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    // 发送消息
    @Override
    public void sendMessage() {
        // 消息发送监听未设置，直接返回
        if (sendListener == null) {
            return;
        }

        // The listener receives the edit box's own Editable, not a String copy, so changes to the
        // box also change what the listener holds.
        CharSequence text = mEditText.getText() != null ? mEditText.getText() : "";
        sendListener.onSend(text);
    }

    // 设置编辑框光标是否可见
    public void setEditCursorVisible(boolean isCursorVisible) {
        if (mEditText == null) {
            return;
        }

        mEditText.setCursorVisible(isCursorVisible);
    }

    /**
     * 按长度设置最大输入判定规则
     * @param maxLength int
     */
    public void setMaxRuleByLength(final int maxLength) {
        setTextMaxRule(new TextMaxRule() {
            @Override
            public boolean isMax(@NonNull CharSequence text) {
                // Counts UTF-16 chars, so an emoji made of a surrogate pair counts as 2; a limit
                // of 3 allows "abc" but rejects "abcd".
                return text.length() > maxLength;
            }
        });
    }

    /** 设置发送消息监听事件 **/
    public void setOnSendMessageListener(OnSendMessageListener listener) {
        this.sendListener = listener;
    }

    // 设置禁言提示是否显示
    public void setShowBanned(boolean show) {
        barElement.setShowBanned(show);
    }

    //设置快捷入口图标是否显示
    public void setShowQuickParent(boolean show) {
        // The icons are shown only when quick entry is enabled, the caller asks for them, the
        // controller is not open and the box is empty; any false value hides them.
        barElement.setShowQuickParent(quickConfig.showQuick && show && !mController.isOpen() && getTextContent().length() == 0);
    }

    public void setSoftInputMode(int mode) {
        // The mode is only applied on the next touch-down in the edit box.
        this.softInputMode = mode;
    }

    /** 设置输入框最大输入字符数的判定规则 **/
    public void setTextMaxRule(TextMaxRule rule) {
        this.textMaxRule = rule;
    }

    // 注册编辑框事件监听
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void watchEdit() {
        super.watchEdit();

        // 设置EditText的点击事件
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the down event acts, so a single tap triggers the switch once and not again
                // for move or up events.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A mode set with setSoftInputMode is applied before the keyboard is
                    // requested.
                    if (softInputMode != -1) {
                        mController.getSoftInputManager().setSoftInputMode(softInputMode);
                    }

                    // Other panel elements are hidden first so they do not stay open under the
                    // keyboard.
                    mBoardContainer.hideAllElement(mId);
                    mController.showKeyboard(mId);
                }

                // Returning false lets the EditText still handle the touch itself, for example
                // placing the cursor.
                return false;
            }
        });

        //支持emoji表情符号
        EmojiViewHelper.spanEmojiWith(mEditText);

        // 加编辑框内容变化监听器
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimming runs only when a rule is set, either by setTextMaxRule or
                // setMaxRuleByLength.
                if (s != null && textMaxRule != null) {
                    //设置本次输入内容后的输入焦点部位
                    int selectIndex = mEditText.getSelectionStart();
                    int inputEnd = mEditText.getSelectionEnd();
                    String sString = s.toString();

                    //增加字符是否超出设定的判定规则
                    if (textMaxRule.isMax(s)) {
                        //超出则删除光标前最后输入的字符
                        // With the cursor at the start or without a position, the last character
                        // of the text is removed instead.
                        if (selectIndex <= 0) {
                            // With no cursor position, the last character of the whole text is
                            // treated as the one to delete.
                            selectIndex = inputEnd = sString.length();
                        }
                        // The number of code points before the cursor is used, so a deletion
                        // removes a whole surrogate pair rather than half of it.
                        int len = sString.codePointCount(0, Math.min(sString.length(), selectIndex));
                        // Deletes from the start of the last code point before the cursor up to
                        // the selection end; for "abcd" with the cursor at 4 and a limit of 3, len
                        // is 4 and 3..4 is removed, leaving "abc".
                        s.delete(len > 0 ? sString.offsetByCodePoints(0, len - 1) : selectIndex - 1, inputEnd);
                        // setText fires this watcher again with the trimmed text, which then
                        // passes the rule and ends the loop. The cursor is then moved to the end.
                        mEditText.setText(s);
                        mEditText.setSelection(s.length());
                    }
                }

                //若一键点赞、一键表扬可显示
                if (quickConfig.showQuick) {
                    //若输入框有内容输入，则隐藏
                    if (!TextUtils.isEmpty(s)) {
                        // This only hides the icons; they are shown again by onCloseById when the
                        // box is empty.
                        barElement.setShowQuickParent(false);
                    }
                }
            }
        });
    }

    // 监听键盘弹起、隐藏
    @Override
    protected void watchSoftInput() {
        super.watchSoftInput();
        // onCloseById and onOpenById receive an id but ignore it, so they react to any element
        // closing or opening.
        mController.addOpenStatusChangedListener(new OpenStatus.OnChangedListener() {
            @Override
            public void onCloseById(@NonNull String id) {
                //一键点赞为显示
                if (quickConfig.showQuick) {
                    //如果输入框没有文字
                    if (TextUtils.isEmpty(mEditText.getText())) {
                        //显示一键表扬、点赞图标
                        barElement.setShowQuickParent(true);
                    }
                }

                //隐藏光标
                mEditText.setCursorVisible(false);
            }

            @Override
            public void onOpenById(@NonNull String id) {
                //一键点赞为显示
                if (quickConfig.showQuick) {
                    //隐藏一键表扬和点赞
                    barElement.setShowQuickParent(false);
                }

                // Opening gives the box focus and shows the cursor again, reversing the cursor
                // hiding done on close.
                mEditText.requestFocus();
                mEditText.setCursorVisible(true);
            }
        });
    }
}
