/*
 * Pairs the expand/send bar element with an expansion board and switches the input panel between
 * that board and the soft keyboard. A Builder collects the bar icon and send-button settings,
 * which initView applies after wiring the clicks. The expand icon toggles between board and
 * keyboard, and the send button calls the edit plugin's sendMessage. watchEdit makes the bar show
 * send when the edit text is non-empty and expand otherwise, and watchSoftInput hides the board
 * when the soft input shows for an id that isNotSelf accepts. An optional OnActionIntercept can
 * veto either switch.
 */
package cn.alrebex.android.ui.inputpanel.plugins.extandapp;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.alrebex.android.ui.inputpanel.core.BasePlugin;
import cn.alrebex.android.ui.inputpanel.core.ShowStatus;

public class ExpandAppPlugin extends BasePlugin {
    private final ExpandAppBarElement barElement = new ExpandAppBarElement();
    private final ExpandAppBoardElement boardElement = new ExpandAppBoardElement();

    /**
     * The Builder's BarConfig object is passed by reference, not copied, and is read only in
     * initView.
     */
    private final BarConfig config;

    private OnActionIntercept actionIntercept;


    public static Builder newBuilder() {
        return new Builder();
    }

    private ExpandAppPlugin(BarConfig config) {
        this.config = config;
    }


    @Override
    public ExpandAppBarElement getBarElement() {
        return barElement;
    }


    @Override
    public ExpandAppBoardElement getBoardElement() {
        return boardElement;
    }

    /**
     * 添加扩展view
     */
    public void addBoardView(@NonNull View expView) {
        boardElement.addExpView(expView);
    }

    /**
     * 获取+号view
     */
    public ImageView getExpendView() {
        return barElement.getExpendView();
    }

    @Override
    protected void initView() {
        super.initView();
        barElement.setOnExpandClickListener(new ExpandAppBarElement.OnExpandClickListener2() {
            @Override
            public void onExpandClick() {
                // Calls showById with this plugin's id, then toggles: if the board is already
                // showing it switches to the keyboard, otherwise it opens the board.
                mEditBarElement.showById(mId);
                if (isExpandAppMode()) {
                    openKeyboard();
                } else {
                    openExpandAppBoard();
                }
            }
        });

        barElement.setOnSendClickListener(new ExpandAppBarElement.OnSendClickListener() {
            @Override
            public void onSendClick() {
                mEditPlugin.sendMessage();
            }
        });
        // A null icon, empty text or null drawable leaves the layout's own values in place,
        // because the bar setters skip them.
        barElement.setExpendIcon(config.expendIcon);
        barElement.setSendBtn(config.sendText, config.sendDrawable);
    }

    /**
     * 是否是扩展按钮模式
     */
    public boolean isExpandAppMode() {
        // The mode comes from the board's visibility rather than a separate flag, so it follows
        // hide calls made elsewhere, such as in watchSoftInput.
        return boardElement.isShow();
    }


    public void openExpandAppBoard() {
        openExpandAppBoard(true);
    }

    /**
     * 打开扩展面板
     *
     * @param useIntercept 是否使用拦截器
     */
    public void openExpandAppBoard(boolean useIntercept) {
        // Returns early when the board is already showing; this check runs before the interceptor,
        // so the interceptor is only asked about real switches.
        if (isExpandAppMode()) {
            return;
        }
        // Passing useIntercept false skips the interceptor and forces the switch; a true return
        // from onSwitchExpandApp cancels it.
        if (useIntercept && actionIntercept != null && actionIntercept.onSwitchExpandApp()) {
            return;
        }
        // Shows the board for this id, sets adjust-pan mode, then hides the keyboard for the same
        // id.
        mBoardContainer.showElement(boardElement, mId);
        mSoftInputManager.setSoftInputModeAdjustPan();
        mController.hideKeyboard(mId);
    }

    public void openKeyboard() {
        openKeyboard(true);
    }

    /**
     * 打开键盘
     *
     * @param useIntercept 是否使用拦截器
     */
    public void openKeyboard(boolean useIntercept) {
        // Mirrors openExpandAppBoard: it acts only while the board is showing, asks
        // onSwitchKeyboard unless useIntercept is false, then hides the board and shows the
        // keyboard for this id.
        if (!isExpandAppMode()) {
            return;
        }
        if (useIntercept && actionIntercept != null && actionIntercept.onSwitchKeyboard()) {
            return;
        }
        mBoardContainer.showById(mId);
        boardElement.hide();
        mSoftInputManager.setSoftInputModeAdjustPan();
        mController.showKeyboard(mId);
    }

    /**
     * 设置拦截器
     */
    public void setOnActionIntercept(OnActionIntercept actionIntercept) {
        this.actionIntercept = actionIntercept;
    }

    @Override
    protected void watchEdit() {
        super.watchEdit();
        mEditBarElement.addShowStatusChangedListener(new ShowStatus.OnChangedListener() {
            @Override
            public void onShowById(@NonNull String id) {
                if (isNotSelf(id)) {
                    // When another id is shown, the button follows the current text: send if there
                    // is any, expand if the text is empty or null.
                    if (mEditText.getText() != null && mEditText.getText().length() > 0) {
                        barElement.showSend();
                    } else {
                        barElement.showExpand();
                    }
                }
            }

            @Override
            public void onHideById(@NonNull String id) {
                if (isNotSelf(id)) {
                    // Hiding another id always reverts to the expand button, whatever the text.
                    barElement.showExpand();
                }
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so typing the first character switches to send and
                // clearing the field switches back to expand.
                if (s != null && s.length() > 0) {
                    barElement.showSend();
                } else {
                    barElement.showExpand();
                }
            }
        });
    }

    @Override
    protected void watchSoftInput() {
        super.watchSoftInput();
        mSoftInputManager.addShowStatusChangedListener(new ShowStatus.OnChangedListener() {
            @Override
            public void onShowById(@NonNull String id) {
                // Any soft-input show for an id that isNotSelf accepts closes the board; hide
                // events are ignored.
                if (isNotSelf(id)) {
                    boardElement.hide();
                }
            }

            @Override
            public void onHideById(@NonNull String id) {

            }
        });
    }

    /**
     * 拦截
     */
    public interface OnActionIntercept {
        /**
         * 打开扩展图
         *
         * @return true 拦截 false 处理
         */
        boolean onSwitchExpandApp();

        /**
         * 切换键盘
         *
         * @return true 拦截 false 处理
         */
        boolean onSwitchKeyboard();
    }

    private static class BarConfig {

        /**
         * 扩展按钮图片
         */
        Drawable expendIcon;

        /**
         * 发送按钮文字
         */
        String sendText;

        /**
         * 发送按钮背景
         */
        Drawable sendDrawable;

    }

    public static class Builder {

        /**
         * Each Builder owns one BarConfig, and build hands that same object to the plugin, so
         * building twice shares one config.
         */
        BarConfig config = new BarConfig();

        private Builder() {

        }

        public Builder setBarExpendIcon(Drawable expendIcon) {
            config.expendIcon = expendIcon;
            return this;
        }

        public Builder setBarSendBtn(String text, Drawable drawable) {
            config.sendText = text;
            config.sendDrawable = drawable;
            return this;
        }

        public ExpandAppPlugin build() {
            return new ExpandAppPlugin(config);
        }
    }
}
