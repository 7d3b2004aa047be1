/*
 * Turns an input panel library controller into a live-stream comment box with a text field, an
 * emotion board and a send bar. The caller passes the panel view, a mask view and the container to
 * with(), which builds the controller and registers a layout listener. showPanel and hidePanel
 * first toggle the keyboard, then after 50 ms show or hide the board and the mask. Meanwhile the
 * layout listener and the mask code move the container's bottom margin so it sits above the panel.
 * Sent text is trimmed and checked for emptiness and network before it reaches the registered
 * listener.
 */
package com.alibaba.android.livestream.ui.activity.panel;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import cn.alrebex.android.ui.inputpanel.InputPanel;
import cn.alrebex.android.ui.inputpanel.core.IPanelController;
import cn.alrebex.android.ui.inputpanel.core.PanelID;
import cn.alrebex.android.ui.inputpanel.core.ShowStatus;
import cn.alrebex.android.ui.inputpanel.core.SoftInputManager;
import cn.alrebex.android.ui.inputpanel.plugins.edittext.EditTextPlugin;
import cn.alrebex.android.ui.inputpanel.plugins.emotion.EmotionPlugin;
import cn.alrebex.android.ui.inputpanel.plugins.send.SendPlugin;
import cn.alrebex.android.ui.inputpanel.widget.InputPanelView;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.livestream.R;

public class InputPanelUi {

    /**
     * Created once per instance and passed to every show, hide and keyboard call this class makes
     * on the controller.
     */
    private final String panelId = PanelID.createId();
    private IPanelController panelController;

    private EditTextPlugin editTextPlugin;
    private EmotionPlugin emotionPlugin;
    private SendPlugin sendPlugin;

    private int defaultBottomMargin = 0;
    private Context context;
    private InputPanelView panelView;
    private View panelContainer;
    private View maskView;

    /**
     * Last margin the layout listener applied, kept so the margin is set again only when the panel
     * height changes.
     */
    private int keyboardHeight = 0;
    private int gapPx;
    private OnSendMessageListener sendListener;

