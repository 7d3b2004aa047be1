/*
 * Collects a nickname from a newly registering user, saves it to the profile, then sends the user
 * home. onCreate builds the screen and ends with loadUserProfile, which uses the cached extension
 * profile or fetches it from the server. The nickname watcher trims over-long input and enables
 * the join button only while text is present. A join click runs submitNickname, which validates
 * the text, writes it into the shared mUserProfile and sends the update. On success the new nick
 * is cached, persisted and broadcast before navigating home; on failure the old nick is restored
 * and the button is re-enabled.
 */
package com.alibaba.android.user.profile.editprofile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.aether.api.Aether;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.api.impl.UserProfileImpl;
import com.alibaba.android.user.login.LoginTipHelper;
import com.alibaba.android.user.settings.utils.LoginRegisterTracker;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.settings.CloudSettingService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

public class EditProfileActivity extends UserBaseActivity {
    /**
     * Checked with a per-method string key through AndroidInstantRuntime.support in every method
     * here and in each anonymous listener; when support is true, the arguments are forwarded to
     * ipc$dispatch and the method's own body is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Default nickname cap; setupNicknameInput resets maxNickLength to this value, so a
     * 21-character nick is cut back to 20.
     */
    protected static final int MAX_PROFILE_NICK_LENGTH = 20;
    protected static final int MAX_PROFILE_NICK_LENGTH_OVERSEAS = 50;

    /**
     * Assigned in setupNicknameInput and null before that, which is why updateJoinButtonState
     * checks it.
     */
    private EditText nicknameInput;
    /**
     * Assigned in setupJoinButton; the button stays disabled until the watcher sees non-empty
     * text, and while a submit is in flight.
     */
    private Button joinButton;

    /**
     * Profile being edited; null until loadUserProfile finds or fetches one. submitNickname
     * changes it in place before the server answers.
     */
    protected UserProfileExtensionObject mUserProfile;

    /**
     * Single limit shared by the watcher's truncation and validateNickname, so both agree on what
     * counts as too long.
     */
    private int maxNickLength = MAX_PROFILE_NICK_LENGTH;

