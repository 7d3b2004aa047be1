/*
 * Builds and drives an input panel for writing a comment, with edit, emotion, send and comment
 * plugins. with() must be called once before the other methods, apart from
 * setOnSendMessageListener, because it sets the view, the context and every plugin field. It then
 * runs initPanel, which builds the controller, shows the panel and binds the listeners. Typed text
 * goes through an AtTextWatcher. A send trims the text, collects recorded @ mentions through
 * getAtMap, hands both to the listener and clears the input. addAt, hide, showComment and
 * onBackPressed change visibility, and the delayed steps first check that the controller has not
 * been destroyed.
 */
package com.alibaba.android.dingtalkim.activities.inputpanel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import cn.alrebex.android.ui.inputpanel.InputPanel;
import cn.alrebex.android.ui.inputpanel.core.IPanelController;
import cn.alrebex.android.ui.inputpanel.core.PanelID;
import cn.alrebex.android.ui.inputpanel.core.ShowStatus;
import cn.alrebex.android.ui.inputpanel.plugins.edittext.EditTextPlugin;
import cn.alrebex.android.ui.inputpanel.plugins.emotion.EmotionPlugin;
import cn.alrebex.android.ui.inputpanel.plugins.send.SendPlugin;
import cn.alrebex.android.ui.inputpanel.widget.InputPanelView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontDrawable;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.inputpanel.comment.CommentPlugin;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommentInputPanelUi {
    private static transient IpChange $ipChange;

    /**
     * One id per instance, passed to every show, hide and open call so that they target this
     * panel's elements.
     */
    private final String panelId = PanelID.createId();

    private Context context;

    private InputPanelView inputPanelView;

    private View activityView;

    /**
     * One list is shared by the edit and emotion plugin factories.
     */
    private final List<IconFontDrawable> iconDrawables = new ArrayList<>();

    /**
     * Attached to the edit text in bindListeners. addAt records mentions in it, and sendComment
     * drains them.
     */
    private final AtTextWatcher atTextWatcher = new AtTextWatcher();

    private IPanelController panelController;
    private EditTextPlugin editTextPlugin;
    private EmotionPlugin emotionPlugin;
    private SendPlugin sendPlugin;
    private CommentPlugin commentPlugin;

    /**
     * May be null; then send and '@' callbacks are skipped, though a send still clears the input.
     */
    private OnSendMessageListener sendMessageListener;

    private boolean initialized = false;

    private void initPanel() {
        if(AndroidInstantRuntime.support($ipChange, "55534")){
            $ipChange.ipc$dispatch("55534", new Object[]{this});
            return;
        }
        InputPanelPlugins.init();
        editTextPlugin = InputPanelPlugins.newEditTextPlugin(iconDrawables);
        emotionPlugin = InputPanelPlugins.newEmotionPlugin(iconDrawables);
        sendPlugin = InputPanelPlugins.newSendPlugin();
        commentPlugin = InputPanelPlugins.newCommentPlugin();
        // The context comes from inputPanelView.getContext() in with(), so that view must sit in a
        // LifecycleOwner context or this cast throws a ClassCastException.
        panelController = InputPanel.with((LifecycleOwner) context)
                .addEditPlugin(editTextPlugin)
                .addPlugin(emotionPlugin)
                .addPlugin(sendPlugin)
                .addPlugin(commentPlugin)
                .setKeyboardMinHeight(context.getResources().getDimensionPixelSize(R.dimen.keyboard_height))
                .setKeyboardHeightSaver(InputPanelPlugins.keyboardHeightSaver())
                .setActivityView(activityView)
                .into(inputPanelView);
        // Must follow the builder, since showPanel and bindListeners use panelController and the
        // plugin fields assigned above.
        showPanel();

        bindListeners();
    }

    private void showPanel() {
        if(AndroidInstantRuntime.support($ipChange, "55537")){
            $ipChange.ipc$dispatch("55537", new Object[]{this});
            return;
        }
        // Sets the soft-input mode to adjust-resize before showing this panel's roof element.
        panelController.getSoftInputManager().setSoftInputModeAdjustResize();
        panelController.getRoofContainer().showById(panelId);
    }

    private void bindListeners() {
        if(AndroidInstantRuntime.support($ipChange, "55540")){
            $ipChange.ipc$dispatch("55540", new Object[]{this});
            return;
        }
        editTextPlugin.setOnSendMessageListener(new EditTextPlugin.OnSendMessageListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSend(@NonNull CharSequence charSequence) {
                if(AndroidInstantRuntime.support($ipChange, "55495")){
                    $ipChange.ipc$dispatch("55495", new Object[]{this, charSequence});
                    return;
                }
                // Trimming makes whitespace-only input empty, which sendComment then drops.
                String content = charSequence.toString().trim();
                sendComment(content);
            }
        });
        // Focus is requested so the user can type as soon as the panel appears.
        editTextPlugin.canShowQuick(false);
        editTextPlugin.getEditText().setCursorVisible(true);
        editTextPlugin.getEditText().setFocusable(true);
        editTextPlugin.getEditText().setFocusableInTouchMode(true);
        editTextPlugin.getEditText().requestFocus();

        // Lets the watcher detect typed '@' characters and track mentions in the edit text.
        editTextPlugin.getEditText().addTextChangedListener(atTextWatcher);

        // Shows the send and emotion buttons on the bar for this panel id.
        sendPlugin.getBarElement().showById(panelId);
        emotionPlugin.getBarElement().showById(panelId);

        // A typed '@' is forwarded so the listener can let the user pick a member, who is later
        // added through addAt.
        atTextWatcher.setOnAtListener(new AtTextWatcher.OnAtListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onInputAt() {
                if(AndroidInstantRuntime.support($ipChange, "55504")){
                    $ipChange.ipc$dispatch("55504", new Object[]{this});
                    return;
                }
                if (null != sendMessageListener) {
                    sendMessageListener.onInputAt();
                }
            }
        });

    }

    private void sendComment(String comment) {
        if(AndroidInstantRuntime.support($ipChange, "55552")){
            $ipChange.ipc$dispatch("55552", new Object[]{this, comment});
            return;
        }
        if (TextUtils.isEmpty(comment)) {
            return;
        }

        if (null != sendMessageListener) {
            // getAtMap also clears the watcher's records, so each send reports only the mentions
            // added since the last send.
            Map<Long, String> atIds = atTextWatcher.getAtMap(comment);

            sendMessageListener.onSend(comment, atIds);
        }

        // The input is cleared whether or not a listener received the comment.
        editTextPlugin.clearMessage();
    }

    public void addAt(boolean isFromAt, long uid, String userName) {
        if(AndroidInstantRuntime.support($ipChange, "55522")){
            $ipChange.ipc$dispatch("55522", new Object[]{this, Boolean.valueOf(isFromAt), Long.valueOf(uid), userName});
            return;
        }
        editTextPlugin.getEditText().append(atTextWatcher.addAt(isFromAt, uid, userName));
        inputPanelView.postDelayed(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if(AndroidInstantRuntime.support($ipChange, "55485")){
                    $ipChange.ipc$dispatch("55485", new Object[]{this});
                    return;
                }
                if (panelController != null && !panelController.isDestroyed()) {
                    panelController.openById(panelId);
                }
            }
        }, 200);
    }

    public void hide() {
        if(AndroidInstantRuntime.support($ipChange, "55530")){
            $ipChange.ipc$dispatch("55530", new Object[]{this});
            return;
        }
        // The keyboard is hidden at once. The panel itself is hidden 50 ms later, and only if it
        // was showing.
        panelController.hideKeyboard(panelId);
        if (panelController.isShow()) {
            inputPanelView.postDelayed(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if(AndroidInstantRuntime.support($ipChange, "55457")){
                        $ipChange.ipc$dispatch("55457", new Object[]{this});
                        return;
                    }
                    if (panelController != null && !panelController.isDestroyed()) {
                        panelController.hideById(panelId);
                    }
                }
            }, 50);
        }
    }

    public boolean onBackPressed() {
        if(AndroidInstantRuntime.support($ipChange, "55547")){
            return ((Boolean) $ipChange.ipc$dispatch("55547", new Object[]{this})).booleanValue();
        }
        // Only isShow is needed here. The method always returns false, so the back event is never
        // consumed.
        ShowStatus.Owner panelController = this.panelController;
        if (panelController != null && panelController.isShow()) {
            hide();
        }

        return false;
    }

    public void setOnSendMessageListener(OnSendMessageListener listener) {
        if(AndroidInstantRuntime.support($ipChange, "55557")){
            $ipChange.ipc$dispatch("55557", new Object[]{this, listener});
            return;
        }
        this.sendMessageListener = listener;
    }

    public void showComment(Message message, String content, String defaultCommentText, String defaultCommentPlaceHolderText) {
        if(AndroidInstantRuntime.support($ipChange, "55560")){
            $ipChange.ipc$dispatch("55560", new Object[]{this, message, content, defaultCommentText, defaultCommentPlaceHolderText});
            return;
        }
        // Fills the comment view, hides all board elements and shows the keyboard. If the panel is
        // not yet shown, it is shown 50 ms later.
        commentPlugin.showCommentView(message,content,defaultCommentText,defaultCommentPlaceHolderText);
        panelController.getSoftInputManager().setSoftInputModeAdjustResize();
        panelController.getBoardContainer().hideAllElement(panelId);
        panelController.showKeyboard(panelId);

        if (!panelController.isShow()) {
            inputPanelView.postDelayed(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if(AndroidInstantRuntime.support($ipChange, "55473")){
                        $ipChange.ipc$dispatch("55473", new Object[]{this});
                        return;
                    }
                    if (panelController != null && !panelController.isDestroyed()) {
                        panelController.showById(panelId);
                    }
                }
            }, 50);
        }
    }

    public void with(InputPanelView inputPanelView, View activityView) {
        if(AndroidInstantRuntime.support($ipChange, "55564")){
            $ipChange.ipc$dispatch("55564", new Object[]{this, inputPanelView, activityView});
            return;
        }
        // A second call is ignored, even if it passes different views.
        if (this.initialized) {
            return;
        }

        this.inputPanelView = inputPanelView;
        this.activityView = activityView;
        this.context = inputPanelView.getContext();

        initPanel();
        // Set only after initPanel returns, so a failure during setup leaves the flag false.
        initialized = true;
    }

    /**
     * onSend receives the trimmed non-empty comment and the uid-to-name map of mentions still
     * present in the text. onInputAt fires when '@' is typed.
     */
    public interface OnSendMessageListener {
        void onSend(@NonNull String content, @NonNull Map<Long, String> atUserIds);

        void onInputAt();
    }
}
