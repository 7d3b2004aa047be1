/*
 * Handles two event codes for the refresh sound: code 1203 plays a refresh feedback sound unless a
 * stored preference turns it off, and code 1204 shows a guide dialog about that sound only once
 * per user. The static checkAndPlayRefreshSound reads the preference on each call, so a changed
 * setting takes effect on the next refresh. The guide dialog has a button that opens a settings
 * page and a button that closes it. On folding-screen devices the dialog also registers a receiver
 * when it is shown and unregisters it when it is dismissed, passing the receiver between the two
 * listeners through the content view's tag.
 */
package com.alibaba.android.uc.business.feeds.channel.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.uc.base.model.STSharedPreferences;
import com.alibaba.android.uc.business.bailing.util.SoundPoolManager;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IHandler;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;

/**
 * 百灵鸟业务handle.
 *
 */
public class STChannelBailingHandler implements IHandler {
    /**
     * Checked at the start of each method. When AndroidInstantRuntime reports support for that
     * method's key, the call is forwarded through it and the local body is skipped.
     */
    private static transient IpChange $ipChange;
    private STActivityContext activityContext;
    //刷新音频
    private static int refreshSoundResId = R.raw.twitter;

    public STChannelBailingHandler(STActivityContext activityContext) {
        this.activityContext = activityContext;
    }

    /**
     * 检查并播放刷新成功的反馈音.
     */
    public static void checkAndPlayRefreshSound(){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81130")) {
            ipChange.ipc$dispatch("81130", new Object[0]);
            return;
        }
        // The preference defaults to "0" when nothing is stored, so the sound plays by default.
        // Any stored value other than "0" mutes it.
        String str = PreferenceUtils.getString(STAppContext.getAppContext(), "bailing_refresh_sound","0") ;//从sp当中获取
        if("0".equals(str)){
            // Uses the application from Foundation, so this static method needs no context from
            // its caller.
            SoundPoolManager.play(Foundation.getApplication(), refreshSoundResId);
        }
    }

    @Override
    public boolean processCommand(int requestCode, EventParams arg0, EventParams arg1) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81131")) {
            return ((Boolean) ipChange.ipc$dispatch("81131", new Object[]{this, Integer.valueOf(requestCode), arg0, arg1})).booleanValue();
        }
        // Returns true only for the two codes handled here. Any other code returns false, so a
        // dispatcher can offer the event elsewhere.
        switch (requestCode) {
            case 1203 :
                //播放刷新提示音
                checkAndPlayRefreshSound();
                break;
            case 1204:
                // The guide flag lives in the per-user preferences and defaults to true. The first
                // 1204 event for a user therefore shows the dialog, and the flag is then stored as
                // false, so later events skip it.
                boolean firstRefresh = STSharedPreferences.getUserSP().getBoolean("bailing_sound_guide", true);
                // arg0 must carry an STActivityContext under EventParamsKey.Context whenever the
                // flag is still true, because getActivity is called on it.
                STActivityContext activityContext = (STActivityContext) arg0.get(EventParamsKey.Context);
                if(firstRefresh){
                    showBailingSoundGuideDialog(activityContext.getActivity());
                    // The flag is cleared right after the show call, not when the dialog closes.
                    // The guide is therefore not offered again even if the user closes it without
                    // choosing, or if the method returned early.
                    STSharedPreferences.getUserSP().setBoolean("bailing_sound_guide",false);
                }

                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * 显示百灵鸟刷新提示音引导弹窗.
     * @param context
     */
    public void showBailingSoundGuideDialog(final Context context){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81133")) {
            ipChange.ipc$dispatch("81133", new Object[]{this, context});
            return;
        }
        // A finishing activity cannot host a new dialog window, so the method returns before
        // building anything. A context that is not an Activity goes on.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        final Dialog dialog=new Dialog(context, R.style.dialogNoTitle);
        // Inflated with no parent. It is attached further down through addContentView at
        // wrap_content size.
        final View view= LayoutInflater.from(context).inflate(R.layout.bailing_sound_dialog, null,false);
        ((TextView)view.findViewById(R.id.tv_set)).setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;
            public void onClick(View v) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "81124")) {
                    ipChange.ipc$dispatch("81124", new Object[]{this, v});
                    return;
                }
                Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                // Opens the common settings page through the NAVIGATOR artifact and then closes
                // the guide.
                navigator.from(context).to("dingtalk://qr.dingtalk.com/common_settings.html");
                dialog.dismiss();
            }
        });

        ((com.alibaba.android.uc.framework.ui.widget.TextView)view.findViewById(R.id.tv_close)).setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;
            public void onClick(View v) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "81125")) {
                    ipChange.ipc$dispatch("81125", new Object[]{this, v});
                    return;
                }
                dialog.dismiss();
            }
        });
        dialog.addContentView(view,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Only folding-screen devices get the show and dismiss listeners.
        if (FoldScreenUtil.isFoldingScreenDevice()) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onShow(DialogInterface dialogInterface) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "81127")) {
                        ipChange.ipc$dispatch("81127", new Object[]{this, dialogInterface});
                        return;
                    }
                    // The receiver is kept in the view's tag because the dismiss listener has no
                    // other reference to it.
                    BroadcastReceiver receiver = FoldScreenUtil.registerReceiver(dialog);
                    view.setTag(receiver);
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                private static transient IpChange $ipChange;
                @Override
                public void onDismiss(DialogInterface dialog) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "81128")) {
                        ipChange.ipc$dispatch("81128", new Object[]{this, dialog});
                        return;
                    }
                    Object tag = view.getTag();
                    // The instanceof check skips unregistering when nothing was stored. Clearing
                    // the tag keeps a second dismiss from unregistering the same receiver again.
                    if (tag instanceof BroadcastReceiver) {
                        FoldScreenUtil.unregisterReceiver(context, (BroadcastReceiver) tag);
                        view.setTag(null);
                    }
                }
            });
        }
        dialog.show();
    }
}
