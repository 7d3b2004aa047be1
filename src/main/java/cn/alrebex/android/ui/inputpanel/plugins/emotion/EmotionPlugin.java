package cn.alrebex.android.ui.inputpanel.plugins.emotion;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import cn.alrebex.android.ui.inputpanel.core.BasePlugin;
import cn.alrebex.android.ui.inputpanel.core.ShowStatus;
import cn.alrebex.android.ui.inputpanel.plugins.emotion.helper.EmotionHelper;
import cn.alrebex.android.ui.inputpanel.plugins.emotion.helper.EmotionViewHelper;
import cn.alrebex.android.ui.inputpanel.plugins.emotion.helper.RecentEmotionManager;

/**
 * Emotion panel.
 */
public class EmotionPlugin extends BasePlugin {

    private final EmotionBarElement barElement = new EmotionBarElement();
    private final EmotionBoardElement boardElement = new EmotionBoardElement();
    private final Options2 options;
    private OnActionIntercept actionIntercept;

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public EmotionBarElement getBarElement() {
        return barElement;
    }

    @Override
    public EmotionBoardElement getBoardElement() {
        return boardElement;
    }

    @Override
    protected void initView() {
        super.initView();
        barElement.setOnEmotionClickListener(new EmotionBarElement.OnEmotionClickListener() {
            @Override
            public void onEmotionClick() {
                openEmotionBoard();
            }
        });

        barElement.setOnKeyboardClickListener(new EmotionBarElement.OnKeyboardClickListener() {
            @Override
            public void onKeyboardClick() {
                openKeyboard();
            }
        });

        boardElement.setOnEmotionListener(new EmotionBoardElement.OnEmotionListener() {
            @Override
            public void onEmotion(@NonNull String emotion) {
                // A true return consumes the emotion and nothing is inserted.
                if (actionIntercept != null && actionIntercept.onInsert(emotion)) {
                    return;
                }
                mEditPlugin.insertWord(emotion);
            }
        });

        boardElement.setOnDeleteListener(new EmotionBoardElement.OnDeleteListener() {
            @Override
            public void onDelete() {
                if (mEditPlugin != null) {
                    // The delete interceptor is only consulted when mEditPlugin is present.
                    if (actionIntercept != null && actionIntercept.oDelete()) {
                        return;
                    }
                    mEditPlugin.postDelete();
                }
            }
        });

        // Builder setters that were never called leave these options null, and they are passed on
        // as they are.
        barElement.setIcons(options.emotionIcon, options.keyboardIcon);
        boardElement.setDeleteIcon(options.deleteIcon);
        boardElement.setTips(options.tips);
    }

    /**
     * If it is in emotion mode.
     *
     * @return if emotion board is in show-status.
     */
    public boolean isEmotionMode() {
        return boardElement.isShow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // EmotionHelper is called statically, so the cleared cache is not scoped to this plugin.
        EmotionHelper.clearCache();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Recent emotions are saved on every stop, not only on destroy.
        RecentEmotionManager.getInstance().save();
    }

    /**
     * Open emotion-board.<br>
     * If the keyboard is open, it will be closed.
     */
    public void openEmotionBoard() {
        openEmotionBoard(true);
    }

    /**
     * Open keyboard.<br>
     * If the emotion-board is open, it will be closed.
     */
    public void openKeyboard() {
        openKeyboard(true);
    }

    public void setOnActionIntercept(OnActionIntercept actionIntercept) {
        this.actionIntercept = actionIntercept;
    }

    public static class Builder {
        /**
         * build passes this same options object by reference, so setters called after build also
         * change plugins already built.
         */
        Options2 options = new Options2();

        public EmotionPlugin build() {
            return new EmotionPlugin(options);
        }

        /**
         * Set icons of emotion bar.
         *
         * @param emotion  the icon of switch emotion board.
         * @param keyboard the icon of switch keyboard.
         */
        public Builder setBarIcons(Drawable emotion, Drawable keyboard) {
            options.emotionIcon = emotion;
            options.keyboardIcon = keyboard;
            return this;
        }


        /**
         * Set delete icon of emotion-board.
         *
         * @param delete the icon of delete text.
         */
        public Builder setBoardDelIcon(Drawable delete) {
            options.deleteIcon = delete;
            return this;
        }

        /**
         * Set the tips of board-bar.
         */
        public Builder setBoardTips(String tips) {
            options.tips = tips;
            return this;
        }

