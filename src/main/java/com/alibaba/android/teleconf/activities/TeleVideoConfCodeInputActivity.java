/*
 * Runs the screen where a user types a conference code and joins by it. A text watcher regroups
 * the typed text as four, four and three characters and enables the join button only at exactly 11
 * non-space characters. A click strips the spaces and runs face verification, and only then asks
 * the presenter for a token by that code. When handed an invite object through gotoCodeStart, the
 * activity opens the conference start page and closes itself. Lifecycle events are forwarded to
 * the presenter, which is destroyed and cleared in onDestroy.
 */
package com.alibaba.android.teleconf.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.ThrottleClickListener;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.operation.Navigation;
import com.alibaba.android.teleconf.presenters.conf.TeleVideoConfCodeInputContract;
import com.alibaba.android.teleconf.presenters.conf.TeleVideoConfCodeInputPresenter;
import com.alibaba.android.teleconf.seer.VideoConfSeerUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.TeleFaceVerifyUtil;

public class TeleVideoConfCodeInputActivity extends DingtalkBaseActivity implements TeleVideoConfCodeInputContract.View {

    /**
     * Set in onCreate unless setPresenter already supplied one; nulled in onDestroy, so every
     * later use checks it for null first.
     */
    private TeleVideoConfCodeInputContract.Presenter presenter;
    private IconFontTextView closeButton;
    private EditText codeInput;
    private TextView joinButton;
    private View joinContainer;
    private View blankArea;

    /**
     * Must run before initListener, which dereferences these views without null checks.
     */
    private void initView() {
        LogUtil.logD("TeleVideoConfCodeInputActivity", "initView");

        setContentView(R.layout.activity_teleconf_video_code_input);

        closeButton = findViewById(R.id.ift_close);
        codeInput = findViewById(R.id.et_conf_code);
        joinButton = findViewById(R.id.tv_into_conf);
        joinContainer = findViewById(R.id.fl_into_conf);
        blankArea = findViewById(R.id.v_area);
    }

