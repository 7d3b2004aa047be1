/*
 * Drives the fast check-in popups on the main thread through the light-app popup window manager,
 * in two separate tracks. The small check-in track starts in showStartCheckinPopWindow: a
 * three-second countdown either runs out and starts FCManager.realStart, or a tap opens a confirm
 * dialog that cancels or resumes. Errors from realStart turn the same popup into a failure notice,
 * which leads to a dialog and then to the attendance page. The result track queues FCResultObject
 * values in mWaiting and shows them one at a time, with mRunning holding the one on screen until
 * its dismiss listener calls finishCheckinPopWindow, which pulls the next. Each popup is built
 * lazily by a creator that reuses the window the manager passes in when it has the right type, and
 * removal goes through cancelPopupWindow with the same show type and tag.
 */
package com.alibaba.lightapp.runtime.fastcheckin.popwin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.dialog.ActionMenuDialog;
import com.alibaba.android.dingtalkbase.tools.DDPopupWindowShowObject;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDPopupWindow;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.fastcheckin.core.FCDataManager;
import com.alibaba.lightapp.runtime.fastcheckin.core.FCManager;
import com.alibaba.lightapp.runtime.fastcheckin.object.FCActionObject;
import com.alibaba.lightapp.runtime.fastcheckin.object.FCActionsObject;
import com.alibaba.lightapp.runtime.fastcheckin.object.FCPlanObject;
import com.alibaba.lightapp.runtime.fastcheckin.object.FCTopNotifyPushObject;
import com.alibaba.lightapp.runtime.idl.object.OACheckInPushObject;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.DataCallback;
import unnamed.DisplayUtils;
import com.alibaba.android.dingtalkbase.tools.DDPopupWindowUtil;
import unnamed.StringUtils2;
import unnamed.AppLogger2;
import unnamed.CommonDialog;
import unnamed.PopupEvents;
import unnamed.ResourceUtils;
import unnamed.MainHandler;
import unnamed.AppResource;
import unnamed.PlanExecutor;
import unnamed.FCResultObject;
import unnamed.FCResultPopupWindow;
import unnamed.FCPopupWindow;
import unnamed.ProgressDrawable;

/**
 * 极速考勤弹框控制器
 */
public enum FCPopupWindowHelper {
    /**
     * The single enum instance is also the monitor that triggerShowPopWindow and
     * finishCheckinPopWindow lock, so queue checks and slot changes happen under one lock.
     */
    INSTANCE;

    private static final String   TAG                            = "FCPopupWindowHelper";

    private static final int      MAX_PROGRESS                   = 100;
    /**
     * Used twice: as the countdown animator's duration in milliseconds and as the delay before
     * mFailureTask removes a failure popup.
     */
    private static final int      TOTAL_TIME                     = 3000;

    /**
     * Result popups use this tag with show type LIGHT_APP_DAKA. The start, in-progress and failure
     * popups share the small tag with LIGHT_APP_CHECKIN, so one cancel call removes whichever of
     * those is up.
     */
    private static final String   FAST_CHECKIN_POPUP_WIN_TAG     = "fast_checkin_popup";
    private static final String   SMALL_FAST_CHECKIN_POPUP_WIN_TAG = "small_fast_checkin_popup";
    /**
     * Passed as the app id to getAppByCorpAndId in navToAttendance to find the app whose page is
     * opened.
     */
    private static final String   ATTEND_APP_ID                  = "158";

    /**
     * Results waiting for the running slot, in arrival order. Capacity 100: once it is full, offer
     * in tryShowCheckinPopWindow returns false and the extra result is not kept.
     */
    private static final LinkedBlockingQueue<FCResultObject> mWaiting = new LinkedBlockingQueue<FCResultObject>(100);
    /**
     * With capacity one, this queue works as a single-slot lock holding the result whose popup is
     * on screen. Only finishCheckinPopWindow, called from that popup's dismiss listener or when
     * showing it fails, frees the slot. So at most one result popup is shown at a time.
     */
    private static final LinkedBlockingQueue<FCResultObject> mRunning = new LinkedBlockingQueue<FCResultObject>(1);

    /**
     * Kept in a field so that showFailureCheckinPopWindow posts and showStartCheckinPopWindow
     * removes the same instance. A new countdown therefore stops a pending timer from cancelling
     * the fresh popup that shares its tag.
     */
    private Runnable                                mFailureTask = new Runnable() {
        @Override
        public void run() {
            DDPopupWindowUtil.getLightAppPopupWindowManager().cancelPopupWindow(DDPopupWindowShowObject.SHOW_TYPE.LIGHT_APP_CHECKIN, SMALL_FAST_CHECKIN_POPUP_WIN_TAG);
        }
    };

    /**
     * Null is logged and ignored. Otherwise the result is queued first and the queue is drained
     * after, so a result that arrives while another popup is up waits until that popup is
     * dismissed.
     */
    public void tryShowCheckinPopWindow(FCResultObject fcResultObject) {
        if (fcResultObject == null) {
            AppLogger2.info("fast_checkin", TAG, "[FCPopupWindowHelper] tryShowCheckinPopWindow fcResultObject is null");
            return;
        }

        mWaiting.offer(fcResultObject);
        triggerShowPopWindow();
    }

