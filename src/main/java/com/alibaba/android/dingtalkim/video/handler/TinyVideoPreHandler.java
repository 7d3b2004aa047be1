/*
 * Drives playback of one short chat video from a VideoPlayInfo, as a BaseVideoHandler.
 * startLoadVideo resolves an authenticated media URL and either uses it directly as a local file
 * or downloads it through VideoPlayManager, then reports begin, success or failure through the
 * inherited notify methods. The long-press or more menu offers forward, favorite, save to space
 * and save to phone, each read from the same playInfo. destroy sets a flag that async download
 * callbacks check, then releases the file and connection under the same URL and createTime used
 * for loading. isSourceValid gates loading, the menu and orientation on playInfo, a live activity
 * and not being destroyed.
 */
package com.alibaba.android.dingtalkim.video.handler;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.tools.DingtalkMenuAdapter;
import com.alibaba.android.dingtalkbase.tools.MenuObject;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.imtools.AuthUrlUtil;
import com.alibaba.android.dingtalkim.models.VideoPlayManager;
import com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.wukong.im.base.IMUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TinyVideoPreHandler extends BaseVideoHandler {
    /**
     * Checked at the top of each method; when AndroidInstantRuntime reports support for the
     * method's key, the call is handed to ipChange with the arguments and the body below is
     * skipped.
     */
    private static transient IpChange $ipChange;
    private DingtalkBaseActivity activity;
    /**
     * Taken once at construction and passed to both loadVideoToFile and releaseVideoFile, so the
     * load and its release refer to the same pair of auth URL and time.
     */
    private long createTime;
    /**
     * Set only by destroy and never cleared; the download callbacks read it so results arriving
     * after destroy are dropped.
     */
    private boolean destroyed;
    /**
     * Stays null until startLoadVideo finds a local video or the download completes; save to phone
     * passes whatever value it holds at click time.
     */
    private String localFilePath;
    private VideoPlayInfo playInfo;

    public TinyVideoPreHandler(VideoPlayInfo playInfo, DingtalkBaseActivity activity) {
        this.playInfo = playInfo;
        this.activity = activity;
        this.createTime = System.currentTimeMillis();
    }

    /**
     * Auth URL for the video itself, from the video URL and its auth URL; this is the key used to
     * load the file and to release it in destroy.
     */
    private String buildMediaAuthUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81944")) {
            return (String) ipChange.ipc$dispatch("81944", new Object[]{this});
        } else if (this.playInfo == null) {
            return null;
        } else {
            return AuthUrlUtil.getMediaAuthUrl(this.playInfo.getVideoUrl(), this.playInfo.getVideoAuthUrl(), null);
        }
    }

    /**
     * Same inputs as buildMediaAuthUrl but built with the Cspace variant; used only to form the
     * space download URL in buildDownloadUrl.
     */
    private String buildMediaAuthUrlCspace() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81946")) {
            return (String) ipChange.ipc$dispatch("81946", new Object[]{this});
        } else if (this.playInfo == null) {
            return null;
        } else {
            return AuthUrlUtil.getMediaAuthUrlCspace(this.playInfo.getVideoUrl(), this.playInfo.getVideoAuthUrl(), null);
        }
    }

    /**
     * Auth URL for the thumbnail picture, from the picture URL and its own auth URL rather than
     * the video's.
     */
    private String buildThumbAuthUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81947")) {
            return (String) ipChange.ipc$dispatch("81947", new Object[]{this});
        } else if (this.playInfo == null) {
            return null;
        } else {
            return AuthUrlUtil.getMediaAuthUrl(this.playInfo.getVideoPicUrl(), this.playInfo.getVideoPicAuthUrl(), null);
        }
    }

    /**
     * Auth headers for the thumbnail request, built from the play info's auth type, entity and
     * code; returns null with no play info.
     */
    private Map<String, String> buildThumbAuthInfo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81949")) {
            return (Map) ipChange.ipc$dispatch("81949", new Object[]{this});
        } else if (this.playInfo != null) {
            return IMUtils.buildAuthInfo(this.playInfo.getAuthType(), this.playInfo.getAuthEntity(), this.playInfo.getAuthCode(), null);
        } else {
            return null;
        }
    }

    /**
     * Auth headers sent with the video download in startLoadVideo, built from the same auth type,
     * entity and code as the thumbnail.
     */
    private Map<String, String> buildVideoAuthInfo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81951")) {
            return (Map) ipChange.ipc$dispatch("81951", new Object[]{this});
        } else if (this.playInfo != null) {
            return IMUtils.buildAuthInfo(this.playInfo.getAuthType(), this.playInfo.getAuthEntity(), this.playInfo.getAuthCode(), null);
        } else {
            return null;
        }
    }

    @Override
    public void destroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81941")) {
            ipChange.ipc$dispatch("81941", new Object[]{this});
            return;
        }
        // Set before anything is released so a download callback that fires during or after
        // release sees the handler as destroyed and does nothing.
        this.destroyed = true;
        setVideoHandlerCallback(null);
        // Uses the media auth URL and createTime, matching the arguments given to loadVideoToFile
        // in startLoadVideo.
        VideoPlayManager.getInstance().releaseVideoFile(this.activity, buildMediaAuthUrl(), this.createTime);
        VideoPlayManager.getInstance().releaseNetConnection();
    }

    @Override
    public void displayThumb(ImageView imageView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81943")) {
            ipChange.ipc$dispatch("81943", new Object[]{this, imageView});
            return;
        }
        ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(imageView, buildThumbAuthUrl(), null, buildThumbAuthInfo(), null);
    }

    @Override
    public boolean isInitLandscape() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81953")) {
            return ((Boolean) ipChange.ipc$dispatch("81953", new Object[]{this})).booleanValue();
        } else if (!isSourceValid() || this.playInfo.getVideoWidth() <= 0 || this.playInfo.getVideoHeight() <= 0) {
            return super.isInitLandscape();
        } else {
            // Square counts as landscape: 1280x720 gives true, 720x720 gives true, 720x1280 gives
            // false.
            return this.playInfo.getVideoWidth() >= this.playInfo.getVideoHeight();
        }
    }

    @Override
    public boolean isLoopWhenCompleted() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81954")) {
            return ((Boolean) ipChange.ipc$dispatch("81954", new Object[]{this})).booleanValue();
        }
        return true;
    }

    @Override
    public boolean isSourceValid() {
        IpChange ipChange = $ipChange;
        // False when playInfo or activity is null, the activity is destroyed, or destroy has run;
        // true only when none of these holds.
        return AndroidInstantRuntime.support(ipChange, "81956") ? ((Boolean) ipChange.ipc$dispatch("81956", new Object[]{this})).booleanValue() : (this.playInfo == null || this.activity == null || this.activity.isDestroyed() || this.destroyed) ? false : true;
    }

    @Override
    public void showLongMenu(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81957")) {
            ipChange.ipc$dispatch("81957", new Object[]{this, view});
        } else if (isSourceValid() && view != null) {
            // Items are added in a fixed order, and a tap is mapped back to its action through the
            // item's menuId, not its position, because forward and favorite may be left out.
            final DingtalkMenuAdapter menuAdapter = new DingtalkMenuAdapter(view.getContext());
            // Forward is shown unless hidden by playInfo, or when there is neither a stored
            // message id nor a video message object to send.
            if (!(this.playInfo.isHideForward() || (this.playInfo.getMessageId() <= 0 && this.playInfo.getVideoMessageObject() == null))) {
                menuAdapter.addMenuItem(new MenuObject(1, R.string.chat_menu_forward), false);
            }
            // Favorite needs a stored message; with messageId 0 and no video object the list holds
            // only save to space and save to phone, so position 0 maps to menuId 3.
            if (this.playInfo.getMessageId() > 0) {
                menuAdapter.addMenuItem(new MenuObject(2, R.string.chat_menu_favorite), false);
            }
            menuAdapter.addMenuItem(new MenuObject(3, R.string.space_save), false);
            menuAdapter.addMenuItem(new MenuObject(4, R.string.save_to_phone), false);
            if (menuAdapter.getCount() > 0) {
                DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this.activity);
                builder.setAdapter(menuAdapter, new DialogInterface.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "81940")) {
                            ipChange.ipc$dispatch("81940", new Object[]{this, dialogInterface, Integer.valueOf(which)});
                        } else if (which >= 0 && which < menuAdapter.getCount()) {
                            int menuId = ((MenuObject) menuAdapter.getItem(which)).menuId;
                            if (menuId == 1) {
                                // A stored message is forwarded by its id, with choose mode 0 and
                                // the menu seed carried in the bundle.
                                if (TinyVideoPreHandler.this.playInfo.getMessageId() > 0) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("choose_mode", 0);
                                    bundle.putLong("intent_key_menu_seed", TinyVideoPreHandler.this.playInfo.getMenuSeed());
                                    IMInterface.getInterfaceImpl().nav2MsgForwardPage(TinyVideoPreHandler.this.activity, String.valueOf(TinyVideoPreHandler.this.playInfo.getMessageId()), bundle);
                                } else if (TinyVideoPreHandler.this.playInfo.getVideoMessageObject() != null) {
                                    // No stored message: send the video message object to a chosen chat
                                    IMInterface.SendMessageObject sendMessageObject = new IMInterface.SendMessageObject();
                                    sendMessageObject.messageType = 103;
                                    sendMessageObject.messageData = TinyVideoPreHandler.this.playInfo.getVideoMessageObject();
                                    List<IMInterface.SendMessageObject> messages = new ArrayList<>();
                                    messages.add(sendMessageObject);
                                    FavoriteInterface.getInterfaceImpl().navForSend2Chat(TinyVideoPreHandler.this.activity, messages);
                                }
                            } else if (menuId == 2) {
                                if (TinyVideoPreHandler.this.playInfo.getMessageId() > 0) {
                                    // Copies the video's URLs, auth codes and media fields into a
                                    // message object for the favorite call; bitrate is narrowed
                                    // from a long to an int.
                                    IMInterface.VideoMessageObject videoMessageObject = new IMInterface.VideoMessageObject();
                                    videoMessageObject.videoUrl = TinyVideoPreHandler.this.playInfo.getVideoUrl();
                                    videoMessageObject.videoAuthUrl = TinyVideoPreHandler.this.playInfo.getVideoAuthUrl();
                                    videoMessageObject.thumbUrl = TinyVideoPreHandler.this.playInfo.getVideoPicUrl();
                                    videoMessageObject.thumbAuthUrl = TinyVideoPreHandler.this.playInfo.getVideoPicAuthUrl();
                                    videoMessageObject.authCode = TinyVideoPreHandler.this.playInfo.getAuthCode();
                                    videoMessageObject.picAuthCode = TinyVideoPreHandler.this.playInfo.getPicAuthCode();
                                    videoMessageObject.bitrate = (int) TinyVideoPreHandler.this.playInfo.getBitrate();
                                    videoMessageObject.duration = TinyVideoPreHandler.this.playInfo.getVideoDuration();
                                    videoMessageObject.size = TinyVideoPreHandler.this.playInfo.getVideoSize();
                                    videoMessageObject.width = TinyVideoPreHandler.this.playInfo.getVideoWidth();
                                    videoMessageObject.height = TinyVideoPreHandler.this.playInfo.getVideoHeight();
                                    FavoriteInterface.getInterfaceImpl().favoriteVideo(TinyVideoPreHandler.this.activity, TinyVideoPreHandler.this.playInfo.getOrgId(), TinyVideoPreHandler.this.playInfo.getCid(), TinyVideoPreHandler.this.playInfo.getMessageId(), TinyVideoPreHandler.this.playInfo.getUid(), videoMessageObject);
                                }
                            } else if (menuId == 3) {
                                Bundle bundle2 = new Bundle();
                                // The statistics source falls back to "other" when playInfo has
                                // none, so the key is always present in the bundle.
                                bundle2.putString("space_transfer_src", TextUtils.isEmpty(TinyVideoPreHandler.this.playInfo.getSpaceStatisticSrc()) ? "other" : TinyVideoPreHandler.this.playInfo.getSpaceStatisticSrc());
                                SpaceInterface interfaceImpl = SpaceInterface.getInterfaceImpl();
                                String buildDownloadUrl = TinyVideoPreHandler.this.buildDownloadUrl();
                                // An org id of 0 saves into the current user's own space using the
                                // profile extension object; any other org id saves within that org
                                // and passes the space module's event listener.
                                if (TinyVideoPreHandler.this.playInfo.getOrgId() == 0) {
                                    interfaceImpl.navForSave(TinyVideoPreHandler.this.activity, UserEngine.getInstance().getCurrentUserProfileExtentionObject(), bundle2, buildDownloadUrl);
                                } else {
                                    interfaceImpl.navForSave(TinyVideoPreHandler.this.activity, TinyVideoPreHandler.this.playInfo.getOrgId(), bundle2, buildDownloadUrl, interfaceImpl.getEventListener());
                                }
                            } else if (menuId == 4) {
                                // localFilePath is only set once the video is local, so it stays
                                // null until then.
                                TinyVideoPreHandler.this.saveVideoToPhone(TinyVideoPreHandler.this.activity, TinyVideoPreHandler.this.localFilePath);
                            }
                        }
                    }
                });
                // The dialog can be dismissed by touching outside it.
                builder.show().setCanceledOnTouchOutside(true);
            }
        }
    }

    @Override
    public void showMoreMenu(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81961")) {
            ipChange.ipc$dispatch("81961", new Object[]{this, view});
            return;
        }
        // The more button shows exactly the same menu as a long press.
        showLongMenu(view);
    }

    @Override
    public void startLoadVideo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81962")) {
            ipChange.ipc$dispatch("81962", new Object[]{this});
        } else if (!isSourceValid()) {
            // An invalid source is reported at once and no download starts.
            notifyDataInvalid();
        } else {
            String videoAuthUrl = buildMediaAuthUrl();
            // Loading uses the media auth URL, the same key used for release in destroy; an empty one
            // is reported as invalid data before any download starts.
            if (TextUtils.isEmpty(videoAuthUrl)) {
                notifyDataInvalid();
                return;
            }
            notifyDownloadBegin();
            if (VideoPlayManager.getInstance().isLocalVideo(videoAuthUrl)) {
                // A local video needs no download, so its URL serves as the file path and success
                // is reported synchronously.
                this.localFilePath = videoAuthUrl;
                notifyDownloadSuccess(videoAuthUrl, null);
                return;
            }
            // The download runs against the application context with the video auth headers,
            // createTime and the expected size; the callback is wrapped by EventButler newCallback
            // together with the activity.
            VideoPlayManager.getInstance().loadVideoToFile(DingtalkBase.getInstance().getApplication(), videoAuthUrl, buildVideoAuthInfo(), null, this.createTime, this.playInfo.getVideoSize(), ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new VideoPlayManager.VideoLoadToFileCallback() {
                private static transient IpChange $ipChange;

                @Override
                public void onComplete(String filePath) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "81936")) {
                        ipChange.ipc$dispatch("81936", new Object[]{this, filePath});
                    } else if (!TinyVideoPreHandler.this.destroyed) {
                        TinyVideoPreHandler.this.localFilePath = filePath;
                        TinyVideoPreHandler.this.notifyDownloadSuccess(filePath, null);
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "81938")) {
                        ipChange.ipc$dispatch("81938", new Object[]{this, errorCode, errorMessage});
                    } else if (!TinyVideoPreHandler.this.destroyed) {
                        TinyVideoPreHandler.this.notifyDownloadFail(errorCode, errorMessage);
                    }
                }
            }, VideoPlayManager.VideoLoadToFileCallback.class, this.activity));
        }
    }

    private String buildDownloadUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81948")) {
            return (String) ipChange.ipc$dispatch("81948", new Object[]{this});
        }
        // Builds a file name from today's date, size and height, falling back to 360 and 640 when
        // a value is zero or less; size 1024 and height 480 give the date followed by
        // _sight_1024_480.mp4, and size 0 with height 0 give the date followed by
        // _sight_360_640.mp4.
        DDStringBuilder builder = new DDStringBuilder();
        builder.append(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        builder.append("_sight_");
        builder.append(this.playInfo.getVideoSize() > 0 ? this.playInfo.getVideoSize() : 360L);
        builder.append("_");
        builder.append(this.playInfo.getVideoHeight() > 0 ? this.playInfo.getVideoHeight() : 640);
        builder.append(".mp4");
        // The name and the "&from=tfs" suffix are combined with the Cspace auth URL by the space
        // module to form the URL handed to navForSave.
        return SpaceInterface.getInterfaceImpl().getDownloadUrl(buildMediaAuthUrlCspace(), builder.toString(), "&from=tfs");
    }
}