    private void initListener() {
        LogUtil.logD("TeleVideoConfCodeInputActivity", "initListener");

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tapping the empty area dismisses the keyboard and drops focus from the code field.
        blankArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codeInput != null) {
                    AndTools.hideKeyboard(codeInput.getContext(), codeInput);
                    codeInput.clearFocus();
                }
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {

            // True while the watcher's own setText is in progress, so the nested onTextChanged
            // call it triggers is skipped once instead of reformatting again.
            private boolean selfChanging = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Formats the code as "xxxx xxxx xxx" (at most 11 digits) and keeps the cursor in place.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null) {
                    return;
                }
                if (selfChanging) {
                    selfChanging = false;
                    return;
                }
                try {
                    int cursor = codeInput.getSelectionEnd();
                    // Spaces before the cursor are counted before the text is rebuilt, so the
                    // cursor can be shifted by the difference.
                    int oldNum = 0;
                    for (int i = 0; i < s.length() && i < cursor; i++) {
                        if (s.charAt(i) == ' ') {
                            oldNum++;
                        }
                    }
                    // Spaces are stripped and anything past 11 characters is cut off, so pasting a
                    // longer code keeps only its first 11 characters.
                    StringBuilder sb = new StringBuilder(s.toString().replace(" ", ""));
                    if (sb.length() > 11) {
                        sb.delete(11, sb.length());
                    }
                    int newNum = 0;
                    // A space goes after the 4th character once there are at least 5; newNum
                    // counts it only if the cursor had more than 4 characters before it.
                    if (sb.length() >= 5) {
                        sb.insert(4, ' ');
                        if (cursor - oldNum > 4) {
                            newNum++;
                        }
                    }
                    // The second space goes at index 9, after the 8th character, once the text
                    // with its first space reaches 10 characters.
                    if (sb.length() >= 10) {
                        sb.insert(9, ' ');
                        if (cursor - oldNum > 8) {
                            newNum++;
                        }
                    }
                    // Must be set before setText, because setText re-enters onTextChanged
                    // synchronously.
                    selfChanging = true;
                    codeInput.setText(sb.toString());

                    // The cursor shifts by the change in the number of spaces before it. Example: typing "5"
                    // after "1234" gives s="12345" with the cursor at 5. One space is added, so
                    // the text becomes "1234 5" and the cursor moves to 6.
                    int tempCursor = cursor + (newNum - oldNum);
                    // Positions 5 and 10 lie just after a separator space, so the cursor is pulled
                    // back one place to sit before it.
                    if (tempCursor == 5 || tempCursor == 10) {
                        tempCursor -= 1;
                    }
                    // Clamping keeps setSelection in range, for example when truncation left fewer
                    // characters than the cursor position.
                    if (tempCursor > sb.length()) {
                        tempCursor = sb.length();
                    } else if (tempCursor < 0) {
                        tempCursor = 0;
                    }
                    codeInput.setSelection(tempCursor);
                } catch (Exception exception) {
                    LogUtil.logD("TeleVideoConfCodeInputActivity", "onTextChanged : " + exception.getMessage());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                // Runs after every change, including the reformatting pass, so the button state
                // always matches the final text; exactly 11 characters without spaces enables it,
                // and anything else greys it out and disables it.
                if (s.toString().replace(" ", "").length() == 11) {
                    joinButton.setBackgroundResource(R.drawable.conf_video_bg_start_red);
                    joinButton.setTextColor(ResHelper.getColor(R.color.pure_white));
                    joinButton.setEnabled(true);
                } else {
                    joinButton.setBackgroundResource(R.drawable.conf_video_bg_start_red_deep);
                    joinButton.setTextColor(ResHelper.getColor(R.color.conf_color_88_white));
                    joinButton.setEnabled(false);
                }
            }
        });

        // ThrottleClickListener delivers the click through onSafeClick; the click is tracked even
        // when the checks below return early.
        joinButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                VideoConfSeerUtil.trackClick(null, "conference_code_join_btn");
                if (presenter == null || codeInput == null || codeInput.getText() == null) {
                    return;
                }
                // Spaces are only display formatting, so the presenter receives the bare 11
                // characters.
                final String code = codeInput.getText().toString().replace(" ", "");
                checkFaceAndGetToken(code);
                AndTools.hideKeyboard(codeInput.getContext(), codeInput);
            }
        });

        // Both sizes are converted from dp to pixels once here and captured by the layout
        // listener.
        final int defaultBottomMargin = AndTools.dp2px(joinContainer.getContext(), 85);
        final int keyboardHeightThreshold = AndTools.dp2px(joinContainer.getContext(), 265);

        // Shrinks the join button's bottom margin when the container gets short (e.g. keyboard shown).
        joinContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left,
                                       int top, int right, int bottom, int oldLeft,
                                       int oldTop, int oldRight, int oldBottom) {
                int height = joinContainer.getHeight();
                int bottomMargin;
                // Only heights strictly between 265dp and 350dp shrink the margin, to height minus
                // 265dp; a 300dp container gives a 35dp margin, while a container of 265dp or
                // less, or of 350dp or more, keeps the 85dp default.
                if (height > keyboardHeightThreshold && height < keyboardHeightThreshold + defaultBottomMargin) {
                    bottomMargin = height - keyboardHeightThreshold;
                } else {
                    bottomMargin = defaultBottomMargin;
                }
                ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) joinButton.getLayoutParams();
                // requestLayout is called only when the margin actually changes, so the layout
                // pass it causes does not keep firing this listener with new work.
                if (layoutParams.bottomMargin != bottomMargin) {
                    layoutParams.bottomMargin = bottomMargin;
                    joinButton.requestLayout();
                }
            }
        });
    }

    /**
     * The token is requested only from the verification callback, and only if the presenter still
     * exists, which it will not after onDestroy.
     */
    private void checkFaceAndGetToken(final String code) {
        LogUtil.logD("TeleVideoConfCodeInputActivity", "postIntoBtCodeCheckFaceVerify");
        TeleFaceVerifyUtil.faceCertifyByConference(this, "code_into_conf_btn", new TeleFaceVerifyUtil.Callback() {
            @Override
            public void onNext() {
                if (presenter != null) {
                    presenter.getTokenByCode(code);
                }
            }
        });
    }

    @Override
    public void gotoCodeStart(VideoConfInviteObject inviteObject) {
        if (inviteObject == null) {
            LogUtil.logD("TeleVideoConfCodeInputActivity", "gotoCodeStart inviteObject is null");
            return;
        }
        Navigation.gotoIntoConfStartFromInputCode(this, inviteObject);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public boolean isActive() {
        // Lets the presenter check whether this activity can still take view updates.
        return AndTools.isActivityActive(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (presenter == null) {
            presenter = new TeleVideoConfCodeInputPresenter(this);
        }

        initView();
        initListener();

        // Runs face verification as soon as the page opens, under its own scene key distinct from
        // the join button's.
        TeleFaceVerifyUtil.faceCertifyByConference(this, "conf_code_input_page");
    }

    @Override
    protected void onDestroy() {
        // The presenter is destroyed and cleared so pending callbacks such as the verification
        // callback find it null.
        super.onDestroy();

        if (presenter != null) {
            presenter.destroy();
        }
        presenter = null;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The keyboard is hidden on pause so it is not left open when the screen goes to the
        // background.
        if (presenter != null) {
            presenter.pause();
        }

        if (codeInput != null) {
            AndTools.hideKeyboard(this, codeInput);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (presenter != null) {
            presenter.resume();
        }
    }

    @Override
    public void setPresenter(TeleVideoConfCodeInputContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void dismissLoading() {

    }

    @Override
    protected String getPageName() {
        return "conference_code_page";
    }

    @Override
    public void showError(String errorMsg, String errorCode) {

    }

    @Override
    public void showLoading() {

    }
}
