/*
 * Opens the burn-chat session list only after two asynchronous PwdManager lookups that run one
 * inside the other: the stored passcode is fetched first, and the hide-boss-mode value is fetched
 * from inside that success callback. Once both values are known, a click statistic is recorded.
 * PwdChecker then decides whether the list opens at once through ContactInterface or the user goes
 * to a password web page through the Doraemon navigator, with the passcode attached to the intent.
 * Each method, including those of the anonymous callbacks, hands its call and arguments to
 * $ipChange when that field holds an IpChange, and in that case runs none of its own logic.
 */
package com.alibaba.android.rimet.biz.home.manager;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.tools.PwdChecker;
import com.alibaba.android.rimet.biz.pwd.manager.PwdManager;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.Callback;
import com.android.alibaba.ip.runtime.IpChange;

public class BurnChatEnterNavigator {
    /**
     * Each anonymous callback below declares its own field of this name, so each is checked
     * separately.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * 每次打开阅后即焚列表前, 请先验证一下口令
     *
     * @param activity
     */
    public static void navToBurnChatList(final Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("navToBurnChatList.(Landroid/app/Activity;)V", new Object[]{activity});
        } else if (activity != null) {
            // If getPasscode reports an exception, the onException handler below does nothing
            // locally, so no screen is opened.
            PwdManager.getInstance().getPasscode(new Callback<String>() {
                public static transient volatile IpChange $ipChange;

                public void onProgress(String object, int progress) {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("onProgress.(Ljava/lang/String;I)V", new Object[]{this, object, new Integer(progress)});
                    }
                }

                // passwordMd5 is final so that the nested callback and the intent rewriter can
                // still read it after this method has returned.
                public void onSuccess(final String passwordMd5) {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("onSuccess.(Ljava/lang/String;)V", new Object[]{this, passwordMd5});
                        return;
                    }
                    // The second lookup is nested so that both values are known before the
                    // decision is made; a failure here also ends the flow silently.
                    PwdManager.getInstance().getHideBossMode(new Callback<String>() {

                        public static transient volatile IpChange $ipChange;

                        public void onProgress(String object, int progress) {
                            IpChange ipChange = $ipChange;
                            if (ipChange instanceof IpChange) {
                                ipChange.ipc$dispatch("onProgress.(Ljava/lang/String;I)V", new Object[]{this, object, new Integer(progress)});
                            }
                        }

                        public void onSuccess(final String mode) {
                            IpChange ipChange = $ipChange;
                            if (ipChange instanceof IpChange) {
                                ipChange.ipc$dispatch("onSuccess.(Ljava/lang/String;)V", new Object[]{this, mode});
                                return;
                            }
                            // The statistic is recorded before the outcome is known, so it counts
                            // every attempt that gets past both lookups.
                            DoraemonTools.getStatistics().ctrlClicked(null, "chat_sunglass_click", null);
                            // An exception from the checks, the uid lookup or the navigation is
                            // caught and ends the flow without opening anything.
                            try {
                                // Either check passing is enough. Each check is made against the
                                // current user's uid, the first on the passcode and the second on
                                // the mode against "0". When either passes, the list opens
                                // directly and the password page is skipped.
                                if (PwdChecker.check(passwordMd5, "", DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()) || PwdChecker.check(mode, "0", DingtalkBase.getInstance().getBaseDDContext().getCurrentUid())) {
                                    ContactInterface.getInterfaceImpl().navToBurnChatSessionList(activity);
                                    return;
                                }
                                // Reached only when both checks fail; a second statistic marks the
                                // redirect. The rewriter then runs on the intent the navigator
                                // builds for the password page, so the passcode travels with it.
                                DoraemonTools.getStatistics().ctrlClicked(null, "chat_bathhouse_shake", null);
                                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.dingtalk.com/pwd/burn_chat.html", new IntentRewriter() {
                                    public static transient volatile IpChange $ipChange;

                                    public Intent onIntentRewrite(Intent intent) {
                                        IpChange ipChange = $ipChange;
                                        if (ipChange instanceof IpChange) {
                                            return (Intent) ipChange.ipc$dispatch("onIntentRewrite.(Landroid/content/Intent;)Landroid/content/Intent;", new Object[]{this, intent});
                                        }
                                        // The page receives the passcode under the validate_pwd
                                        // extra.
                                        intent.putExtra("validate_pwd", passwordMd5);
                                        return intent;
                                    }
                                });
                            } catch (Exception e) {
                                return;
                            }
                        }

                        // Errors from getHideBossMode are not handled locally, so the flow stops
                        // here without navigating.
                        public void onException(String code, String message) {
                            IpChange ipChange = $ipChange;
                            if (ipChange instanceof IpChange) {
                                ipChange.ipc$dispatch("onException.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, code, message});
                            }
                        }
                    });
                }

                public void onException(String code, String message) {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("onException.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, code, message});
                    }
                }
            });
        }
    }
}
