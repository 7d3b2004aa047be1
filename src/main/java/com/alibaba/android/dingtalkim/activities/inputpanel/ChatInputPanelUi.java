package com.alibaba.android.dingtalkim.activities.inputpanel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import cn.alrebex.android.ui.inputpanel.InputPanel;
import cn.alrebex.android.ui.inputpanel.core.IPanelController;
import cn.alrebex.android.ui.inputpanel.core.OpenStatus;
import cn.alrebex.android.ui.inputpanel.core.PanelID;
import cn.alrebex.android.ui.inputpanel.core.ShowStatus;
import cn.alrebex.android.ui.inputpanel.core.SoftInputManager;
import cn.alrebex.android.ui.inputpanel.plugins.edittext.EditTextPlugin;
import cn.alrebex.android.ui.inputpanel.plugins.emotion.EmotionPlugin;
import cn.alrebex.android.ui.inputpanel.plugins.extandapp.ExpandAppPlugin;
import cn.alrebex.android.ui.inputpanel.plugins.send.SendPlugin;
import cn.alrebex.android.ui.inputpanel.plugins.voice.VoicePlugin;
import cn.alrebex.android.ui.inputpanel.widget.InputPanelView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontDrawable;
import com.alibaba.android.dingtalkbase.widgets.views.chatapp.ChatAppFooterContainer;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.inputpanel.comment.CommentPlugin;
import com.alibaba.android.dingtalkim.activities.inputpanel.menu.MenuPlugin;
import com.alibaba.android.dingtalkim.activities.inputpanel.response.ResponseContext;
import com.alibaba.android.dingtalkim.activities.inputpanel.response.ResponsePlugin;
import com.alibaba.android.dingtalkim.activities.inputpanel.translate.TranslatePlugin;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class ChatInputPanelUi {
    /**
     * Static dispatch hook read at the top of each method; while it is null or does not support a
     * method's key, the method's own body runs.
     */
    private static transient IpChange $ipChange;

    /**
     * Set true only at the end of with, after initPanel returns, so a second with call is ignored;
     * unBind resets it, after which a later with call runs initPanel again and replaces every
     * plugin and the controller.
     */
    private boolean bound;
    /**
     * Set by setFromDraft and read once by showResponse, which then re-enables soft input without
     * showing the keyboard and clears the flag; hiding the response roof also clears it.
     */
    private boolean fromDraft;

    /**
     * One list shared by the edit, voice, emotion and expand-app plugin factories; it starts empty
     * and this class never reads it.
     */
    private final List<IconFontDrawable> iconFontDrawables;
    private final InputPanelCompat inputPanelCompat;
    /**
     * Created once per instance and passed as the id to every show, hide, close and keyboard call
     * on the controller and the bar elements, so all of them act on this panel.
     */
    private final String panelId;

    /**
     * Null until with runs initPanel; onBackPressed is the only method that checks it for null.
     */
    private IPanelController controller;
    private EditTextPlugin editTextPlugin;
    private EmotionPlugin emotionPlugin;
    private ExpandAppPlugin expandAppPlugin;
    private MenuPlugin menuPlugin;
    /**
     * May be null; sendText then still clears the edit text, so the typed message is dropped.
     */
    private OnSendMessageListener onSendMessageListener;
    private SendPlugin sendPlugin;
    private VoicePlugin voicePlugin;
    private CommentPlugin commentPlugin;
    private ResponsePlugin responsePlugin;
    private TranslatePlugin translatePlugin;

    /**
     * Null until initExpandAppBoard runs; refreshAddApps and refreshKeyboardHeight do nothing
     * while it is null.
     */
    private ChatAppFooterContainer footerContainer;
    private Context context;
    private InputPanelView inputPanelView;
    private View activityView;

    /**
     * Sets up only the id, the flags and the helpers; no view, plugin or controller exists until
     * with is called.
     */
    public ChatInputPanelUi() {
        bound = false;
        panelId = PanelID.createId();
        fromDraft = false;
        iconFontDrawables = new ArrayList<>();
        inputPanelCompat = new InputPanelCompat();
    }

    /**
     * Bars used while a comment or response roof is shown: the send button replaces the voice and
     * expand-app buttons, and quick icons are turned off. Voice press is closed first so the text
     * field is the active input; emotion and expand-app both get openKeyboard(false).
     */
    private void setTextModeBars() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55400")) {
            change.ipc$dispatch("55400", new Object[]{this});
            return;
        }
        voicePlugin.closeVoicePress(false);
        voicePlugin.getBarElement().hideById(panelId);
        sendPlugin.getBarElement().showById(panelId);

        emotionPlugin.openKeyboard(false);
        expandAppPlugin.openKeyboard(false);
        expandAppPlugin.getBarElement().hideById(panelId);

        editTextPlugin.canShowQuick(false);
    }

    /**
     * Restores the bars used outside comment and response: the voice, edit, emotion and expand-app
     * buttons are shown, send is hidden and quick icons are allowed again. Unlike setTextModeBars
     * it leaves the voice press state and the openKeyboard state untouched.
     */
    private void setDefaultBars() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55403")) {
            change.ipc$dispatch("55403", new Object[]{this});
            return;
        }
        voicePlugin.getBarElement().showById(panelId);
        editTextPlugin.getBarElement().showById(panelId);
        emotionPlugin.getBarElement().showById(panelId);
        sendPlugin.getBarElement().hideById(panelId);
        expandAppPlugin.getBarElement().showById(panelId);

        editTextPlugin.canShowQuick(true);
    }

    /**
     * Auto-translate takes precedence over the response and comment checks: while commenting with
     * auto-translate on, the hint is the translate placeholder. With neither state active it
     * returns an empty string, which clears the hint.
     */
    private String getEditHint() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55246")) {
            return (String) change.ipc$dispatch("55246", new Object[]{this});
        } else if (translatePlugin.isAutoTransEnable()) {
            return context.getString(R.string.dt_conversation_autotranslate_input_placeholder);
        } else if (responsePlugin.isResponse() || commentPlugin.isCommenting()) {
            return context.getString(R.string.chat_input_edit_hint);
        } else {
            return "";
        }
    }

    /**
     * Keeps the comment roof and the rest of the panel in step; both callbacks clear typed text so
     * a draft never moves between the comment and the normal input.
     */
    private void bindCommentRoofListener() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55313")) {
            change.ipc$dispatch("55313", new Object[]{this});
            return;
        }
        commentPlugin.getRoofElement().addShowStatusChangedListener(new ShowStatus.OnChangedListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onHideById(@NonNull String str) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55151")) {
                    change.ipc$dispatch("55151", new Object[]{this, str});
                    return;
                }
                editTextPlugin.clearMessage();
                updateEditHint();
                setDefaultBars();
            }

            @Override
            public void onShowById(@NonNull String str) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55158")) {
                    change.ipc$dispatch("55158", new Object[]{this, str});
                    return;
                }
                // Response views go first so that only the comment roof is left; setTextModeBars
                // runs last, so the bars end in text mode whatever the earlier calls changed.
                responsePlugin.removeResponseViews();
                editTextPlugin.clearMessage();
                updateEditHint();
                setTextModeBars();
            }
        });
    }

    /**
     * Pressing send in the plugin passes the trimmed text to sendText; for example, "  hi " is
     * sent as "hi", while "   " becomes empty and is dropped. The field takes focus with its
     * cursor hidden; the cursor is shown later by the expand-app board's hide listener.
     */
    private void initEditText() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55317")) {
            change.ipc$dispatch("55317", new Object[]{this});
            return;
        }
        editTextPlugin.setOnSendMessageListener(new EditTextPlugin.OnSendMessageListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSend(@NonNull CharSequence charSequence) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54975")) {
                    change.ipc$dispatch("54975", new Object[]{this, charSequence});
                    return;
                }
                sendText(charSequence.toString().trim());
            }
        });
        editTextPlugin.getEditText().setCursorVisible(false);
        editTextPlugin.getEditText().setFocusable(true);
        editTextPlugin.getEditText().setFocusableInTouchMode(true);
        editTextPlugin.getEditText().requestFocus();
    }

    /**
     * Makes the edit field's bar element visible for this panel id; initPanel calls it once while
     * the panel is built.
     */
    private void showEditBar() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55323")) {
            change.ipc$dispatch("55323", new Object[]{this});
            return;
        }
        editTextPlugin.getBarElement().showById(panelId);
    }

    /**
     * The footer container becomes the expand-app board's content and is kept in footerContainer
     * for the refresh methods. While the board is shown the translate area and cursor are hidden;
     * on hide they come back only if the panel is still open, so closing the whole panel leaves
     * them hidden.
     */
    private void initExpandAppBoard() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55326")) {
            change.ipc$dispatch("55326", new Object[]{this});
            return;
        }
        ChatAppFooterContainer chatAppFooterContainer = new ChatAppFooterContainer(context, null);
        footerContainer = chatAppFooterContainer;
        expandAppPlugin.addBoardView(chatAppFooterContainer);
        expandAppPlugin.getBoardElement().addShowStatusChangedListener(new ShowStatus.OnChangedListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onHideById(@NonNull String str) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54989")) {
                    change.ipc$dispatch("54989", new Object[]{this, str});
                    return;
                }
                if (controller.isOpen()) {
                    translatePlugin.showTranslateParent(true);
                    editTextPlugin.getEditText().setCursorVisible(true);
                }
            }

            @Override
            public void onShowById(@NonNull String str) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54998")) {
                    change.ipc$dispatch("54998", new Object[]{this, str});
                    return;
                }
                translatePlugin.showTranslateParent(false);
                editTextPlugin.getEditText().setCursorVisible(false);
            }
        });
    }

    /**
     * Order matters: InputPanelPlugins.init runs before any factory call, the controller must
     * exist before configurePanel and every bind call, and registerCompat needs the panel view's
     * increased view. The cast needs the panel view's context to be a LifecycleOwner, or it throws
     * ClassCastException. The keyboard minimum height comes from a dimension resource, and a saver
     * from InputPanelPlugins stores the measured height.
     */
    private void initPanel() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55329")) {
            change.ipc$dispatch("55329", new Object[]{this});
            return;
        }
        InputPanelPlugins.init();
        editTextPlugin = InputPanelPlugins.newEditTextPlugin(iconFontDrawables);
        menuPlugin = InputPanelPlugins.newMenuPlugin();
        voicePlugin = InputPanelPlugins.newVoicePlugin(iconFontDrawables);
        emotionPlugin = InputPanelPlugins.newEmotionPlugin(iconFontDrawables);
        expandAppPlugin = InputPanelPlugins.newExpandAppPlugin(iconFontDrawables);
        sendPlugin = InputPanelPlugins.newSendPlugin();
        responsePlugin = InputPanelPlugins.newResponsePlugin();
        commentPlugin = InputPanelPlugins.newCommentPlugin();
        translatePlugin = InputPanelPlugins.newTranslatePlugin();
        controller = InputPanel.with((LifecycleOwner) context).addPlugin(menuPlugin).addPlugin(voicePlugin).addEditPlugin(editTextPlugin).addPlugin(emotionPlugin).addPlugin(expandAppPlugin).addPlugin(sendPlugin).addPlugin(responsePlugin).addPlugin(commentPlugin).addPlugin(translatePlugin).setKeyboardMinHeight(context.getResources().getDimensionPixelSize(R.dimen.keyboard_height)).setKeyboardHeightSaver(InputPanelPlugins.keyboardHeightSaver()).setActivityView(activityView).into(inputPanelView);
        configurePanel();
        bindVoiceListener();
        initEditText();
        showEditBar();
        initExpandAppBoard();
        hideSendBar();
        bindOpenStatusListener();
        bindResponseListener();
        bindCommentRoofListener();
        registerCompat();
    }

    /**
     * Sets adjust-resize soft input and shows the roof container for this panel id right away,
     * before any comment or response view is added to it.
     */
    private void configurePanel() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55331")) {
            change.ipc$dispatch("55331", new Object[]{this});
            return;
        }
        controller.getSoftInputManager().setSoftInputModeAdjustResize();
        controller.getRoofContainer().showById(panelId);
    }

    /**
     * Hands the compat helper the panel's increased view together with a check that is true only
     * while the voice plugin is in voice mode.
     */
    private void registerCompat() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55336")) {
            change.ipc$dispatch("55336", new Object[]{this});
            return;
        }
        inputPanelCompat.register(new InputPanelCompat.NeedCompat() {
            private static transient IpChange $ipChange;

            @Override
            public boolean isNeed() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55181")) {
                    return (Boolean) change.ipc$dispatch("55181", new Object[]{this});
                }
                return voicePlugin.isVoiceMode();
            }
        }, inputPanelView.getIncreasedView());
    }

    /**
     * Mirror of the comment roof listener. Hiding also clears fromDraft, so a flag set for one
     * response cannot affect the next showResponse call.
     */
    private void bindResponseListener() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55338")) {
            change.ipc$dispatch("55338", new Object[]{this});
            return;
        }
        responsePlugin.getRoofElement().addShowStatusChangedListener(new ShowStatus.OnChangedListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onHideById(@NonNull String str) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55022")) {
                    change.ipc$dispatch("55022", new Object[]{this, str});
                    return;
                }
                editTextPlugin.clearMessage();
                updateEditHint();
                setDefaultBars();
                fromDraft = false;
            }

            @Override
            public void onShowById(@NonNull String str) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55026")) {
                    change.ipc$dispatch("55026", new Object[]{this, str});
                    return;
                }
                // The comment view is hidden first, and setTextModeBars runs last so the bars end
                // in text mode.
                commentPlugin.hideCommentView();
                editTextPlugin.clearMessage();
                updateEditHint();
                setTextModeBars();
            }
        });
    }

    private void hideSendBar() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55341")) {
            change.ipc$dispatch("55341", new Object[]{this});
            return;
        }
        sendPlugin.getBarElement().hideById(panelId);
    }

    /**
     * The translate area starts hidden and is hidden again whenever the panel closes.
     */
    private void bindOpenStatusListener() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55344")) {
            change.ipc$dispatch("55344", new Object[]{this});
            return;
        }
        translatePlugin.showTranslateParent(false);
        controller.addOpenStatusChangedListener(new OpenStatus.OnChangedListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onCloseById(@NonNull String str) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55011")) {
                    change.ipc$dispatch("55011", new Object[]{this, str});
                    return;
                }
                translatePlugin.showTranslateParent(false);
            }

            @Override
            public void onOpenById(@NonNull String str) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "55016")) {
                    change.ipc$dispatch("55016", new Object[]{this, str});
                    return;
                }
                // true ^ x is the same as !x, so opening the panel shows the translate area only
                // when the expand-app board is not the open mode; for example, opening straight
                // into the app board keeps it hidden.
                translatePlugin.showTranslateParent(true ^ expandAppPlugin.isExpandAppMode());
            }
        });
    }

    /**
     * Leaves voice press at start, then calls compat on the increased view with true when voice
     * opens and false when it closes.
     */
    private void bindVoiceListener() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55347")) {
            change.ipc$dispatch("55347", new Object[]{this});
            return;
        }
        voicePlugin.closeVoicePress();
        voicePlugin.addOpenStatusChangedListener(new OpenStatus.OnChangedListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onCloseById(@NonNull String str) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54955")) {
                    change.ipc$dispatch("54955", new Object[]{this, str});
                    return;
                }
                inputPanelCompat.compat(inputPanelView.getIncreasedView(), false);
            }

            @Override
            public void onOpenById(@NonNull String str) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54962")) {
                    change.ipc$dispatch("54962", new Object[]{this, str});
                    return;
                }
                inputPanelCompat.compat(inputPanelView.getIncreasedView(), true);
            }
        });
    }

    /**
     * Text that is empty after trimming is ignored and the field is not cleared, so typed spaces
     * stay in place. Otherwise the listener, if any, gets the text, and the field is cleared
     * either way.
     */
    private void sendText(String str) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55371")) {
            change.ipc$dispatch("55371", new Object[]{this, str});
            return;
        }
        if (!TextUtils.isEmpty(str)) {
            OnSendMessageListener listener = onSendMessageListener;
            if (listener != null) {
                listener.onSend(str);
            }
            editTextPlugin.clearMessage();
        }
    }

    public void clearText() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55200")) {
            change.ipc$dispatch("55200", new Object[]{this});
            return;
        }
        editTextPlugin.clearMessage();
    }

    /**
     * Closes the panel's open board or keyboard state for this panel id.
     */
    public void close() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55208")) {
            change.ipc$dispatch("55208", new Object[]{this});
            return;
        }
        controller.closeById(panelId);
    }

    public TextView getBannedView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55212")) {
            return (TextView) change.ipc$dispatch("55212", new Object[]{this});
        }
        return editTextPlugin.getBannedView();
    }

    public CommentPlugin getCommentPlugin() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55218")) {
            return (CommentPlugin) change.ipc$dispatch("55218", new Object[]{this});
        }
        return commentPlugin;
    }

    /**
     * Returns null if with has not yet been called.
     */
    public IPanelController getController() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55224")) {
            return (IPanelController) change.ipc$dispatch("55224", new Object[]{this});
        }
        return controller;
    }

    public EditText getEditText() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55225")) {
            return (EditText) change.ipc$dispatch("55225", new Object[]{this});
        }
        return editTextPlugin.getEditText();
    }

    public String getEditTextContent() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55231")) {
            return (String) change.ipc$dispatch("55231", new Object[]{this});
        }
        return editTextPlugin.getTextContent();
    }

    public EmotionPlugin getEmotionPlugin() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55236")) {
            return (EmotionPlugin) change.ipc$dispatch("55236", new Object[]{this});
        }
        return emotionPlugin;
    }

    public ExpandAppPlugin getExpandAppPlugin() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55241")) {
            return (ExpandAppPlugin) change.ipc$dispatch("55241", new Object[]{this});
        }
        return expandAppPlugin;
    }

    public InputPanelView getInputPanelView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55251")) {
            return (InputPanelView) change.ipc$dispatch("55251", new Object[]{this});
        }
        return inputPanelView;
    }

    public MenuPlugin getMenuPlugin() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55255")) {
            return (MenuPlugin) change.ipc$dispatch("55255", new Object[]{this});
        }
        return menuPlugin;
    }

    public ImageView getQuickCelebrateView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55262")) {
            return (ImageView) change.ipc$dispatch("55262", new Object[]{this});
        }
        return editTextPlugin.getQuickCelebrateView();
    }

    public ImageView getQuickPraiseView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55269")) {
            return (ImageView) change.ipc$dispatch("55269", new Object[]{this});
        }
        return editTextPlugin.getQuickPraiseView();
    }

    public ResponsePlugin getResponsePlugin() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55273")) {
            return (ResponsePlugin) change.ipc$dispatch("55273", new Object[]{this});
        }
        return responsePlugin;
    }

    /**
     * Reads the soft input manager through the controller, so it throws NullPointerException
     * before with.
     */
    public SoftInputManager getSoftInputManager() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55278")) {
            return (SoftInputManager) change.ipc$dispatch("55278", new Object[]{this});
        }
        return controller.getSoftInputManager();
    }

    public TranslatePlugin getTranslatePlugin() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55283")) {
            return (TranslatePlugin) change.ipc$dispatch("55283", new Object[]{this});
        }
        return translatePlugin;
    }

    public String getTranslateString() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55287")) {
            return (String) change.ipc$dispatch("55287", new Object[]{this});
        }
        return translatePlugin.getTranslateString();
    }

    public VoicePlugin getVoicePlugin() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55293")) {
            return (VoicePlugin) change.ipc$dispatch("55293", new Object[]{this});
        }
        return voicePlugin;
    }

    public TextView getVoiceRecordView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55297")) {
            return (TextView) change.ipc$dispatch("55297", new Object[]{this});
        }
        return voicePlugin.getVoicePressView();
    }

    /**
     * Hides the comment view, which may run the comment roof listener, then hides the keyboard.
     */
    public void hideComment() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55302")) {
            change.ipc$dispatch("55302", new Object[]{this});
            return;
        }
        commentPlugin.hideCommentView();
        hideKeyboard();
    }

    public void hideKeyboard() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55307")) {
            change.ipc$dispatch("55307", new Object[]{this});
            return;
        }
        controller.hideKeyboard(panelId);
    }

    /**
     * Focus goes back to the edit text before the keyboard is hidden, so the field stays focused
     * after the response is removed.
     */
    public void hideResponse() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55309")) {
            change.ipc$dispatch("55309", new Object[]{this});
            return;
        }
        responsePlugin.removeResponseViews();
        editTextPlugin.getEditText().requestFocus();
        hideKeyboard();
    }

    public boolean isBind() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55352")) {
            return (Boolean) change.ipc$dispatch("55352", new Object[]{this});
        }
        return bound;
    }

    public boolean isEmotionMode() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55353")) {
            return (Boolean) change.ipc$dispatch("55353", new Object[]{this});
        }
        return emotionPlugin.isEmotionMode();
    }

    public boolean isInputPanelViewVisible() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55357")) {
            return (Boolean) change.ipc$dispatch("55357", new Object[]{this});
        }
        // INVISIBLE and GONE both count as not visible.
        return inputPanelView.getView().getVisibility() == View.VISIBLE;
    }

    public boolean isOpen() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55358")) {
            return (Boolean) change.ipc$dispatch("55358", new Object[]{this});
        }
        return controller.isOpen();
    }

    public boolean isSoftInputOpen() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55361")) {
            return (Boolean) change.ipc$dispatch("55361", new Object[]{this});
        }
        return controller.getSoftInputManager().isShow();
    }

    /**
     * Consumes back only while the controller exists, the panel is showing and a comment is in
     * progress; for example, before with, or while replying to a response, it returns false and
     * the caller handles back.
     */
    public boolean onBackPressed() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55363")) {
            return (Boolean) change.ipc$dispatch("55363", new Object[]{this});
        }
        ShowStatus.Owner owner = controller;
        if (owner == null || !owner.isShow() || !commentPlugin.isCommenting()) {
            return false;
        }
        hideComment();
        return true;
    }

    /**
     * Passes the new app views to the expand-app footer; before with this does nothing.
     */
    public void refreshAddApps(List<View> list) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55367")) {
            change.ipc$dispatch("55367", new Object[]{this, list});
            return;
        }
        ChatAppFooterContainer chatAppFooterContainer = footerContainer;
        if (chatAppFooterContainer != null) {
            chatAppFooterContainer.refresh(list);
        }
    }

    /**
     * Passes the given height to the footer container so its layout can match the keyboard; before
     * with this does nothing.
     */
    public void refreshKeyboardHeight(int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55369")) {
            change.ipc$dispatch("55369", new Object[]{this, i});
            return;
        }
        ChatAppFooterContainer chatAppFooterContainer = footerContainer;
        if (chatAppFooterContainer != null) {
            chatAppFooterContainer.refreshLayoutHeight(i);
        }
    }

    /**
     * Only the edit text is checked for null; before with, editTextPlugin itself is null and this
     * throws.
     */
    public void setEditTextContent(String str) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55372")) {
            change.ipc$dispatch("55372", new Object[]{this, str});
            return;
        }
        if (editTextPlugin.getEditText() != null) {
            editTextPlugin.getEditText().setText(str);
        }
    }

    /**
     * Must be set before showResponse to change how that call brings up the keyboard.
     */
    public void setFromDraft(boolean z) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55375")) {
            change.ipc$dispatch("55375", new Object[]{this, z});
            return;
        }
        fromDraft = z;
    }

    public void setOnSendMessageListener(OnSendMessageListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55377")) {
            change.ipc$dispatch("55377", new Object[]{this, listener});
            return;
        }
        onSendMessageListener = listener;
    }

    /**
     * Text mode is restored first. Then the edit field is swapped for the banned view,
     * panel touches stop being dispatched, and any typed text is cleared.
     */
    public void showBannedBottomInput() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55380")) {
            change.ipc$dispatch("55380", new Object[]{this});
            return;
        }
        switchToTextSendMode();
        editTextPlugin.getBannedView().setVisibility(View.VISIBLE);
        editTextPlugin.getEditText().setVisibility(View.GONE);
        controller.getPanel().enableDispatchTouchEvent(false);
        editTextPlugin.clearMessage();
        // The quick-icon area is hidden too; showNormalBottomInput shows it again.
        editTextPlugin.setShowQuickParent(false);
    }

    /**
     * The message and the three strings go unchanged to the comment plugin; the keyboard is then
     * shown for typing.
     */
    public void showComment(Message message, String str, String str2, String str3) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55381")) {
            change.ipc$dispatch("55381", new Object[]{this, message, str, str2, str3});
            return;
        }
        commentPlugin.showCommentView(message, str, str2, str3);
        showKeyboard();
    }

    /**
     * Adjust-resize is set again and every board element is hidden before the keyboard opens, so
     * an emotion or app board is not left showing alongside it.
     */
    public void showKeyboard() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55385")) {
            change.ipc$dispatch("55385", new Object[]{this});
            return;
        }
        controller.getSoftInputManager().setSoftInputModeAdjustResize();
        controller.getBoardContainer().hideAllElement(panelId);
        controller.showKeyboard(panelId);
    }

    /**
     * Reverses showBannedBottomInput after text mode is restored; the text cleared on ban is not
     * brought back.
     */
    public void showNormalBottomInput() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55390")) {
            change.ipc$dispatch("55390", new Object[]{this});
            return;
        }
        switchToTextSendMode();
        editTextPlugin.getBannedView().setVisibility(View.GONE);
        editTextPlugin.getEditText().setVisibility(View.VISIBLE);
        controller.getPanel().enableDispatchTouchEvent(true);
        editTextPlugin.setShowQuickParent(true);
    }

    public void showResponse(View view, ResponseContext responseContext, boolean z) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55394")) {
            change.ipc$dispatch("55394", new Object[]{this, view, responseContext, z});
            return;
        }
        // Only a non-null view with no parent is shown, since adding a view that already has a
        // parent throws IllegalStateException; calling again with a view already attached does
        // nothing.
        if (view != null && view.getParent() == null) {
            // Read before the response view is shown, so it reflects the mode the user was in when
            // the call began.
            boolean isVoiceMode = voicePlugin.isVoiceMode();
            // Soft input stays disabled while the text is cleared and the response view and
            // context are set, and is enabled again in every one of the three branches below.
            controller.getSoftInputManager().setEnable(false);
            editTextPlugin.clearMessage();
            responsePlugin.showResponseView(view);
            responsePlugin.setResponseContext(responseContext);
            // Three cases: a draft restore only re-enables soft input without opening the
            // keyboard; a request flag or voice mode re-enables it and shows the keyboard after a
            // 100 ms delay posted on the edit text; any other call does both at once.
            if (fromDraft) {
                controller.getSoftInputManager().setEnable(true);
                fromDraft = false;
            } else if (z || isVoiceMode) {
                editTextPlugin.getEditText().postDelayed(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "54938")) {
                            change.ipc$dispatch("54938", new Object[]{this});
                            return;
                        }
                        // The delayed task may run after the panel is destroyed, so it does
                        // nothing then.
                        if (!controller.isDestroyed()) {
                            controller.getSoftInputManager().setEnable(true);
                            showKeyboard();
                        }
                    }
                }, 100);
            } else {
                controller.getSoftInputManager().setEnable(true);
                showKeyboard();
            }
        }
    }

    /**
     * Puts the panel back in plain text mode: voice press is closed, the panel is closed, response
     * and comment roofs are removed, and the default bars are restored.
     */
    public void switchToTextSendMode() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55406")) {
            change.ipc$dispatch("55406", new Object[]{this});
            return;
        }
        voicePlugin.closeVoicePress(false, false);
        controller.closeById(panelId);
        responsePlugin.removeResponseViews();
        commentPlugin.hideCommentView();
        setDefaultBars();
    }

    /**
     * Opens voice press with false; the voice listener then calls compat with true on the
     * increased view.
     */
    public void switchToVoiceSendMode() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55412")) {
            change.ipc$dispatch("55412", new Object[]{this});
            return;
        }
        voicePlugin.openVoicePress(false);
    }

    /**
     * Only clears the bound flag and unregisters the compat helper with the increased view's
     * context; plugins, the controller and listeners stay in place.
     */
    public void unBind() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55416")) {
            change.ipc$dispatch("55416", new Object[]{this});
            return;
        }
        bound = false;
        inputPanelCompat.unregister(inputPanelView.getIncreasedView().getContext());
    }

    /**
     * Uses getEditHint, so it should run again whenever auto-translate, response or comment state
     * changes; the roof listeners call it on every show and hide.
     */
    public void updateEditHint() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55418")) {
            change.ipc$dispatch("55418", new Object[]{this});
            return;
        }
        editTextPlugin.getEditText().setHint(getEditHint());
    }

    /**
     * Fields are assigned before initPanel because it reads inputPanelView, activityView and
     * context; bound is set after it, so if initPanel throws, bound stays false.
     */
    public void with(InputPanelView panelView, View view) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55422")) {
            change.ipc$dispatch("55422", new Object[]{this, panelView, view});
            return;
        }
        if (bound) {
            return;
        }
        inputPanelView = panelView;
        activityView = view;
        context = panelView.getContext();
        initPanel();
        bound = true;
    }

    /**
     * Receives the trimmed, non-empty text from sendText.
     */
    public interface OnSendMessageListener {
        void onSend(@NonNull String str);
    }
}