    private void triggerShowPopWindow() {
        synchronized (this) {
            // The queued result stays in mWaiting and is shown later, when finishCheckinPopWindow
            // runs this method again.
            if (!mRunning.isEmpty()) {
                AppLogger2.info("fast_checkin", TAG, "[FCPopupWindowHelper] FCManager triggerShowPopWindow is running");
                return;
            }

            FCResultObject fcResultObject = mWaiting.poll();
            if (fcResultObject == null) {
                AppLogger2.info("fast_checkin", TAG, "[FCPopupWindowHelper] triggerShowPopWindow not result to show");
                return;
            }

            // The executor is looked up by corp and plan id and may be null, as the @Nullable
            // parameter allows; because the result itself is non-null here, the notice is built
            // from the result either way.
            if (mRunning.offer(fcResultObject)) {
                PlanExecutor planExecutor = FCDataManager.INSTANCE.findPlanExecutor(fcResultObject.corpId, null, fcResultObject.planId);
                showCheckinResultPopWindow(planExecutor, fcResultObject);
            } else {
                AppLogger2.info("fast_checkin", TAG, StringUtils2.join("[FCPopupWindowHelper] triggerShowPopWindow running queue is full ", String.valueOf(fcResultObject.planId), " size=", String.valueOf(mRunning.size())));
            }
        }
    }

    /**
     * The result popup's dismiss listener calls this, and so does a failed show. It frees the
     * running slot and then shows the next waiting result, if any.
     */
    private synchronized void finishCheckinPopWindow() {
        // The slot must be freed before triggering, because triggerShowPopWindow returns at once
        // while mRunning holds an item. Java monitors are reentrant, so the nested synchronized
        // block on the same instance does not block.
        mRunning.poll();
        triggerShowPopWindow();
    }

    /**
     * 显示弹框：即将开始极速考勤
     */
    public void showStartCheckinPopWindow() {
        // The popup is not built here: the creator runs later, when the manager calls
        // createPopupWindow with the current activity and possibly a window it used before.
        final DDPopupWindowShowObject showObject = new DDPopupWindowShowObject();
        showObject.showType = DDPopupWindowShowObject.SHOW_TYPE.LIGHT_APP_CHECKIN;
        showObject.tag = SMALL_FAST_CHECKIN_POPUP_WIN_TAG;
        showObject.creator = new DDPopupWindowShowObject.PopupWindowCreator() {
            @Override
            public DDPopupWindow createPopupWindow(final Activity activity, DDPopupWindow popupWindow) {
                FCPopupWindow mFCPopupWindow = null;
                if (activity == null) {
                    AppLogger2.info("fast_checkin", TAG, "[FCPopupWindowHelper] showStartCheckinPopWindow activity is null");
                } else {
                    // Drops a pending cancel left by an earlier failure so that it cannot remove
                    // this new popup three seconds in.
                    MainHandler.getInstance().removeCallbacks(mFailureTask);
                    // Reuses the passed window only when it is an FCPopupWindow, resetting it
                    // first; a window of any other type is replaced with a fresh one.
                    if (!(popupWindow instanceof FCPopupWindow)) {
                        popupWindow = FCPopupWindow.create(activity);
                    } else {
                        ((FCPopupWindow) popupWindow).reset();
                    }

                    mFCPopupWindow = (FCPopupWindow) popupWindow;
                    // A 9 dp progress ring in the theme text color; the countdown animator later
                    // writes its progress and redraws it.
                    mFCPopupWindow.progressDrawable = new ProgressDrawable(DisplayUtils.dpToPx(activity, 9.0F), ResourceUtils.getColor(AppResource.color.ui_common_theme_text_color));
                    mFCPopupWindow.progressDrawable.strokeWidth = 3.0F;
                    mFCPopupWindow.progressDrawable.alpha = ResourceUtils.getColor(AppResource.color.ui_common_theme_bg_color_alpha_12);
                    mFCPopupWindow.setProgressDrawable(mFCPopupWindow.progressDrawable);
                    // Set by onAnimationCancel. ValueAnimator.cancel calls onAnimationCancel
                    // before onAnimationEnd, so after a tap or dismiss the end callback skips
                    // starting the check-in. Only a countdown that runs its full 3 s moves on to
                    // updateToDoingPopupWindow.
                    final AtomicBoolean mAnimator_cancel = new AtomicBoolean();
                    final FCPopupWindow popup = mFCPopupWindow;
                    final Animator animator = createCountDownAnimator(mFCPopupWindow, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!mAnimator_cancel.get()) {
                                //正在考勤中
                                popup.reset();
                                updateToDoingPopupWindow(activity, popup);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            mAnimator_cancel.set(true);
                        }
                    });

                    mFCPopupWindow.setMessage(ResourceUtils.getString(AppResource.string.dt_sw_attend_start_checkin_later));
                    mFCPopupWindow.clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling first keeps the countdown from reaching its end and
                            // starting the check-in while the user decides.
                            animator.cancel();

                            //显示确认是否取消窗口
                            FCPopupWindowHelper.this.clearPopupWindow();
                            // The confirm dialog names the affected organizations: each corp id
                            // with an org app adds its orgName, and isFirst keeps the separator
                            // off the front. For ids a, b, c where b has no app, only the names
                            // for a and c appear. With no names the generic corp string is used,
                            // and on an exception the dialog has no message.
                            FCManager.INSTANCE.getCurrentCorpIds(new DataCallback() {
                                @Override
                                public void onDataReceived(Object o) {
                                    List<String> corpIds = (List<String>)o;
                                    DDStringBuilder msgBuilder = DDStringBuilderProxy.getDDStringBuilder();
                                    if (corpIds != null && !corpIds.isEmpty()) {
                                        boolean isFirst = true;
                                        OrgMicroAPPObject app;
                                        for (String corpId : corpIds) {
                                            app = OAInterface.getInstance().getOrgAppByCorpId(corpId);
                                            if (app != null) {
                                                if (isFirst) {
                                                    isFirst = false;
                                                } else {
                                                    msgBuilder.append("\u3001");
                                                }

                                                msgBuilder.append(app.orgName);
                                            }
                                        }
                                    }

                                    String msg = msgBuilder.toString();
                                    if (TextUtils.isEmpty(msg)) {
                                        msg = ResourceUtils.getString(AppResource.string.dt_sw_attend_checkin_for_corp);
                                    }

                                    showConfirmDialog(activity, msg);
                                }

                                @Override
                                public void onProgress(Object o, int i) {
                                }

                                @Override
                                public void onException(String s, String s1) {
                                    showConfirmDialog(activity, null);
                                }
                            });
                        }
                    };

