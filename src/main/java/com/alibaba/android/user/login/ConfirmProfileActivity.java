/*
 * Plays a timed sequence of slide-and-fade animations after login, then routes the user onward. On
 * the first window-focus gain, onWindowFocusChanged reads the "success", "orgName", "userName" and
 * "intent_key_is_user_data_complete" extras. On success it chains four 1500 ms phases, each
 * started from the previous phase's onAnimationEnd, moving the status, user-notice and org-notice
 * views up. It then navigates to a profile page chosen by the extras and finishes. On failure it
 * moves the status view once, shows a failure message and returns to login after one second; the
 * int Y fields carry each view's translation between phases, and the back key is consumed
 * throughout.
 */
package com.alibaba.android.user.login;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import unnamed.DisplayUtils;
import unnamed.ResourceIds4;

public class ConfirmProfileActivity extends UserBaseActivity {
    static final String TAG = ConfirmProfileActivity.class.getSimpleName();
    TextView statusView;
    TextView userNameNoticeView;
    TextView orgNameNoticeView;
    /**
     * Read in the success branch and read again at the end to choose the destination; null or
     * empty means a personal account.
     */
    String orgName;

    private View confirmLayout;
    /**
     * Defaults to true; replaced with the intent value just before navigating, and only when
     * orgName is set.
     */
    boolean isUserDataComplete = true;

    /**
     * Created with the activity on the main thread, so the delayed failure redirect also runs on
     * the main thread.
     */
    Handler handler = new Handler();

    /**
     * Set on the first focus gain so the sequence runs only once.
     */
    private boolean sequenceStarted;

