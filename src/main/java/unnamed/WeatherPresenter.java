package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.android.dingtalkim.base.model.UpdateBotObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.im.Conversation;

import java.util.HashMap;

/**
 * Works for the add-robot page: the robot's icon from the album and the weather robot's region
 * (the region picker's answer, or the region of the user's location that {@link WeatherPresenter$4}
 * takes from the server), both handled as on the robot setting page ({@link BotSettingPresenter});
 * and the group the group picker hands back.
 */
public final class WeatherPresenter implements BotSettingPresenter.Callback {

    /** What the page does with the presenter's results. */
    public interface Callback {
        void showLoading();

        void hideLoading();

        /** The region row is to be shown and filled from the user's location. */
        void showRegionSelector();

        void onBotUpdated(UpdateBotObject updateBotObject);

        void onIconSelected(String iconUrl);

        void onRegionSelected(String regionValue, String regionString);

        void onConversationSelected(Conversation conversation);
    }

    /** Broadcast of the group picker with the picked group ("conversation"). */
    static final String ACTION_GROUP_SELECTED = "intent_key_group_selection_do_logic";

    public final Activity activity;
    public final Callback callback;
    private final BotSettingPresenter settings;
    /** Names of the regions known so far, by location id; handed to the region picker. */
    public final HashMap<String, String> regionData;

    public WeatherPresenter(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        this.settings = new BotSettingPresenter(activity, this);
        this.regionData = settings.regionData;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Object conversation = intent.getSerializableExtra("conversation");
                if (conversation instanceof Conversation && !WeatherPresenter.this.activity.isFinishing()) {
                    WeatherPresenter.this.callback.onConversationSelected((Conversation) conversation);
                }
            }
        };
        ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).registerLocalReceiver(receiver, activity,
                new IntentFilter(ACTION_GROUP_SELECTED));
    }

    public void openIconSelector() {
        settings.chooseIcon();
    }

    public void startLocating() {
        callback.showRegionSelector();
    }

    /** The name of a region, or its id while the name is not known. */
    String regionName(String locationId) {
        return settings.regionDisplayName(locationId);
    }

    @Override
    public void showProgress() {
        callback.showLoading();
    }

    @Override
    public void hideProgress() {
        callback.hideLoading();
    }

    @Override
    public void refreshRegion() {
    }

    @Override
    public void onBotUpdated(UpdateBotObject updated) {
        callback.onBotUpdated(updated);
    }

    @Override
    public void onIconSelected(String mediaId) {
        callback.onIconSelected(mediaId);
    }

    @Override
    public void onRegionSelected(String key, String value) {
        callback.onRegionSelected(key, value);
    }

    @Override
    public void onConversationChanged(Conversation conversation) {
        callback.onConversationSelected(conversation);
    }
}
