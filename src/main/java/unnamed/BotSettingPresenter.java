package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.model.BotModelObject;
import com.alibaba.android.dingtalkim.base.model.UpdateBotObject;
import com.alibaba.android.dingtalkim.models.idl.service.BotIService;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.upload.UploadParams;
import com.selrovel.idl.client.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Works for the robot setting page: saves the editable copy of a robot (name, icon and the
 * extension of the weather robot: push time, alarm switch, region), reloads the robot's weather
 * settings, lets the user pick a new icon from the album (the cropped picture is uploaded and its
 * media id handed back) and takes the region the region picker answers with.
 */
public final class BotSettingPresenter {

    /** What the page does with the presenter's results. */
    public interface Callback {
        void showProgress();

        void hideProgress();

        /** The region names are known (again): redraw the region row. */
        void refreshRegion();

        /** The server took the update. */
        void onBotUpdated(UpdateBotObject updated);

        /** A new icon was uploaded; mediaId is its media id. */
        void onIconSelected(String mediaId);

        /** The user picked a region (key = location id, value = its name). */
        void onRegionSelected(String key, String value);

        void onConversationChanged(Conversation conversation);
    }

    /** Broadcast of the region picker: the picked location id and its name. */
    public static final String ACTION_REGION_SELECTED = "action_im_robot_region_selected";
    public static final String EXTRA_REGION_KEY = "region_key";
    public static final String EXTRA_REGION_VALUE = "region_value";

    static final String ACTION_CROP_DONE = "com.workapp.choose.pictire.from.crop";
    static final String EXTRA_PICTURE = "choose_picture_ids";
    static final String EXTENSION_LOCATION_NAME = "locationName";

    private final Activity activity;
    private final Callback callback;

    /** Names of the regions known so far, by location id; handed to the region picker. */
    public HashMap<String, String> regionData = new HashMap<>();

    public BotSettingPresenter(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || BotSettingPresenter.this.activity.isFinishing()) {
                    return;
                }
                if (ACTION_REGION_SELECTED.equals(intent.getAction())) {
                    String key = intent.getStringExtra(EXTRA_REGION_KEY);
                    String value = intent.getStringExtra(EXTRA_REGION_VALUE);
                    if (!TextUtils.isEmpty(key)) {
                        regionData.put(key, value == null ? key : value);
                        BotSettingPresenter.this.callback.onRegionSelected(key, value == null ? key : value);
                    }
                } else if (ACTION_CROP_DONE.equals(intent.getAction())) {
                    uploadIcon(intent.getStringExtra(EXTRA_PICTURE));
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REGION_SELECTED);
        filter.addAction(ACTION_CROP_DONE);
        ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).registerLocalReceiver(receiver, activity, filter);
    }

    /** Sends the whole editable copy (name, icon, extension); the page hears onBotUpdated. */
    public void saveBot(final UpdateBotObject update) {
        if (update == null) {
            return;
        }
        BotIService service = ServiceFactory.get(BotIService.class);
        if (service == null || update.mRobotId <= 0) {
            DisplayUtils.showError("", "");
            return;
        }
        callback.showProgress();
        service.updateBot(update.toIdlModel(), new RequestCallback<Void>() {
            @Override
            public void onLoadSuccess(Void data) {
                if (activity.isFinishing()) {
                    return;
                }
                callback.hideProgress();
                rememberRegionName(update.mExtension);
                callback.onBotUpdated(update);
            }

            @Override
            public void onException(String code, String reason, Throwable t) {
                if (activity.isFinishing()) {
                    return;
                }
                callback.hideProgress();
                DisplayUtils.showError(code, reason);
            }
        });
    }

    /** Reloads the robot so the page shows its current weather settings. */
    public void loadWeatherSettings() {
        long botId = botId();
        if (botId <= 0) {
            return;
        }
        BotManager.getInstance().fetchBot(botId, new VideoEncodeCallback() {
            @Override
            public void onDataReceived(Object data) {
                if (activity.isFinishing() || !(data instanceof BotModelObject)) {
                    return;
                }
                BotModelObject bot = (BotModelObject) data;
                rememberRegionName(bot.extension);
                UpdateBotObject updated = new UpdateBotObject();
                updated.mRobotId = bot.botId;
                updated.mName = bot.name;
                updated.mIcon = bot.icon;
                updated.mExtension = bot.extension != null ? bot.extension : new HashMap<String, String>();
                callback.onBotUpdated(updated);
                callback.refreshRegion();
            }

            @Override
            public void onException(String code, String reason) {
                if (!activity.isFinishing()) {
                    DisplayUtils.showError(code, reason);
                }
            }
        });
    }

    /** Opens the album for one cropped picture; the picture becomes the robot's icon. */
    public void chooseIcon() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("album_single", true);
        bundle.putBoolean("album_need_crop", true);
        bundle.putBoolean("album_need_preview", false);
        MainModuleInterface.getInstance().nav2AlbumPage(activity, activity.getPackageName(), bundle);
    }

    /** The name of a region, or its id while the name is not known; "" for none. */
    public String regionDisplayName(String locationId) {
        if (TextUtils.isEmpty(locationId)) {
            return "";
        }
        String name = regionData.get(locationId);
        return TextUtils.isEmpty(name) ? locationId : name;
    }

    void rememberRegionName(Map<String, String> extension) {
        if (extension == null) {
            return;
        }
        String id = extension.get(UpdateBotObject.WEATHER_BOT_KEY_LOCATION_ID);
        String name = extension.get(EXTENSION_LOCATION_NAME);
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
            regionData.put(id, name);
        }
    }

    void uploadIcon(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        UploadParams params = new UploadParams();
        params.filePath = path;
        callback.showProgress();
        MediaUploader.getInstance().upload(params, new UploadCallback() {
            @Override
            public void onUploadFinished(String requestId, final String mediaId) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.hideProgress();
                        if (!activity.isFinishing() && !TextUtils.isEmpty(mediaId)) {
                            callback.onIconSelected(mediaId);
                        }
                    }
                });
            }

            @Override
            public void onUploadFail(String requestId, final int errorCode, final String errorDesc) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.hideProgress();
                        if (!activity.isFinishing()) {
                            DisplayUtils.showError(String.valueOf(errorCode), errorDesc);
                        }
                    }
                });
            }
        });
    }

    private long botId() {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return 0;
        }
        Object bot = intent.getSerializableExtra("intent_key_robot_object");
        if (bot instanceof BotModelObject) {
            return ((BotModelObject) bot).botId;
        }
        return intent.getLongExtra("botId", 0);
    }
}