        /**
         * Private, so instances come only from newBuilder().
         */
        private Builder() {
        }
    }


    private static class Options2 {
        Drawable emotionIcon;
        Drawable keyboardIcon;

        Drawable deleteIcon;

        String tips;
    }

    private EmotionPlugin(Options2 options) {
        this.options = options;
    }

    /**
     * Open emotion-board if the keyboard is open it will be closed.
     *
     * @param check If the flag is true, check if is need to intercept it.
     */
    public void openEmotionBoard(boolean check) {
        // Already in emotion mode, so return before the interceptor is asked; repeated taps never
        // re-run the switch.
        if (isEmotionMode()) {
            return;
        }
        // Passing check as false skips the interceptor entirely; the no-argument openEmotionBoard
        // always passes true.
        if (check && actionIntercept != null && actionIntercept.onSwitchEmotion()) {
            return;
        }
        // While the board is open, the bar shows the keyboard icon so the next tap switches back.
        barElement.showKeyboard();
        mEditBarElement.showById(mId);
        mBoardContainer.showElement(boardElement, mId);

        // Adjust-pan is set in both switch directions, each time before the keyboard is hidden or
        // shown.
        mSoftInputManager.setSoftInputModeAdjustPan();
        mController.hideKeyboard(mId);
    }

    /**
     * Open keyboard if the emotion-board is open it will be closed.
     *
     * @param check If the flag is true, check if is need to intercept it.
     */
    public void openKeyboard(boolean check) {
        // Mirror of openEmotionBoard: a no-op unless the board is currently shown, and the
        // interceptor is only asked when check is true.
        if (!isEmotionMode()) {
            return;
        }
        if (check && actionIntercept != null && actionIntercept.onSwitchKeyboard()) {
            return;
        }
        // The board is hidden before the keyboard is requested, so the two are not both shown.
        barElement.showEmotion();
        mEditBarElement.showById(mId);
        mBoardContainer.showById(mId);
        boardElement.hide();

        mSoftInputManager.setSoftInputModeAdjustPan();
        mController.showKeyboard(mId);
    }

    @Override
    protected void watchBoard() {
        super.watchBoard();
        boardElement.addShowStatusChangedListener(new ShowStatus.OnChangedListener() {
            @Override
            public void onShowById(@NonNull String showId) {
                // Only reacts when isNotSelf holds for the reported id; switches made through this
                // plugin's own id already set the bar icon themselves.
                if (isNotSelf(showId)) {
                    barElement.showKeyboard();
                }
            }

            @Override
            public void onHideById(@NonNull String hideId) {
                if (isNotSelf(hideId)) {
                    barElement.showEmotion();
                }
            }
        });
    }

    @Override
    protected void watchEdit() {
        super.watchEdit();
        // Hooks emotion span handling onto the edit text being watched.
        EmotionViewHelper.spanEmotionWithByEdit(mEditText);
    }

    @Override
    protected void watchSoftInput() {
        super.watchSoftInput();
        mSoftInputManager.addShowStatusChangedListener(new ShowStatus.OnChangedListener() {
            @Override
            public void onShowById(@NonNull String showId) {
                // When the soft keyboard is shown for another id, the board is hidden and the bar
                // goes back to the emotion icon.
                if (isNotSelf(showId)) {
                    barElement.showEmotion();
                    boardElement.hide();
                }
            }

            @Override
            public void onHideById(@NonNull String hideId) {
            }
        });
    }

    /**
     * Callback interface.
     */
    public interface OnActionIntercept {
        /**
         * Call when keyboard to emotion board.
         * {@link EmotionPlugin#isEmotionMode()} is false.
         *
         * @return if return true it will intercept the execution plan.
         */
        default boolean onSwitchEmotion() { return false; }

        /**
         * Call when emotion board to keyboard.
         * {@link EmotionPlugin#isEmotionMode()} is true.
         *
         * @return if return true it will intercept the execution plan.
         */
        default boolean onSwitchKeyboard() { return false; }

        /**
         * Intercept insert emotion.
         *
         * @param text emotion text.
         * @return if return true it will intercept the execution plan.
         */
        default boolean onInsert(CharSequence text) { return false; }

        /**
         * Implement it to intercept delete operation.
         *
         * @return if return true it will intercept the execution plan.
         */
        default boolean oDelete() { return false; }
    }
}
