/*
 * View model for a video publishing screen, built on UgcBaseViewModel and its task data pair:
 * first is used as the task id and second as the working directory. addVideo installs the video
 * preview factory and event receiver, then starts media selection through addMediaContent. The
 * album and recorder launchers choose their config namespace by publish channel: 4 uses the
 * bailing config, and every other channel uses the collect config. doPublish tags the task as item
 * type 30. It publishes at once, or, for channel 4, first checks the saved task count against a
 * configured limit. A local broadcast receiver, registered by selectAreaCode and removed in
 * onCleared, feeds the area name and dialing code into areaInfo.
 */
package com.alibaba.android.uc.business.ugc;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.uc.business.ugc.config.UgcConfigManager;
import com.alibaba.android.uc.business.ugc.dialog.UgcDialog;
import com.alibaba.android.uc.business.ugc.dialog.UgcDialogHelper;
import com.alibaba.android.uc.business.ugc.service.IUgcTaskService;
import com.alibaba.android.uc.business.ugc.service.UgcTaskParamBean;
import com.alibaba.android.uc.business.ugc.utils.UgcUtils;
import com.alibaba.android.uc.business.ugc.video.UgcVideoPreviewWithAli;
import com.alibaba.android.uc.business.ugc.video.UgcVideoPreviewWithSys;
import com.alibaba.android.uc.business.ugc.video.proccessor.UgcVideoProcessor;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.selrovel.photokit.compress.CompressSettings;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.ugc.IUgcEntry;
import com.calteno.open.ugc.UgcEntry;
import com.calteno.open.ugc.UgcMediaContentItem;
import com.calteno.open.ugc.UgcTextContentItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UgcVideoViewModel extends UgcBaseViewModel {
    private static transient IpChange $ipChange;
    /**
     * Null while not registered; the null checks make registering and unregistering idempotent.
     */
    private BroadcastReceiver areaReceiver;
    /**
     * Holds the area name paired with a dialing code that always starts with "+".
     */
    private final MutableLiveData<Pair<String, String>> areaInfo = new MutableLiveData<>();
    private final MutableLiveData<String> authorName = new MutableLiveData<>();
    private final MutableLiveData<String> authorPhone = new MutableLiveData<>();

    /**
     * An empty text item is set at construction so that getTextContent().getValue() is non-null
     * from the start.
     */
    public UgcVideoViewModel(@NonNull Application application) {
        super(application);
        getTextContent().setValue(new UgcTextContentItem());
    }

    /**
     * Sets a factory on the UgcEntry singleton each time addVideo runs. The system-player preview
     * is chosen only when the context is an Activity whose intent has ugc_video_usr_sys set to
     * true. Every other case, including non-Activity contexts, gets the Ali preview.
     */
    private void initVideoViewFactory() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91056")) {
            ipChange.ipc$dispatch("91056", new Object[]{this});
            return;
        }
        UgcEntry.getInstance().injectVideoViewFactory(new IUgcEntry.IVideoViewFactory() {
            private static transient IpChange $ipChange;

            @Override
            public IUgcEntry.IVideoView createVideoView(Context context) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "91050")) {
                    return (IUgcEntry.IVideoView) ipChange.ipc$dispatch("91050", new Object[]{this, context});
                }
                return ((context instanceof Activity) && ((Activity) context).getIntent().getBooleanExtra("ugc_video_usr_sys", false)) ? new UgcVideoPreviewWithSys(context) : new UgcVideoPreviewWithAli(context);
            }
        });
    }

    private void registerAreaReceiver() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91062")) {
            ipChange.ipc$dispatch("91062", new Object[]{this});
        } else if (this.areaReceiver == null) {
            this.areaReceiver = new BroadcastReceiver() {
                private static transient IpChange $ipChange;

                public void onReceive(Context context, Intent intent) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "91051")) {
                        ipChange.ipc$dispatch("91051", new Object[]{this, context, intent});
                        return;
                    }
                    String stringExtra = intent.getStringExtra("name");
                    String stringExtra2 = intent.getStringExtra("code");
                    // Normalises the code, e.g. "86" becomes "+86", while "+1" is kept as is.
                    if (!stringExtra2.contains("+")) {
                        stringExtra2 = "+" + stringExtra2;
                    }
                    UgcVideoViewModel.this.areaInfo.setValue(new Pair<>(stringExtra, stringExtra2));
                }
            };
            // The receiver is registered with LocalBroadcastManager on the application context, so
            // only in-process broadcasts with action com.workapp.select.area reach it. It stays
            // registered until unregisterAreaReceiver runs.
            LocalBroadcastManager.getInstance(getApplication()).registerReceiver(this.areaReceiver, new IntentFilter("com.workapp.select.area"));
        }
    }

    private void unregisterAreaReceiver() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91066")) {
            ipChange.ipc$dispatch("91066", new Object[]{this});
        } else if (this.areaReceiver != null) {
            LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(this.areaReceiver);
            this.areaReceiver = null;
        }
    }

    public void addVideo(Activity activity, boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91052")) {
            ipChange.ipc$dispatch("91052", new Object[]{this, activity, Boolean.valueOf(z)});
            return;
        }
        // The preview factory and event receiver are set up before addMediaContent runs; the
        // activity and the flag are passed through, with true as the third argument.
        initVideoViewFactory();
        registerEventReceiver(activity);
        addMediaContent(z, activity, true, null);
    }

    @Override
    protected void doOpenAlbum(@NonNull Activity activity, boolean z, List<UgcMediaContentItem> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91053")) {
            ipChange.ipc$dispatch("91053", new Object[]{this, activity, Boolean.valueOf(z), list});
            return;
        }
        // Channel 4 reads the bailing namespace and every other channel reads the collect
        // namespace; the same choice is repeated in doOpenVideoRecord.
        String str = this.mPubChannel == 4 ? "ugc_video_bailing_config" : "ugc_video_collect_config";
        Bundle bundle = new Bundle();
        bundle.putString("completed_back_to_target_action", "action_feeds_ugc_select_pic");
        bundle.putInt("album_mode", 2);
        bundle.putBoolean("album_hide_function_button", true);
        bundle.putBoolean("video_compress", true);
        // bundle2 carries the cover-clip settings chosen in onInit, plus the namespace, into
        // UgcVideoProcessor, which also receives the task directory from getTaskData().second.
        Bundle bundle2 = new Bundle();
        bundle2.putBoolean("video_need_compress", false);
        bundle2.putBoolean("need_clip_cover", this.mNeedClipCover);
        bundle2.putFloat("cover_clip_ratio", this.mClipCoverRatio);
        bundle2.putString("config_ns", str);
        bundle.putSerializable("video_compress_worker", new UgcVideoProcessor(getTaskData().getValue().second, bundle2));
        CompressSettings compressSettings = new CompressSettings();
        // These limits use static setters on CompressSettings, so they apply at class level; only
        // the base dir is set on this instance.
        CompressSettings.setVideoFileSizeMaxLimit(UgcConfigManager.getMaxVideoFileSize(str));
        CompressSettings.setVideoFormatsLimit(UgcConfigManager.getVideoFormatSupported(str));
        CompressSettings.setVideoDurationMinLimit(UgcConfigManager.getMinVideoDuration(str));
        // Compressed output is rooted in the task directory, so generated files fall under the
        // folder tracked for this task.
        compressSettings.setCustomBaseDir(getTaskData().getValue().second);
        bundle.putSerializable("album_compress_settings", compressSettings);
        MainModuleInterface.getInterfaceImpl().nav2AlbumPage(activity, activity.getPackageName(), bundle);
    }

    @Override
    protected void doOpenVideoRecord(@NonNull Activity activity, @NonNull Intent intent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91054")) {
            ipChange.ipc$dispatch("91054", new Object[]{this, activity, intent});
            return;
        }
        String namespace = this.mPubChannel == 4 ? "ugc_video_bailing_config" : "ugc_video_collect_config";
        // The namespace and the record settings, serialized to JSON, go into the caller's intent
        // before the activity starts.
        intent.putExtra("config_ns", namespace);
        intent.putExtra("record_config", GsonUtil.toJson(UgcConfigManager.getVideoRecordSetting(namespace)));
        activity.startActivity(intent);
    }

    @Override
    public void doPublish(@NonNull final Context context, @NonNull UgcTaskParamBean ugcTaskParamBean) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91055")) {
            ipChange.ipc$dispatch("91055", new Object[]{this, context, ugcTaskParamBean});
            return;
        }
        // build carries item type 30 and the task id from getTaskData().first, and it is the
        // object published in both branches.
        final UgcTaskParamBean build = ugcTaskParamBean.getBuilder().setItemType(30).setTaskId(getTaskData().getValue().first).build();
        if (ugcTaskParamBean.getPubChannel() != 4) {
            // Any channel other than 4 publishes in mode 0 straight away. The isLoading check
            // ignores repeated calls while a publish is in progress, and the loading state is set
            // before the call.
            if (!isLoading()) {
                getLoadingState().setValue(true);
                UgcPublishService.doPublish(context, 0, build);
                return;
            }
            return;
        }
        // For channel 4 the saved-task count is fetched asynchronously. With a max of 5, a count
        // of 5 shows the tips dialog and publishes nothing, while a count of 4 publishes in mode
        // 1, opens the records page and finishes the screen.
        Services.get(IUgcTaskService.class).getTaskCount(ugcTaskParamBean.getPlatform(), ugcTaskParamBean.getPubChannel(), new DataCallback<Integer>() {
            private static transient IpChange $ipChange;

            public void onDataCallback(Integer num) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "91049")) {
                    ipChange.ipc$dispatch("91049", new Object[]{this, num});
                } else if (num.intValue() >= UgcConfigManager.getMaxSaveTaskCount("ugc_video_bailing_config")) {
                    UgcDialogHelper.showTaskUncompletedTips(context, new UgcDialog.OnClickListener() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i, int i2) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "91048")) {
                                ipChange.ipc$dispatch("91048", new Object[]{this, dialogInterface, Integer.valueOf(i), Integer.valueOf(i2)});
                                return;
                            }
                            // The dialog's only action is to close itself; the task is not saved
                            // or published.
                            dialogInterface.dismiss();
                        }
                    });
                } else {
                    UgcPublishService.doPublish(context, 1, build);
                    // Because context is cast to Activity on the next line, this branch expects an
                    // Activity context.
                    UgcUtils.openPubRecords(context, UgcVideoViewModel.this.mPlatform, UgcVideoViewModel.this.mPubChannel);
                    ((Activity) context).finish();
                }
            }
        });
    }

    public MutableLiveData<Pair<String, String>> getAreaInfo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91057")) {
            return (MutableLiveData) ipChange.ipc$dispatch("91057", new Object[]{this});
        }
        return this.areaInfo;
    }

    public MutableLiveData<String> getAuthorName() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91058")) {
            return (MutableLiveData) ipChange.ipc$dispatch("91058", new Object[]{this});
        }
        return this.authorName;
    }

    public MutableLiveData<String> getAuthorPhone() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91059")) {
            return (MutableLiveData) ipChange.ipc$dispatch("91059", new Object[]{this});
        }
        return this.authorPhone;
    }

    @Override
    protected void onCleared() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91060")) {
            ipChange.ipc$dispatch("91060", new Object[]{this});
            return;
        }
        // The receiver is unregistered after the base cleanup. LocalBroadcastManager would
        // otherwise keep the anonymous receiver, and through it this view model, alive.
        super.onCleared();
        unregisterAreaReceiver();
    }

    @Override
    protected void onInit() {
        IpChange ipChange = $ipChange;
        boolean z = true;
        if (AndroidInstantRuntime.support(ipChange, "91061")) {
            ipChange.ipc$dispatch("91061", new Object[]{this});
            return;
        }
        boolean z2 = false;
        if (this.mPubChannel != 4) {
            z = false;
        }
        // Channel 4 clips the cover at 1.33333 (about 4/3). Other channels do not clip but still
        // store 1.5 as the ratio, and both values reach the album processor through doOpenAlbum.
        this.mNeedClipCover = z;
        if (this.mPubChannel == 4) {
            z2 = true;
        }
        this.mClipCoverRatio = z2 ? 1.33333f : 1.5f;
    }

    public void selectAreaCode(@NonNull Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91063")) {
            ipChange.ipc$dispatch("91063", new Object[]{this, activity});
            return;
        }
        // The receiver is registered before navigating so that the selection broadcast sent by the
        // area page has a listener.
        registerAreaReceiver();
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.app.example/select_area.html");
    }

    public void toEditVideoCover(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91064")) {
            ipChange.ipc$dispatch("91064", new Object[]{this, activity});
            return;
        }
        // Only the first edit result is passed, so the edit result list must hold at least one
        // item.
        editVideoCover(activity, Arrays.asList(getEditResultData().getValue().get(0)));
    }

    public void toPreview(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91065")) {
            ipChange.ipc$dispatch("91065", new Object[]{this, activity});
            return;
        }
        // The first edit result is wrapped in a new list and opened at index 0 with an empty title
        // string.
        ArrayList arrayList = new ArrayList();
        arrayList.add(getEditResultData().getValue().get(0));
        toPreview(activity, 0, 0, "", arrayList);
    }
}