    /**
     * 点击空白部分，隐藏键盘
     */
    private void hideKeyboard() {
       if (AndroidInstantRuntime.support($ipChange, "72668")) {
           $ipChange.ipc$dispatch("72668", new Object[]{this});
       } else {
          // The method does not hide the keyboard itself; it installs a touch listener on the
          // scroll container that does so on each touch.
          findViewById(R.id.vertical_scroll_layout).setOnTouchListener(new View.OnTouchListener() {
              private static transient IpChange $ipChange;

              @SuppressLint("ClickableViewAccessibility")
              @Override
              public boolean onTouch(View v, MotionEvent event) {
                  if (AndroidInstantRuntime.support($ipChange, "72605")) {
                      return ((Boolean) $ipChange.ipc$dispatch("72605", new Object[]{this, v, event})).booleanValue();
                  }
                  AndTools.hideKeyboard(EditProfileActivity.this, v);
                  // Returning false leaves the touch unconsumed, so scrolling and child views
                  // still receive it.
                  return false;
              }
          });
      }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "72682")) {
            $ipChange.ipc$dispatch("72682", new Object[]{this, savedInstanceState});
        } else {
            super.onCreate(savedInstanceState);
            // The layout must be set before the setup calls below, since each of them looks up
            // views by id.
            setContentView(R.layout.activity_edit_profile);
            hideToolbarDivide();
            hideKeyboard();

            setupActionBar();
            setupJoinButton();
            setupNicknameInput();
            // Runs last because its success paths call moveCursorToEnd, which reads nicknameInput
            // and needs setupNicknameInput to have run first.
            loadUserProfile();
        }
    }

    @Override
    protected String getPageName() {
        if (AndroidInstantRuntime.support($ipChange, "72658")) {
            return (String) $ipChange.ipc$dispatch("72658", new Object[]{this});
        }
        return "register_input_nickname_page";
    }

    private void loadUserProfile() {
        if (AndroidInstantRuntime.support($ipChange, "72650")) {
            $ipChange.ipc$dispatch("72650", new Object[]{this});
        } else {
            // The dialog is dismissed on the cached path, on received data (unless the activity is
            // destroyed) and on exception.
            showLoadingDialog();
            mUserProfile = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
            if (mUserProfile == null) {
                // With no cached profile, requests the extension profile for the current uid; the
                // listener is wrapped through the EVENTBUTLER artifact's newCallback together with
                // this activity.
                UserProfileImpl.getInstance().getUserProfileExtension(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid(), 0L, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<UserProfileExtensionObject>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onDataReceived(UserProfileExtensionObject data) {
                       if (AndroidInstantRuntime.support($ipChange, "72634")) {
                            $ipChange.ipc$dispatch("72634", new Object[]{this, data});
                        } else {
                            // Once the activity is destroyed, the result is dropped without
                            // touching the dialog or the views.
                            if (isDestroyed()) {
                                return;
                            }

                            dismissLoadingDialog();

                            mUserProfile = data;
                            if (mUserProfile != null) {
                                moveCursorToEnd();
                            } else {
                                // A null profile cannot be edited, so the screen shows the
                                // wrong-arguments toast and closes.
                                wrongArgumentsToast();
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onProgress(Object data, int progress) {
                       if (AndroidInstantRuntime.support($ipChange, "72638")) {
                            $ipChange.ipc$dispatch("72638", new Object[]{this, data, progress});
                        }
                    }

                    @Override
                    public void onException(String errorCode, String errorMessage) {
                       if (AndroidInstantRuntime.support($ipChange, "72636")) {
                            $ipChange.ipc$dispatch("72636", new Object[]{this, errorCode, errorMessage});
                        } else {
                            // mUserProfile stays null here and the screen stays open; a later join
                            // click then reaches the null check in submitNickname and finishes the
                            // activity.
                            dismissLoadingDialog();
                            AndTools.showErrorToast(errorCode, errorMessage);
                        }
                    }
                }, ApiEventListener.class, this));
            } else {
                // Cached path: the caret is placed at the end of any text already in the field.
                moveCursorToEnd();
                dismissLoadingDialog();
            }

        }
    }

    private void fetchCloudSettings(){
       if (AndroidInstantRuntime.support($ipChange, "72654")) {
           $ipChange.ipc$dispatch("72654", new Object[]{this});
       } else {
          // Refreshes cloud settings after a successful save. The success result is ignored and
          // only failures are logged through the login trace.
          IMModule.getInstance().getService(CloudSettingService.class).getLatestSetting(new Callback<Void>() {
              private static transient IpChange $ipChange;

              @Override
              public void onSuccess(Void result) {
                 if (AndroidInstantRuntime.support($ipChange, "72631")) {
                      $ipChange.ipc$dispatch("72631", new Object[]{this, result});
                  }
              }

              @Override
              public void onProgress(Void data, int progress) {
                 if (AndroidInstantRuntime.support($ipChange, "72629")) {
                      $ipChange.ipc$dispatch("72629", new Object[]{this, data, progress});
                  }
              }

              @Override
              public void onException(String errorCode, String errorMessage) {
                 if (AndroidInstantRuntime.support($ipChange, "72628")) {
                      $ipChange.ipc$dispatch("72628", new Object[]{this, errorCode, errorMessage});
                  } else {
                      UserTraceUtil.traceLogin(EditProfileActivity.class.getSimpleName(),"getLatestSetting exception %s %s", errorCode, errorMessage);
                  }
              }
          });
      }
    }
    private void navigateToHome() {
      if (AndroidInstantRuntime.support($ipChange, "72661")) {
            $ipChange.ipc$dispatch("72661", new Object[]{this});
        } else {
            // When LoginTipHelper reports tips to show, this returns early: no navigation happens
            // and no click is tracked.
            if (LoginTipHelper.isShowLoginTips(this)) return;

            ContactInterface.getInterfaceImpl().nav2Home(this);
            LoginRegisterTracker.trackSeerClick("register_entrance_app_btn");
        }
    }


    private void submitNickname() {
      if (AndroidInstantRuntime.support($ipChange, "72664")) {
            $ipChange.ipc$dispatch("72664", new Object[]{this});
        } else {
            // Guards against a profile that never loaded, for example after the fetch failed.
            if (mUserProfile == null) {
                wrongArgumentsToast();
                finish();
                return;
            }

            // Checked before any field is changed, so going offline leaves the profile untouched.
            if (!AndTools.isNetworkAvailable(this)) {
                showNetworkErrorDialog();
                return;
            }

            final String nick = nicknameInput.getText().toString();
            // validateNickname shows its own toast on failure, so this path only returns.
            if (!validateNickname(nick)) {
                return;
            }

            // Blocks repeat submits while the request is pending; only the exception path turns
            // the button back on, through updateJoinButtonState.
            joinButton.setEnabled(false);

            AndTools.hideKeyboard(this, nicknameInput);

            //防止调用设置接口失败后不能恢复字段
            final String previousNick = mUserProfile.nick;

            // The whole object is sent, so the new nick and the cleared registration org fields
            // must be set before the call. On failure only the nick is restored; the org fields
            // stay cleared.
            mUserProfile.nick = nick;
            mUserProfile.registerOrgName = "";
            mUserProfile.registerOrgId = 0L;
            mUserProfile.registerIdentity = 0;

            // Dismissed in both the success and the exception callbacks.
            showLoadingDialog();
            UserProfileImpl.getInstance().updateUserProfile(mUserProfile, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<UserProfileObject>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataReceived(UserProfileObject data) {
                   if (AndroidInstantRuntime.support($ipChange, "72619")) {
                        $ipChange.ipc$dispatch("72619", new Object[]{this, data});
                    } else {
                        // Runs before the destroyed check, so the stored registerIdentity is reset
                        // to 0 even if the activity has already closed.
                        PreferenceUtils.setUserInt("registerIdentity", 0);
                        // If the activity is destroyed, none of the caching, saving, broadcasting
                        // or navigation below happens.
                        if (isDestroyed()) return;

                        //注册时参数都固定为0
                        UserTraceUtil.clickStatistics("bh_register_org_info", "is_empty=%d,is_suggestion=%d,org_id=%d", 0, 0, 0);
                        fetchCloudSettings();

                        // nickPinyin is copied only when the server returns data; a null response
                        // still marks the profile complete.
                        if (data != null){
                            mUserProfile.nickPinyin = data.nickPinyin;
                        }
                        mUserProfile.isDataComplete = true;
                        // Updates AuthService and the in-memory current profile before the
                        // background save and the broadcast, so both already see the new nick.
                        AuthService.getInstance().setNickname(nick);
                        UserEngine.getInstance().setCurrentUserProfileExtensionObject(mUserProfile);

                        // The disk save runs on the Aether thread pool rather than in the
                        // callback. It reads mUserProfile when it runs, not at the moment it is
                        // queued.
                        Aether.getThreadPool().start(new Runnable() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void run() {
                               if (AndroidInstantRuntime.support($ipChange, "72613")) {
                                    $ipChange.ipc$dispatch("72613", new Object[]{this});
                                } else {
                                    UserEngine.getInstance().saveUserProfileExtentionObject(mUserProfile, mUserProfile.uid);
                                }
                            }
                        });

                        // Local broadcast carrying the new nick in the newNick extra, sent to
                        // receivers of this action in the same process.
                        final Intent intent = new Intent("com.workapp.PROFILE_NICK_NAME_CHANGED");
                        intent.putExtra("newNick", nick);
                        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);


                        UserEngine.getInstance().setNewUser(true);

                        dismissLoadingDialog();
                        // The dialog is dismissed first, because navigateToHome may return early
                        // and leave this screen showing.
                        navigateToHome();
                    }
                }

                @Override
                public void onProgress(Object data, int progress) {
                   if (AndroidInstantRuntime.support($ipChange, "72624")) {
                        $ipChange.ipc$dispatch("72624", new Object[]{this, data, progress});
                    }
                }

                @Override
                public void onException(String errorCode, String errorMessage) {
                   if (AndroidInstantRuntime.support($ipChange, "72622")) {
                        $ipChange.ipc$dispatch("72622", new Object[]{this, errorCode, errorMessage});
                    } else {
                        dismissLoadingDialog();
                        // Turns the join button back on if the field still holds text, so the user
                        // can retry.
                        updateJoinButtonState();
                        AndTools.showErrorToast(errorCode, errorMessage);
                        // Puts back the nick captured before the request; the other fields cleared
                        // before the call are not restored.
                        mUserProfile.nick = previousNick;
                        UserTraceUtil.traceContact("EditProfileActivity", "update profile exception");
                    }
                }
            }, ApiEventListener.class, this));
        }
    }

    private void setupActionBar() {
       if (AndroidInstantRuntime.support($ipChange, "72672")) {
            $ipChange.ipc$dispatch("72672", new Object[]{this});
        } else {
            // Without an action bar there is nothing to configure.
            if (mActionBar == null) {
                return;
            }

            mActionBar.setTitle("");
            mActionBar.setHomeButtonEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(false);
            // setHomeAsUpIndicator is applied only when AndTools reports API level 18 or higher.
            if (AndTools.isCompatibleApiLevel(18)) {
                mActionBar.setHomeAsUpIndicator(R.drawable.small_home_up_indicator);
            }
        }
    }

    private void setupJoinButton() {
       if (AndroidInstantRuntime.support($ipChange, "72674")) {
            $ipChange.ipc$dispatch("72674", new Object[]{this});
        } else {
            joinButton = (Button) findViewById(R.id.btn_join);
            joinButton.setTypeface(TypeFaceUtil.createFZTEYS(this));
            joinButton.setOnClickListener(new SelfThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View v) {
                   if (AndroidInstantRuntime.support($ipChange, "72588")) {
                        $ipChange.ipc$dispatch("72588", new Object[]{this, v});
                    } else {
                        submitNickname();
                    }
                }
            });
            // Starts disabled; the text watcher enables it once the field holds any text.
            joinButton.setEnabled(false);
        }
    }

    private void setupNicknameInput() {
       if (AndroidInstantRuntime.support($ipChange, "72676")) {
            $ipChange.ipc$dispatch("72676", new Object[]{this});
        } else {
            nicknameInput = (EditText) findViewById(R.id.et_nickname);
            // Resets the limit to the default cap, which both the watcher and validateNickname
            // read.
            maxNickLength = MAX_PROFILE_NICK_LENGTH;
            nicknameInput.addTextChangedListener(new TextWatcher() {
                private static transient IpChange $ipChange;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                   if (AndroidInstantRuntime.support($ipChange, "72593")) {
                        $ipChange.ipc$dispatch("72593", new Object[]{this, s, start, count, after});
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                   if (AndroidInstantRuntime.support($ipChange, "72597")) {
                        $ipChange.ipc$dispatch("72597", new Object[]{this, s, start, before, count});
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                   if (AndroidInstantRuntime.support($ipChange, "72591")) {
                        $ipChange.ipc$dispatch("72591", new Object[]{this, editable});
                    } else {
                        // Example: pasting 25 characters shows the limit toast and deletes
                        // positions 20 to 25, leaving 20. Editing the Editable fires this watcher
                        // again with length 20, which only updates the button.
                        int editEnd = editable.length();
                        if (editEnd > maxNickLength) {
                            AndTools.showToast(getString(R.string.profile_nick_hint, maxNickLength));
                            editable.delete(maxNickLength, editEnd);
                        }
                        updateJoinButtonState();
                    }
                }
            });
        }
    }

    /**
     * Checks run in order: empty, whitespace-only, then length. For "   " (three spaces) the
     * length is 3 but the trimmed length is 0, so the not-null toast is shown. Lengths count
     * UTF-16 chars, the same unit the watcher uses when it truncates.
     */
    private boolean validateNickname(String nickname) {
      if (AndroidInstantRuntime.support($ipChange, "72677")) {
           return ((Boolean) $ipChange.ipc$dispatch("72677", new Object[]{this, nickname})).booleanValue();
        } else if (TextUtils.isEmpty(nickname)) {
            AndTools.showToast(R.string.input_nickname_notice);
            return false;
        } else {
            int nickLen = nickname.length();
            //把空格去掉再判断下
            if (nickLen > 0 && nickname.trim().length() <= 0) {
                AndTools.showToast(R.string.profile_nick_not_null);
                return false;
            } else if (nickLen < 1 || nickLen > maxNickLength) {
                AndTools.showToast(getString(R.string.profile_nick_hint, maxNickLength));
                return false;
            }
            return true;
        }
    }

    private void moveCursorToEnd() {
       if (AndroidInstantRuntime.support($ipChange, "72679")) {
           $ipChange.ipc$dispatch("72679", new Object[]{this});
       } else {
          // Places the caret after the last character so that typing appends to any existing text.
          Selection.setSelection(nicknameInput.getText(), nicknameInput.getText().length());
      }
    }

    private void updateJoinButtonState() {
       if (AndroidInstantRuntime.support($ipChange, "72685")) {
           $ipChange.ipc$dispatch("72685", new Object[]{this});
       } else {
           // Any non-empty text enables the button, including whitespace-only text, which
           // validateNickname then rejects on click.
           boolean enabled = nicknameInput != null && !TextUtils.isEmpty(nicknameInput.getText());

           if (joinButton != null) {
               joinButton.setEnabled(enabled);
           }
       }
   }

}