                    // A dismiss from outside also cancels the animator, and through the cancel
                    // flag this stops the check-in from starting.
                    mFCPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            animator.cancel();
                        }
                    });

                    mFCPopupWindow.show();
                    animator.start();

                    AppLogger2.info("fast_checkin", TAG, "[FCPopupWindowHelper] showStartCheckinPopWindow");
                }

                return mFCPopupWindow;
            }

            @Override
            public void dismissPopupWindow(DDPopupWindow ddPopupWindow) {
                if (ddPopupWindow != null) {
                    ddPopupWindow.dismiss();
                }
            }
        };

        // Showing goes through the main handler, so this method can be called from any thread.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                DDPopupWindowUtil.getLightAppPopupWindowManager().showPopupWindow(showObject);
            }
        });
    }

    private Animator createCountDownAnimator(final FCPopupWindow popupWindow, Animator.AnimatorListener listener) {
        // Animates the integers 0 to 100 over 3000 ms with no repeat, driving both the ring and
        // the countdown digit.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, MAX_PROGRESS);
        valueAnimator.setDuration(TOTAL_TIME); // 3s
        valueAnimator.setRepeatCount(0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int lastProgress = 0;
            private int lastSecond = -1;
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // Only rising values are handled, so frames that repeat a value do nothing.
                if (value > lastProgress) {
                    // The digit uses the previous progress, not the new one: a previous value of 0
                    // to 32 gives 3, 33 to 65 gives 2, 66 to 98 gives 1 and 99 gives 0. A frame
                    // moving from 40 to 47 shows 2. lastSecond keeps the text from being set again
                    // until the digit changes.
                    int second = 3 - lastProgress / 33;
                    if (lastSecond != second) {
                        lastSecond = second;
                        popupWindow.setCountdownText(String.valueOf(lastSecond));
                    }
                    lastProgress = value;
                    // clamp the progress into [0, MAX_PROGRESS] before redrawing
                    if (popupWindow.progressDrawable != null) {
                        ProgressDrawable drawable = popupWindow.progressDrawable;
                        if (lastProgress < 0) {
                            drawable.progress = 0;
                        } else if (lastProgress > MAX_PROGRESS) {
                            drawable.progress = MAX_PROGRESS;
                        } else {
                            drawable.progress = lastProgress;
                        }
                        drawable.invalidateSelf();
                    }
                }
            }
        });

        // A null listener leaves the animator with only its update listener.
        if (listener != null) {
            valueAnimator.addListener(listener);
        }
        return valueAnimator;
    }

    /**
     * Switches an existing popup to the in-progress message and icon, then starts the real
     * check-in through FCManager.realStart. A clean finish removes the small popup. Errors hand
     * the title and failing corp ids to showFailureCheckinPopWindow, which works on this same
     * popup.
     */
    private void updateToDoingPopupWindow(final Activity activity, final FCPopupWindow fcPopupWindow) {
        if (activity == null || fcPopupWindow == null) {
            return;
        }

        AppLogger2.info("fast_checkin", TAG, "[FCPopupWindowHelper] updateToDoingPopupWindow");

        fcPopupWindow.setMessage(ResourceUtils.getString(AppResource.string.dt_sw_attend_doing_checkin));
        fcPopupWindow.setIcon(AppResource.string.icon_clockin, AppResource.color.ui_common_theme_icon_bg_color);
        // Avoids a second show: after the countdown the window is normally already on screen,
        // while a window from showDoingCheckinPopWindow's creator may not be.
        if (!fcPopupWindow.isShowing()) {
            fcPopupWindow.show();
        }

        FCManager.INSTANCE.realStart(activity, new FCManager.ResultCallback() {
            @Override
            public void onFinish() {
                FCPopupWindowHelper.this.clearPopupWindow();
            }

            @Override
            public void onFinishWithErrors(String title, List<String> corpIds) {
                AppLogger2.info("fast_checkin", TAG, StringUtils2.join("[FCPopupWindowHelper] FCManager realStart, onResult ", title));
                showFailureCheckinPopWindow(activity, fcPopupWindow, title, corpIds);
            }

        });
    }

    /**
     * Turns the popup into the failure notice: the title becomes the message and a warning icon is
     * set. A tap removes the small popup and opens showFailureDialog for the given corp ids,
     * replacing the click handler set by the countdown.
     */
    private void updateToFailPopupWindow(final Activity activity, final FCPopupWindow fcPopupWindow, String title, final List<String> corpIds) {
        if (activity == null || fcPopupWindow == null) {
            return;
        }

        AppLogger2.info("fast_checkin", TAG, "[FCPopupWindowHelper] updateToFailPopupWindow");
        fcPopupWindow.setMessage(title);
        fcPopupWindow.setIcon(AppResource.string.icon_clockin_fail, AppResource.color.ui_common_warming_bg_color);
        fcPopupWindow.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FCPopupWindowHelper.INSTANCE.clearPopupWindow();
                showFailureDialog(activity, corpIds);
            }
        };
        if (!fcPopupWindow.isShowing()) {
            fcPopupWindow.show();
        }
    }

    /**
     * Cancel calls FCManager.cancelCurrent. Continue shows a fresh in-progress popup through
     * showDoingCheckinPopWindow and starts the check-in again. A null or empty msg leaves only the
     * title, and a null activity shows nothing.
     */
    private void showConfirmDialog(final Activity activity, final String msg) {
        if (activity != null) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    final CommonDialog.Builder builder = new CommonDialog.Builder(activity);
                    builder.setTitle(ResourceUtils.getString(AppResource.string.dt_sw_attend_checkin_do_cancel));
                    if (!TextUtils.isEmpty(msg)) {
                        builder.setMessage(msg);
                    }

                    builder.setNegativeButton(AppResource.string.dt_sw_attend_checkin_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            builder.dismiss();
                            FCManager.INSTANCE.cancelCurrent();
                        }
                    });

                    builder.setPositiveButton(AppResource.string.dt_sw_attend_checkin_continue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            builder.dismiss();
                            showDoingCheckinPopWindow();
                        }
                    });

                    builder.show();
                }
            });
        }
    }

    /**
     * Two paths. If the given popup is still showing, it is reset and changed in place on the main
     * thread, but only when there is a message. Otherwise a new failure popup is requested from
     * the manager under the small tag. Both paths schedule mFailureTask, so the notice is removed
     * after 3000 ms unless a new countdown removes the task first.
     */
    private void showFailureCheckinPopWindow(final Activity act, final FCPopupWindow popupWindow, final String message, final List<String> corpIds) {
        if (popupWindow != null && popupWindow.isShowing()) {
            // With an empty message the showing popup keeps its in-progress content, and the
            // delayed task below still removes it.
            if (!TextUtils.isEmpty(message)) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        //结束弹框：请手动考勤打卡
                        popupWindow.reset();
                        updateToFailPopupWindow(act, popupWindow, message, corpIds);
                    }
                });
            }

            MainHandler.getInstance().postDelayed(mFailureTask, TOTAL_TIME);
            return;
        }

        final DDPopupWindowShowObject showObject = new DDPopupWindowShowObject();
        showObject.showType = DDPopupWindowShowObject.SHOW_TYPE.LIGHT_APP_CHECKIN;
        showObject.tag = SMALL_FAST_CHECKIN_POPUP_WIN_TAG;
        showObject.creator = new DDPopupWindowShowObject.PopupWindowCreator() {
            @Override
            public DDPopupWindow createPopupWindow(final Activity activity, DDPopupWindow ddPopupWindow) {
                FCPopupWindow fcPopupWindow = null;
                if (activity == null) {
                    AppLogger2.info("fast_checkin", TAG, "[FCPopupWindowHelper] updateToFailurePopWindow activity is null");
                } else {
                    // Same reuse rule as the other creators: an existing FCPopupWindow is reset,
                    // and any other window is replaced.
                    if (!(ddPopupWindow instanceof FCPopupWindow)) {
                        ddPopupWindow = FCPopupWindow.create(activity);
                    } else {
                        ((FCPopupWindow) ddPopupWindow).reset();
                    }
                    fcPopupWindow = (FCPopupWindow) ddPopupWindow;
                    updateToFailPopupWindow(activity, fcPopupWindow, message, corpIds);
                }
                return fcPopupWindow;
            }

            @Override
            public void dismissPopupWindow(DDPopupWindow ddPopupWindow) {
                if (ddPopupWindow != null) {
                    ddPopupWindow.dismiss();
                }
            }
        };

        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                DDPopupWindowUtil.getLightAppPopupWindowManager().showPopupWindow(showObject);
            }
        });
        MainHandler.getInstance().postDelayed(mFailureTask, TOTAL_TIME);
    }

    /**
     * Returns at once for a missing or dead activity. The org lookup runs on the fast_checkin task
     * runner. The dialog is then built back on the main thread, after checking again that the
     * activity is alive, since it may have finished during the lookup.
     */
    private void showFailureDialog(final Activity activity, final List<String> corpIds) {
        if (activity == null || !DisplayUtils.isActivityAlive(activity)) {
            return;
        }

        //显示弹窗：自动考勤失败，请手动考勤
        DisplayUtils.getTaskRunner("fast_checkin").start(new Runnable() {
            @Override
            public void run() {
                // apps and msg are filled in the same loop, so the menu offered later lists the
                // same organizations the message names, in corp id order, and skips ids with no
                // org app.
                final List<OrgMicroAPPObject> apps = new ArrayList<OrgMicroAPPObject>();
                final DDStringBuilder msg = DDStringBuilderProxy.getDDStringBuilder();
                if (corpIds != null && !corpIds.isEmpty()) {
                    boolean isFirst = true;
                    OrgMicroAPPObject app;
                    for (String corpId : corpIds) {
                        app = OAInterface.getInstance().getOrgAppByCorpId(corpId);
                        if (app != null) {
                            if (isFirst) {
                                isFirst = false;
                            } else {
                                msg.append("\u3001");
                            }
                            apps.add(app);
                            msg.append(app.orgName);
                        }
                    }
                }

                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (DisplayUtils.isActivityAlive(activity)) {
                            final CommonDialog.Builder builder = new CommonDialog.Builder(activity);
                            builder.setTitle(AppResource.string.dt_sw_attend_checkin_not_match_nav_attend_home);
                            builder.setMessage(msg.toString());

                            builder.setNegativeButton(AppResource.string.and_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    builder.dismiss();
                                }
                            });
                            // Manual check-in passes the collected apps to showSelectCorpIdMenu,
                            // where an empty list does nothing.
                            builder.setPositiveButton(AppResource.string.dt_sw_attend_checkin_manual, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //进入打卡页面
                                    showSelectCorpIdMenu(activity, apps);
                                }
                            });
                            builder.show();
                        }
                    }
                });
            }
        });

    }

    /**
     * 显示选择企业菜单
     */
    private void showSelectCorpIdMenu(final Activity activity, List<OrgMicroAPPObject> apps) {
        // One organization opens its attendance page directly. Two or more get a menu with one
        // centered entry per non-null app, and a null or empty list shows nothing.
        if (apps != null && !apps.isEmpty()) {
            if (apps.size() == 1) {
                OrgMicroAPPObject app = apps.get(0);
                navToAttendance(activity, app);
            } else {
                final ActionMenuDialog actionMenuDialog = new ActionMenuDialog(activity);
                actionMenuDialog.setTitle(ResourceUtils.getString(AppResource.string.dt_sw_attend_checkin_select_corp));
                actionMenuDialog.setCancelText(activity.getResources().getString(AppResource.string.and_cancel));
                actionMenuDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        actionMenuDialog.dismiss();
                    }
                });

                final List<ActionMenuDialog.MenuWrapper> menuList = new ArrayList<ActionMenuDialog.MenuWrapper>();
                ActionMenuDialog.MenuWrapper wrap;
                for (final OrgMicroAPPObject app : apps) {
                    if (app != null) {
                        // Each entry captures its own app, so tapping a row closes the menu and
                        // opens that organization's page.
                        wrap = new ActionMenuDialog.MenuWrapper("", app.orgName);
                        wrap.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER);
                        wrap.setOnClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                actionMenuDialog.dismiss();
                                navToAttendance(activity, app);
                            }
                        });

                        menuList.add(wrap);
                    }
                }

                actionMenuDialog.setMenus(menuList);
                actionMenuDialog.show();
            }
        }
    }

    /**
     * The app and URL lookups run on the task runner, and the page opens only when a non-empty URL
     * comes back. A null activity or app does nothing.
     */
    private void navToAttendance(final Activity activity, final OrgMicroAPPObject app) {
        if (activity != null && app != null) {
            DisplayUtils.getTaskRunner("fast_checkin").start(new Runnable() {
                @Override
                public void run() {
                    MicroAPPObject ma = OAInterface.getInstance().getAppByCorpAndId(app.corpId, ATTEND_APP_ID);
                    String url = OAInterface.getInstance().getAppUrl(ma);
                    if (!TextUtils.isEmpty(url)) {
                        OAInterface.getInstance().openAppPage(activity, url, null);
                    }
                }
            });
        }
    }

    /**
     * Used by the continue button of the confirm dialog. It requests the small popup again and has
     * its creator go straight to the in-progress state and FCManager.realStart, without the
     * countdown.
     */
    private void showDoingCheckinPopWindow() {
        final DDPopupWindowShowObject showObject = new DDPopupWindowShowObject();
        showObject.showType = DDPopupWindowShowObject.SHOW_TYPE.LIGHT_APP_CHECKIN;
        showObject.tag = SMALL_FAST_CHECKIN_POPUP_WIN_TAG;
        showObject.creator = new DDPopupWindowShowObject.PopupWindowCreator() {
            @Override
            public DDPopupWindow createPopupWindow(Activity activity, DDPopupWindow ddPopupWindow) {
                FCPopupWindow fcPopupWindow = null;
                if (activity == null) {
                    AppLogger2.info("fast_checkin", TAG, "[FCPopupWindowHelper] showDoingCheckinPopWindow activity is null");
                } else {
                    if (!(ddPopupWindow instanceof FCPopupWindow)) {
                        ddPopupWindow = FCPopupWindow.create(activity);
                    } else {
                        ((FCPopupWindow) ddPopupWindow).reset();
                    }
                    fcPopupWindow = (FCPopupWindow) ddPopupWindow;
                    updateToDoingPopupWindow(activity, fcPopupWindow);
                }

                return fcPopupWindow;
            }

            @Override
            public void dismissPopupWindow(DDPopupWindow ddPopupWindow) {
                if (ddPopupWindow != null) {
                    ddPopupWindow.dismiss();
                }
            }
        };

        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                DDPopupWindowUtil.getLightAppPopupWindowManager().showPopupWindow(showObject);
            }
        });
    }

    /**
     * Builds the notice from the result when there is one, and otherwise from the executor's push
     * and top notify objects. The creator fills the result window, wires actions, dismissal and
     * ignore, then shows it. Afterwards clearPopupWindow(interval) schedules its automatic
     * removal.
     */
    private void showCheckinResultPopWindow(@Nullable final PlanExecutor executor, @Nullable final FCResultObject result) {
        AppLogger2.info("fast_checkin", TAG, StringUtils2.join("[FCPopupWindowHelper] showCheckinResultPopWindow offer success ", result == null ? null :String.valueOf(result.planId)));

        NotifyObject notifyObject = null;
        if (result != null) {
            notifyObject = NotifyObject.createFromResult(result);
        } else if (executor != null) {
            notifyObject = NotifyObject.createFromPush(executor.getCheckInPushObject(), executor.topNotifyObject);
        }

        // Reached only when result is null and either the executor is null or it has no top notify
        // object.
        if (notifyObject == null) {
            AppLogger2.info("fast_checkin", TAG, StringUtils2.join("[FCPopupWindowHelper] showCheckinResultPopWindow notifyObject is null, ", result != null ? String.valueOf(result.planId) : null));
            return;
        }

        final DDPopupWindowShowObject showObject = new DDPopupWindowShowObject();
        showObject.showType = DDPopupWindowShowObject.SHOW_TYPE.LIGHT_APP_DAKA;
        showObject.tag = FAST_CHECKIN_POPUP_WIN_TAG;

        final NotifyObject notify = notifyObject;
        showObject.creator = new DDPopupWindowShowObject.PopupWindowCreator() {
            @Override
            public DDPopupWindow createPopupWindow(final Activity activity, DDPopupWindow window) {
                FCResultPopupWindow fcp = null;
                if (activity == null) {
                    AppLogger2.info("fast_checkin", TAG, StringUtils2.join("[FCPopupWindowHelper] showCheckinResultPopWindow notifyObject is null, ", result == null ? null :String.valueOf(result.planId)));
                } else {
                    // Before the new notice is applied, a reused result window has its texts,
                    // actions and listeners set back to its defaults, so values from the previous
                    // result are cleared.
                    if (!(window instanceof FCResultPopupWindow)) {
                        window = FCResultPopupWindow.create(activity);
                    } else {
                        ((FCResultPopupWindow) window).title = "";
                        ((FCResultPopupWindow) window).content = "";
                        ((FCResultPopupWindow) window).iconUrl = "";
                        ((FCResultPopupWindow) window).actions = new FCActionsObject();
                        ((FCResultPopupWindow) window).actionListener = ((FCResultPopupWindow) window).defaultActionListener;
                        ((FCResultPopupWindow) window).setOnDismissListener(((FCResultPopupWindow) window).defaultDismissListener);
                        ((FCResultPopupWindow) window).showContent();
                    }

                    fcp = (FCResultPopupWindow) window;
                    fcp.title = notify.title;
                    fcp.content = notify.content;
                    fcp.iconUrl = notify.iconUrl;
                    fcp.actions = notify.actions;

                    final FCResultPopupWindow popup = fcp;
                    fcp.actionListener = new FCResultPopupWindow.ActionClickListener() {
                        @Override
                        public void onActionClick(final View view, final FCActionObject action) {
                            if (action != null) {
                                // Only an action of type "3" runs the plan: its view is disabled,
                                // the loading view is shown and executor.execute is called. Every
                                // other type just dismisses the popup.
                                boolean isMock = TextUtils.equals(action.type, "3");
                                if (isMock) {
                                    view.setEnabled(false);
                                    view.setClickable(false);
                                    //显示加载动画
                                    String loading = ResourceUtils.getString(AppResource.string.dt_oa_attend_checkin_dialog_checkin_loading);
                                    if (popup.loadingView != null) {
                                        popup.loadingView.setVisibility(View.VISIBLE);
                                    }
                                    if (!TextUtils.isEmpty(loading) && popup.loadingTextView != null) {
                                        // keep the previous text in the tag so it can be restored
                                        if (!TextUtils.isEmpty(popup.loadingTextView.getText())) {
                                            popup.loadingTextView.setTag(popup.loadingTextView.getText());
                                        }
                                        popup.loadingTextView.setText(loading);
                                    }

                                    if (executor != null) {
                                        PlanExecutor.ExecutorCallback callback = new PlanExecutor.ExecutorCallback() {
                                            @Override
                                            public void onSuccess() {
                                                finish();
                                            }

                                            @Override
                                            public void onFailure() {
                                                finish();
                                            }

                                            @Override
                                            public void onCancel() {
                                                finish();
                                            }

                                            // Every outcome restores the content, re-enables the
                                            // button and dismisses the popup; the dismiss listener
                                            // then frees the running slot.
                                            private void finish() {
                                                popup.showContent();
                                                view.setEnabled(true);
                                                view.setClickable(true);
                                                popup.dismiss();
                                            }
                                        };
                                        executor.execute(activity, callback);
                                    }
                                } else {
                                    //直接关闭
                                    popup.dismiss();
                                }
                            }
                        }
                    };

                    // Frees the running slot so the next queued result can show. An executor
                    // marked cancelOnDismiss is also cancelled here, including after a dismiss
                    // triggered by an action.
                    fcp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            finishCheckinPopWindow();
                            if (executor != null && executor.cancelOnDismiss) {
                                executor.cancel();
                            }
                        }
                    });

                    // Ignoring the popup marks the plan finished in FCDataManager through
                    // ignoreTask; with a null executor it does nothing.
                    fcp.ignoreListener = new PopupEvents.IgnoreListener() {
                        @Override
                        public void onIgnore() {
                            FCPopupWindowHelper.this.ignoreTask(executor);
                        }
                    };

                    // The icon is loaded through the IMAGE artifact only when a URL is set;
                    // otherwise the icon view is left as it is.
                    if (!TextUtils.isEmpty(fcp.iconUrl)) {
                        ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                        imageMagician.setImageDrawable(fcp.iconView, fcp.iconUrl, null);
                    }

                    if (fcp.title != null) {
                        fcp.titleView.setText(fcp.title);
                    }

                    // The content view is hidden for null content, but an empty string still shows
                    // it, empty.
                    if (fcp.content != null) {
                        fcp.contentView.setVisibility(View.VISIBLE);
                        fcp.contentView.setText(fcp.content);
                    } else {
                        fcp.contentView.setVisibility(View.GONE);
                    }

                    View btnRegion = fcp.rootView.findViewById(AppResource.id.ll_action_region);
                    if (btnRegion != null) {
                        if (fcp.actions == null || fcp.actions.isEmpty()) {
                            btnRegion.setVisibility(View.GONE);
                        } else {
                            btnRegion.setVisibility(View.VISIBLE);
                            FCActionsObject retakeActionsObject = new FCActionsObject();
                            // With a single action a hidden placeholder goes first, so the real
                            // action lands in the second slot: [A] becomes [hidden, A], tv_action1
                            // gets the placeholder and tv_action2 in ll_action2 gets A. Only the
                            // first two entries are bound, so from [A, B, C] C gets no view.
                            if (fcp.actions.size() == 1) {
                                retakeActionsObject.add(new FCActionObject.HiddenActionObject());
                            }
                            retakeActionsObject.addAll(fcp.actions.get());

                            int viewSize = Math.min(retakeActionsObject.size(), 2);
                            for (int i = 0; i < viewSize; i++) {
                                if (i == 0) {
                                    TextView action1 = (TextView) fcp.rootView.findViewById(AppResource.id.tv_action1);
                                    fcp.bindAction(action1, null, retakeActionsObject.get(i));
                                } else if (i == 1) {
                                    View action2 = fcp.rootView.findViewById(AppResource.id.ll_action2);
                                    TextView action2Tv = (TextView) fcp.rootView.findViewById(AppResource.id.tv_action2);
                                    fcp.bindAction(action2Tv, action2, retakeActionsObject.get(i));
                                }
                            }
                        }
                    }

                    try {
                        // The popup is anchored to the activity's root view at the top-left, 15 dp
                        // down. Anything thrown while showing is logged, the running slot is freed
                        // if the window is not showing, and the window is still returned to the
                        // manager.
                        fcp.showAtLocation(fcp.activity.getWindow().getDecorView().getRootView(),
                                Gravity.TOP | Gravity.LEFT, 0, DisplayUtils.dpToPx(null, 15.0F));
                    } catch (Throwable t) {
                        AppLogger2.info("fast_checkin", "FCPopupWindow", Log.getStackTraceString(t));
                        // The slot is freed only when the window did not end up on screen, because
                        // a window that is showing frees it later through its dismiss listener.
                        if (!fcp.isShowing()) {
                            finishCheckinPopWindow();
                        }
                    }

                    StringBuilder logBuilder = new StringBuilder("[FCPopupWindowHelper.showCheckinPopWindow.show] ");
                    if (executor != null && executor.getCheckInPushObject() != null) {
                        logBuilder.append("planId= ").append(String.valueOf(executor.getCheckInPushObject().mPlanId));
                    }
                    AppLogger2.info("fast_checkin", TAG, logBuilder.toString());
                }

                return fcp;
            }

            @Override
            public void dismissPopupWindow(DDPopupWindow fcPopupWindow) {
                if (fcPopupWindow != null) {
                    fcPopupWindow.dismiss();
                }
            }
        };

        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                DDPopupWindowUtil.getLightAppPopupWindowManager().showPopupWindow(showObject);
            }
        });
        // Called right after the show is posted, so for a positive interval the time until removal
        // starts counting before the window appears. A notice built from a result has interval 0,
        // so nothing is scheduled and it stays until it is dismissed.
        clearPopupWindow(notifyObject.interval);
    }

    /**
     * interval is in seconds. 0 schedules nothing, a positive value removes the result popup after
     * interval * 1000 ms (5 gives 5000), and a negative value removes it on the next main-loop
     * turn.
     */
    private void clearPopupWindow(int interval) {
        if (interval != 0) {
            if (interval > 0) {
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppLogger2.info("fast_checkin", TAG, "[FCPopupWindowHelper] cancelPopupWindow daka");

                        DDPopupWindowUtil.getLightAppPopupWindowManager().cancelPopupWindow(DDPopupWindowShowObject.SHOW_TYPE.LIGHT_APP_DAKA, FAST_CHECKIN_POPUP_WIN_TAG);
                    }
                }, interval * 1000);
            } else {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        AppLogger2.info("fast_checkin", TAG, "[FCPopupWindowHelper] cancelPopupWindow daka");

                        DDPopupWindowUtil.getLightAppPopupWindowManager().cancelPopupWindow(DDPopupWindowShowObject.SHOW_TYPE.LIGHT_APP_DAKA, FAST_CHECKIN_POPUP_WIN_TAG);
                    }
                });
            }
        }
    }

    /**
     * Posts removal of the small check-in popup, whether it shows the start, in-progress or
     * failure state; the result popup is not touched.
     */
    public void clearPopupWindow() {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                AppLogger2.info("fast_checkin", TAG, "[FCPopupWindowHelper] cancelPopupWindow checkin");

                //取消弹出窗
                DDPopupWindowUtil.getLightAppPopupWindowManager().cancelPopupWindow(DDPopupWindowShowObject.SHOW_TYPE.LIGHT_APP_CHECKIN, SMALL_FAST_CHECKIN_POPUP_WIN_TAG);
            }
        });
    }

    /**
     * Both the push object and the plan object must be present. FCDataManager.finish then gets the
     * corp id and plan id from the push and the work date from the plan.
     */
    private void ignoreTask(PlanExecutor executor) {
        if (executor != null) {
            OACheckInPushObject pushObject = executor.getCheckInPushObject();
            FCPlanObject planObject = executor.planObject;
            if (pushObject != null && planObject != null) {
                FCDataManager.INSTANCE.finish(pushObject.mCorpId, planObject.mWorkDate, pushObject.mPlanId);
            }
        }
    }

    /**
     * Display data for one result popup: texts, icon URL, action list and auto-removal interval in
     * seconds. actions starts empty rather than null, and the private constructor leaves the two
     * factories as the only way to build one.
     */
    static final class NotifyObject {
        public String title;
        public String content;
        public String iconUrl;
        public FCActionsObject actions = new FCActionsObject();
        public int interval;

        private NotifyObject() {
        }

        public static NotifyObject createFromResult(FCResultObject result) {
            if (result != null) {
                NotifyObject object = new NotifyObject();
                object.title = result.title;
                object.content = result.content;
                try {
                    // A failed conversion is swallowed and leaves iconUrl null, and the creator
                    // then skips loading the icon.
                    object.iconUrl = MediaIdManager.transferToHttpUrl(null);
                } catch (MediaIdEncodingException e) {
                }
                // Interval 0 means clearPopupWindow schedules no removal for notices built from
                // results.
                object.interval = 0;

                return object;
            }

            return null;
        }

        /**
         * Returns null without a top notify object. The base title is replaced by lateTitle when
         * the push has a positive check date that DisplayUtils.now() has already passed and
         * lateTitle is non-empty; with a check date of 0 the normal title stays.
         */
        public static NotifyObject createFromPush(OACheckInPushObject pushObject, FCTopNotifyPushObject topNotifyObject) {
            if (topNotifyObject == null) {
                return null;
            }

            NotifyObject object = new NotifyObject();
            object.title = topNotifyObject.title;
            if (pushObject != null) {
                if (pushObject.mCheckDate > 0 && DisplayUtils.now() > pushObject.mCheckDate) {
                    //迟到
                    if (!TextUtils.isEmpty(topNotifyObject.lateTitle)) {
                        object.title = topNotifyObject.lateTitle;
                    }
                }
            }
            object.content = topNotifyObject.content;
            try {
                // As in createFromResult, a failed conversion leaves iconUrl null.
                object.iconUrl = MediaIdManager.transferToHttpUrl(topNotifyObject.iconUrl);
            } catch (MediaIdEncodingException e) {
            }

            // Null entries are skipped, so the copied list holds only real actions; interval is
            // then copied as given.
            if (topNotifyObject.actionsObject != null && !topNotifyObject.actionsObject.isEmpty()) {
                for (FCActionObject action : topNotifyObject.actionsObject) {
                    if (action != null) {
                        object.actions.add(action);
                    }
                }
            }
            object.interval = topNotifyObject.interval;

            return object;
        }
    }
}