    /**
     * Runs on each global layout of panelView, but only while the panel is shown and the container
     * is not GONE. It sets the margin to panel height plus gap when that differs from the cached
     * value. For example, a 600 px panel plus a 15 px gap (5 dp at density 3) gives 615, which is
     * applied once; later layouts at the same height do nothing.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (panelController == null || panelView == null || panelContainer == null
                    || panelContainer.getVisibility() == View.GONE) {
                return;
            }

            if (panelController.isShow()) {
                int currHeight = panelView.getHeight() + gapPx;
                if (currHeight != keyboardHeight) {
                    keyboardHeight = currHeight;
                    setBottomMargin(keyboardHeight);
                }
            }
        }
    };

    public interface OnSendMessageListener {
        void onSend(@NonNull String message);
    }

    /**
     * Does nothing unless shown, and needs with() to have run so panelController is set. The
     * keyboard is hidden at once, while the panel, board and mask are hidden 50 ms later. The
     * delayed step checks isDestroyed because the controller may be torn down during the delay.
     */
    private void hidePanel() {
        if (panelController.isShow()) {
            panelController.getSoftInputManager().getShowStatus().setEnable(true);
            panelController.getSoftInputManager().setSoftInputModeAdjustPan();
            panelController.hideKeyboard(panelId);

            panelView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (panelController != null && !panelController.isDestroyed()) {
                        panelController.hideById(panelId);
                        panelController.getBoardContainer().hideById(panelId);
                        hideMask();
                    }
                }
            }, 50);
        }
    }

    private void setupEditText() {
        // The keyboard starts hidden, and the window pans rather than resizes when it opens.
        editTextPlugin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Returns true, with a toast, once typed text exceeds 100 characters; 101 characters is
        // refused and exactly 100 is accepted.
        editTextPlugin.setTextMaxRule(new EditTextPlugin.TextMaxRule() {
            @Override
            public boolean isMax(@NonNull CharSequence text) {
                boolean tooLong = text.length() > 100;
                if (tooLong) {
                    AndTools.showToast(R.string.st_msg_conference_comment_too_long);
                }
                return tooLong;
            }
        });
        editTextPlugin.setOnSendMessageListener(new EditTextPlugin.OnSendMessageListener() {
            @Override
            public void onSend(@NonNull CharSequence text) {
                // Trimming means whitespace-only input becomes empty and is dropped by
                // sendMessage.
                sendMessage(text.toString().trim());
            }
        });

        EditText editText = editTextPlugin.getEditText();
        if (editText != null) {
            editText.setHint(R.string.st_livestream_comment_make_comments);
        }
    }

    private void setupEmotion() {
        emotionPlugin.setOnActionIntercept(new EmotionPlugin.OnActionIntercept() {
            @Override
            public boolean onInsert(CharSequence text) {
                // Refuses an emotion insert when current plus inserted length reaches 100, so 95
                // characters plus a 5-character emotion is refused with a toast.
                boolean tooLong = (editTextPlugin.getTextContent().length() + text.length() >= 100);
                if (tooLong) {
                    AndTools.showToast(R.string.st_msg_conference_comment_too_long);
                }
                return tooLong;
            }
        });
    }

    /**
     * The context comes from the container in with() and is cast to LifecycleOwner, so a container
     * whose context is not one fails here with ClassCastException.
     */
    private void initPanel() {
        InputPanelPlugins.init();
        editTextPlugin = InputPanelPlugins.newEditTextPlugin();
        emotionPlugin = InputPanelPlugins.newEmotionPlugin();
        sendPlugin = InputPanelPlugins.newSendPlugin();

        panelController = InputPanel.with((LifecycleOwner) context)
                .addEditPlugin(editTextPlugin)
                .addPlugin(emotionPlugin)
                .addPlugin(sendPlugin)
                .setKeyboardMinHeight(300)
                .setKeyboardHeightSaver(InputPanelPlugins.keyboardHeightSaver())
                .setActivityView(panelView)
                .setHoldBottom(false)
                .into(panelView);
        // The panel starts hidden until open() or a show event arrives.
        panelController.hideById(panelId);

        // Show status stays disabled until showPanel or hidePanel enables it again.
        panelController.getSoftInputManager().getShowStatus().setEnable(false);
        // Show and hide events are forwarded only when their id equals the soft input manager's
        // id.
        panelController.getSoftInputManager().addShowStatusChangedListener(new ShowStatus.OnChangedListener() {
            @Override
            public void onHideById(@NonNull String id) {
                if (panelController.getSoftInputManager().getId().equals(id)) {
                    hidePanel();
                }
            }

            @Override
            public void onShowById(@NonNull String id) {
                if (panelController.getSoftInputManager().getId().equals(id)) {
                    showPanel();
                }
            }
        });

        // A pause-triggered hide is handled here through hidePanel, and returning true reports it
        // as intercepted.
        panelController.getSoftInputManager().setKeyboardActionIntercept(new SoftInputManager.KeyboardActionIntercept() {
            @Override
            public boolean onPauseHide() {
                hidePanel();
                return true;
            }
        });

        setupEditText();
        setupEmotion();
        setupSendBar();

        Typeface typeface = TypefaceManager.getSysTypeface("DEFAULT");
        panelController.setTypeface(typeface);
    }

    private void setupSendBar() {
        // The send bar starts in its gray state.
        sendPlugin.getBarElement().showGray();
    }

    /**
     * Restores the 80 dp default margin; the positive check skips this when with() has not set it
     * yet.
     */
    private void hideMask() {
        maskView.setVisibility(View.GONE);
        if (defaultBottomMargin > 0) {
            setBottomMargin(defaultBottomMargin);
        }
    }

    /**
     * The margin is set in a post so panelView's height is read on a later pass rather than
     * synchronously.
     */
    private void showMask() {
        maskView.setVisibility(View.VISIBLE);
        panelView.post(new Runnable() {
            @Override
            public void run() {
                setBottomMargin(panelView.getHeight() + gapPx);
            }
        });
    }

    /**
     * Empty messages are dropped silently, while an offline device gets a toast, and nothing
     * reaches the listener in either case.
     */
    private void sendMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (!AndTools.isNetworkConnected(context)) {
            AndTools.showToast(R.string.dt_conference_no_network_connected);
            return;
        }

        if (sendListener != null) {
            sendListener.onSend(msg);
        }
    }

    /**
     * Assumes the container sits in a RelativeLayout; a GONE container is left untouched so hidden
     * views keep their margin.
     */
    private void setBottomMargin(int margin) {
        if (panelContainer.getVisibility() == View.GONE) {
            return;
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) panelContainer.getLayoutParams();
        lp.bottomMargin = margin;
        panelContainer.requestLayout();
    }

    /**
     * Mirrors hidePanel. It does nothing if already shown, opens the keyboard at once, then 50 ms
     * later shows the panel and board, focuses the text field with a visible cursor, and shows the
     * mask.
     */
    private void showPanel() {
        if (!panelController.isShow()) {
            panelController.getSoftInputManager().getShowStatus().setEnable(true);
            panelController.getSoftInputManager().setSoftInputModeAdjustPan();
            panelController.showKeyboard(panelId);

            panelView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (panelController != null && !panelController.isDestroyed()) {
                        panelController.showById(panelId);
                        panelController.getBoardContainer().showById(panelId);

                        editTextPlugin.getEditText().requestFocus();
                        editTextPlugin.getEditText().setCursorVisible(true);
                        showMask();
                    }
                }
            }, 50);

        }
    }

    public void clearText() {
        if (editTextPlugin != null) {
            editTextPlugin.clearMessage();
        }
    }

    /**
     * Consumes the back press only when the panel is shown; otherwise it returns false so the
     * caller handles it.
     */
    public boolean onBackPressed() {
        if (null != panelController && panelController.isShow()) {
            hidePanel();
            return true;
        }
        return false;
    }

    public void open() {
        showPanel();
    }

    public void setOnSendMessageListener(OnSendMessageListener listener) {
        this.sendListener = listener;
    }

    /**
     * Must run before open() or onBackPressed can show anything. The fields are assigned first
     * because initPanel reads context and panelView. The gap is 5 dp and the resting margin is 80
     * dp.
     */
    public void with(final InputPanelView panelView, View holder, final View panelContainer) {
        this.panelView = panelView;
        this.maskView = holder;
        this.panelContainer = panelContainer;

        this.context = panelContainer.getContext();
        this.gapPx = AndTools.dp2px(context, 5);
        this.defaultBottomMargin = AndTools.dp2px(context, 80);

        initPanel();
        // The listener is registered after initPanel so panelController already exists when the
        // first layout callback runs.
        this.panelView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // Tapping the mask outside the panel closes it.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePanel();
            }
        });
    }
}