    /**
     * Start and target translationY pairs for the phase in progress; each phase copies the
     * previous target into the start, so a view continues from where it stopped instead of jumping
     * back.
     */
    int statusY;
    int statusTargetY;
    int userNoticeY;
    int userNoticeTargetY;
    int orgNoticeY;
    int orgNoticeTargetY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(unnamed.ResourceIds4.layout.activity_login_confirm);
        statusView = (TextView) findViewById(unnamed.ResourceIds4.id.tv_status);
        userNameNoticeView = (TextView) findViewById(unnamed.ResourceIds4.id.tv_user_name_notice);
        orgNameNoticeView = (TextView) findViewById(unnamed.ResourceIds4.id.tv_org_name_notice);
        confirmLayout = findViewById(unnamed.ResourceIds4.id.layout_confirm);
    }

    /**
     * Heights are read here because layout has finished once the window has focus. The sequence is
     * built and started on the first focus gain only.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && !sequenceStarted) {
            sequenceStarted = true;
            // A missing "success" extra counts as success.
            final boolean success = getIntent().getBooleanExtra("success", true);
            if (success) {
                orgName = getIntent().getStringExtra("orgName");
                String userName = getIntent().getStringExtra("userName");
                // Empty orgName selects the personal wording; otherwise the notice strings are
                // formatted with the user name and the organisation name.
                if (TextUtils.isEmpty(orgName)) {
                    userNameNoticeView.setText(ResourceIds4.string.login_personal_user_notice);
                    orgNameNoticeView.setText(ResourceIds4.string.login_personal_notice);
                } else {
                    userNameNoticeView.setText(getString(ResourceIds4.string.login_org_user_notice, userName));
                    orgNameNoticeView.setText(getString(ResourceIds4.string.login_org_notice, orgName));
                }

                // Screen height from DisplayUtils; 5/12 of it is the distance each view rises when
                // it first enters.
                final int displayOffset = DisplayUtils.getScreenHeight(getApplication());

                statusY = statusView.getHeight();
                // The animation starts at a translation equal to the view's height and rises by
                // 5/12 of the screen, with the multiplication done before the integer division.
                // Example: screen 1920 and view height 60 give 1920*5/12 = 800, so the view
                // travels from 60 to -740.
                statusTargetY = statusY - displayOffset * 5 / 12;
                ObjectAnimator moveToCenterAnimator = ObjectAnimator.ofFloat(statusView, "translationY", statusY, statusTargetY);
                moveToCenterAnimator.setDuration(1500);
                moveToCenterAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Each end callback checks isDestroyed, so no view is changed, no further
                        // phase starts and no navigation happens once the activity is gone.
                        if (!isDestroyed()) {
                            // The user notice becomes visible only now, after the status has
                            // reached its first position.
                            userNameNoticeView.setVisibility(View.VISIBLE);
                            AnimatorSet set = new AnimatorSet();
                            statusY = statusTargetY;
                            // The status rises by its own height plus 40 pixels to make room;
                            // continuing the example with height 60, it goes from -740 to -840.
                            statusTargetY = statusY - statusView.getHeight() - 40;
                            ObjectAnimator statusAnimator = ObjectAnimator.ofFloat(statusView, "translationY", statusY, statusTargetY);
                            AnimatorSet.Builder builder = set.play(statusAnimator);

                            // The user notice starts from its own height and rises 5/12 of the
                            // screen, the path the status took in the first phase, while the
                            // status shifts above it.
                            userNoticeY = userNameNoticeView.getHeight();
                            userNoticeTargetY = userNoticeY - displayOffset * 5 / 12;
                            ObjectAnimator userNoticeAnimator = ObjectAnimator.ofFloat(userNameNoticeView, "translationY", userNoticeY, userNoticeTargetY);
                            builder.with(userNoticeAnimator);

                            // A duration set on the AnimatorSet applies to every child animator,
                            // so both views move together over 1500 ms.
                            set.setDuration(1500);
                            set.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (!isDestroyed()) {
                                        orgNameNoticeView.setVisibility(View.VISIBLE);
                                        AnimatorSet set2 = new AnimatorSet();
                                        statusY = statusTargetY;
                                        // Status and user notice both shift by the user notice's
                                        // height plus 40, keeping their spacing while the org
                                        // notice rises beneath them.
                                        statusTargetY = statusY - userNameNoticeView.getHeight() - 40;
                                        ObjectAnimator statusAnimator = ObjectAnimator.ofFloat(statusView, "translationY", statusY, statusTargetY);
                                        AnimatorSet.Builder builder2 = set2.play(statusAnimator);

                                        userNoticeY = userNoticeTargetY;
                                        userNoticeTargetY = userNoticeY - userNameNoticeView.getHeight() - 40;
                                        ObjectAnimator userNoticeAnimatorY = ObjectAnimator.ofFloat(userNameNoticeView, "translationY", userNoticeY, userNoticeTargetY);
                                        builder2.with(userNoticeAnimatorY);

                                        orgNoticeY = orgNameNoticeView.getHeight();
                                        orgNoticeTargetY = orgNoticeY - displayOffset * 5 / 12;
                                        ObjectAnimator orgNoticeAnimator = ObjectAnimator.ofFloat(orgNameNoticeView, "translationY", orgNoticeY, orgNoticeTargetY);
                                        builder2.with(orgNoticeAnimator);

                                        // The status fades to half opacity as it moves up.
                                        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(statusView, "alpha", 1.0f, 0.5f);
                                        builder2.with(alphaAnimator);

                                        set2.setDuration(1500);
                                        set2.addListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                if (!isDestroyed()) {
                                                    AnimatorSet set3 = new AnimatorSet();
                                                    statusY = statusTargetY;
                                                    // In the final phase all three views rise 100 pixels
                                                    // together while fading out: the status from 0.5 to
                                                    // 0, the notices from 1 to 0.
                                                    statusTargetY = statusY - 100;
                                                    ObjectAnimator statusAnimator3 = ObjectAnimator.ofFloat(statusView, "translationY", statusY, statusTargetY);
                                                    AnimatorSet.Builder builder3 = set3.play(statusAnimator3);

                                                    orgNoticeY = orgNoticeTargetY;
                                                    orgNoticeTargetY = orgNoticeY - 100;
                                                    ObjectAnimator orgNoticeAnimator3 = ObjectAnimator.ofFloat(orgNameNoticeView, "translationY", orgNoticeY, orgNoticeTargetY);
                                                    builder3.with(orgNoticeAnimator3);

                                                    userNoticeY = userNoticeTargetY;
                                                    userNoticeTargetY = userNoticeY - 100;
                                                    ObjectAnimator userNoticeAnimator3 = ObjectAnimator.ofFloat(userNameNoticeView, "translationY", userNoticeY, userNoticeTargetY);
                                                    builder3.with(userNoticeAnimator3);

                                                    ObjectAnimator alphaAnimator3 = ObjectAnimator.ofFloat(statusView, "alpha", 0.5f, 0.0f);
                                                    builder3.with(alphaAnimator3);

                                                    ObjectAnimator alphaAnimator4 = ObjectAnimator.ofFloat(orgNameNoticeView, "alpha", 1.0f, 0.0f);
                                                    builder3.with(alphaAnimator4);

                                                    ObjectAnimator alphaAnimator5 = ObjectAnimator.ofFloat(userNameNoticeView, "alpha", 1.0f, 0.0f);
                                                    builder3.with(alphaAnimator5);

                                                    set3.setDuration(1500);
                                                    set3.addListener(new Animator.AnimatorListener() {
                                                        @Override
                                                        public void onAnimationStart(Animator animation) {

                                                        }

                                                        @Override
                                                        public void onAnimationEnd(Animator animation) {
                                                            if (!isDestroyed()) {
                                                                // No organisation goes to the edit-profile route. An
                                                                // organisation with complete user data goes to the
                                                                // confirm-org-profile route. An organisation with
                                                                // incomplete data goes to edit-profile with
                                                                // "intent_key_nav_to_confirm_org" set to true.
                                                                if (TextUtils.isEmpty(orgName)) {
                                                                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(com.alibaba.android.user.login.ConfirmProfileActivity.this).to("https://qr.dingtalk.com/user/edit_profile.html");
                                                                } else {
                                                                    isUserDataComplete = getIntent().getBooleanExtra("intent_key_is_user_data_complete", true);
                                                                    if (isUserDataComplete) {
                                                                        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(com.alibaba.android.user.login.ConfirmProfileActivity.this).to("https://qr.dingtalk.com/user/confirm_org_profile.html");
                                                                    } else {
                                                                        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(com.alibaba.android.user.login.ConfirmProfileActivity.this).to("https://qr.dingtalk.com/user/edit_profile.html", new IntentRewriter() {
                                                                            @Override
                                                                            public Intent onIntentRewrite(Intent intent) {
                                                                                intent.putExtra("intent_key_nav_to_confirm_org", true);
                                                                                return intent;
                                                                            }
                                                                        });
                                                                    }
                                                                }
                                                                // The fade transition is set right after the
                                                                // navigation call, as overridePendingTransition
                                                                // requires, and finish removes this screen so back
                                                                // cannot reach it.
                                                                overridePendingTransition(ResourceIds4.anim.alpha_in, ResourceIds4.anim.alpha_out);
                                                                finish();
                                                            }
                                                        }

                                                        @Override
                                                        public void onAnimationCancel(Animator animation) {

                                                        }

                                                        @Override
                                                        public void onAnimationRepeat(Animator animation) {

                                                        }
                                                    });
                                                    set3.start();
                                                }
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animation) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animation) {

                                            }
                                        });
                                        set2.start();
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            set.start();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                moveToCenterAnimator.start();
            } else {
                // The failure path makes the same first movement as success (see the example
                // above), but the notices stay hidden.
                final int displayOffset = DisplayUtils.getScreenHeight(getApplication());

                statusY = statusView.getHeight();
                statusTargetY = statusY - displayOffset * 5 / 12;
                ObjectAnimator moveToCenterAnimator = ObjectAnimator.ofFloat(statusView, "translationY", statusY, statusTargetY);
                moveToCenterAnimator.setDuration(1500);
                moveToCenterAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!isDestroyed()) {
                            // After the move, a toast is shown and the status text and colour
                            // switch to the failure message.
                            DisplayUtils.showToast(ResourceIds4.string.login_pre);
                            statusView.setText(ResourceIds4.string.login_profile_check_fail);
                            statusView.setTextColor(getResources().getColor(ResourceIds4.color.group_count));
                            // The 1000 ms delay leaves the failure message on screen before
                            // leaving. The login route is opened with NEW_TASK and CLEAR_TASK, so
                            // the task is cleared and the user starts over at login.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(com.alibaba.android.user.login.ConfirmProfileActivity.this).to("https://qr.dingtalk.com/login.html", new IntentRewriter() {
                                        @Override
                                        public Intent onIntentRewrite(Intent intent) {
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            return intent;
                                        }
                                    });
                                    finish();
                                }
                            }, 1000);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                moveToCenterAnimator.start();
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes both the down and up events of the back key, so back can neither interrupt the
        // sequence nor leave the screen; other keys get the default handling.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
