package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.widgets.views.InputPanelView;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The comment input of a drive object's comment tab: the panel's text with its @-mentions
 * (AtHelper), the send button, and whether the keyboard panel is open (panelState 1) or not (0).
 */
public class CommentInputHelper {

    public interface Callback {
        void onAtTyped();

        void onSend(String content, Map<Long, String> mentions);
    }

    public interface OnEmotionClickListener {
        void onEmotionClick();
    }

    public final InputPanelView inputPanel;
    public final View rootView;
    public String hintText;
    public OnEmotionClickListener emotionClickListener;
    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    public int panelState;

    private final Activity activity;
    private final Callback callback;
    private final AtHelper atHelper;

    public CommentInputHelper(Activity activity, InputPanelView inputPanel, View rootView, final Callback callback) {
        this.activity = activity;
        this.inputPanel = inputPanel;
        this.rootView = rootView;
        this.callback = callback;
        this.atHelper = new AtHelper(activity, inputPanel.getSendMessageEditText(), new AtHelper.Listener() {
            @Override
            public void onAtRequested() {
                callback.onAtTyped();
            }

            @Override
            public void onAtTextChanged(EditText editText, Map<Long, String> atUsers) {
                editText.setSelection(editText.length());
            }
        });
    }

    /** Hooks the send button; the text goes out with the people still mentioned in it. */
    public void setup() {
        inputPanel.getSendButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputPanel.getSendMessageEditText().getText().toString();
                Map<Long, String> mentions = new LinkedHashMap<>();
                for (Map.Entry<Long, String> at : atHelper.atUsers.entrySet()) {
                    if (text.contains("@" + at.getValue())) {
                        mentions.put(at.getKey(), at.getValue());
                    }
                }
                callback.onSend(text, mentions);
            }
        });
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (panelState == 1 && !inputPanel.getSendMessageEditText().hasFocus()) {
                    panelState = 0;
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /** Mentions a person (when needAt) in the text. */
    public void addAt(boolean needAt, long uid, String name) {
        if (needAt) {
            UserIdentityObject user = new UserIdentityObject();
            user.uid = uid;
            user.nick = name;
            atHelper.setSelectedUsers(Collections.singletonList(user));
        }
    }

    public void showPanel() {
        panelState = 1;
        EditText editText = inputPanel.getSendMessageEditText();
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    public void hidePanel() {
        panelState = 0;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(inputPanel.getSendMessageEditText().getWindowToken(), 0);
        }
    }
}
