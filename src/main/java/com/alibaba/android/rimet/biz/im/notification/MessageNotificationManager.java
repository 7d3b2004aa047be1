package com.alibaba.android.rimet.biz.im.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.NotificationsSettingModel;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.event.EventCenterAPI;
import com.alibaba.android.dingtalkbase.notification.CompatibleNotificationCompatBuilder;
import com.alibaba.android.dingtalkbase.notification.DtChannel;
import com.alibaba.android.dingtalkbase.notification.DtChannelManager;
import com.alibaba.android.dingtalkbase.notification.DtChannelUtils;
import com.alibaba.android.dingtalkbase.settings.SilenceModeSetting;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.session.ConversationReceiveFilterFactory;
import com.alibaba.android.dingtalkim.session.MessageReplacer;
import com.alibaba.android.livebase.LiveStreamingInterface;
import com.alibaba.android.rimet.biz.im.config.ImConfigManager;
import com.alibaba.android.rimet.init.LaunchOptGrayHelper;
import com.alibaba.android.rimet.utils.IntentSchemeConsts;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.object.LightAppNotificationObject;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.selrovel.xpn.XpnUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.device.DeviceUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.torchmvvm.R;

import me.leolin.shortcutbadger.ShortcutBadger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton notification poster; obtain it only through getInstance, since the constructor is
 * private and registers a listener as a side effect.
 */
@Deprecated
public class MessageNotificationManager {

    /**
     * Shared hook read at the top of every method: when AndroidInstantRuntime.support reports a
     * method's key, the arguments are forwarded to ipc$dispatch and the method body is skipped,
     * returning the dispatcher's result where a value is expected.
     */
    private static transient IpChange $ipChange;
    /**
     * Volatile so a thread reading it sees a fully built instance; creation itself is serialized
     * by the synchronized getInstance.
     */
    private static volatile MessageNotificationManager instance;
    /**
     * Reflection handle to the notification's extraNotification field, resolved on the first post
     * and reused for all later posts.
     */
    private Field extraNotificationField;
    /**
     * Reflection handle to setMessageCount(int) on the extraNotification object, cached the same
     * way as the field above.
     */
    private Method setMessageCountMethod;
    private LifecycleMonitor lifecycleMonitor;
    private NotificationManager notificationManager;
    /**
     * Last id used by a light-app notification; it starts at 0 and showLightAppNotification moves
     * it into the 29911..29930 range on first use.
     */
    private int notificationId;
    /**
     * Vibration pattern in milliseconds, alternating wait and buzz: wait 200, buzz 200, wait 200,
     * buzz 200.
     */
    private final long[] vibratePattern = new long[]{200, 200, 200, 200};
    /**
     * All-zero pattern applied when vibration must not happen, so a pattern left on the builder
     * cannot buzz.
     */
    private final long[] mutedVibratePattern = new long[]{0, 0};
    /**
     * Master switch checked by postNotification; while false, every notification routed through
     * notificationNotify is dropped, including friend, light-app, guide and chat ones.
     */
    private boolean shouldNotify = false;
    /**
     * Time of the last audible or vibrating alert, used by isAlertIntervalElapsed to allow at most
     * one alert per second across all notification kinds.
     */
    private long lastAlertTime = 0;
    /**
     * Set once the reflective badge update throws; after that the reflection is never tried again
     * and ShortcutBadger sets the count instead.
     */
    private boolean badgeAdapterFailed = false;
    /**
     * Title text that setupMessageNotification replaces; that method compares against the same
     * literal rather than reading this field.
     */
    private final String primaryTitleText = "钉钉电话";
    /**
     * Title put in place of the text above; setupMessageNotification writes the same literal
     * directly.
     */
    private final String replacementTitle = "学习强国电话";
    /**
     * Maps a posted notification id to its (category, tag) pair; filled only for posts that carry
     * a non-null tag and emptied on logout.
     */
    private ConcurrentHashMap<Integer, Pair<Integer, String>> notificationTags = new ConcurrentHashMap<Integer, Pair<Integer, String>>();
    /**
     * Insertion-ordered map from video conference notification id (2960..2964) to the caller's
     * notifyKey; a key already present reuses its id so a repeated alert updates the same
     * notification.
     */
    private HashMap<Integer, String> videoConfIdMap = new LinkedHashMap();
    /**
     * Next video conference id to hand out; it wraps from 2965 back to 2960.
     */
    private int videoConfNotifyId = 2960;
    /**
     * Insertion-ordered map from group live notification id (2966..2969) to the caller's
     * notifyKey, used like videoConfIdMap.
     */
    private HashMap<Integer, String> groupLiveIdMap = new LinkedHashMap();
    /**
     * Next group live id to hand out; it wraps from 2970 back to 2966.
     */
    private int groupLiveNotifyId = 2966;
    private Context context;
    /**
     * Listener registered in load; it reacts only to event code 309 and treats the event data as
     * the friend name string for showFriendNotification.
     */
    private EventCenterAPI.EventListener friendListener = new EventCenterAPI.EventListener() {

        private static transient IpChange $ipChange;

        @Override
        public void onEvent(EventCenterAPI.MessageEvent messageEvent) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "29073")) {
                ipChange.ipc$dispatch("29073", new Object[]{this, messageEvent});
                return;
            }
            if (messageEvent == null) {
                return;
            }
            int what = messageEvent.what;
            // Any other event code, and a null event, is ignored.
            if (what == 309) {
                MessageNotificationManager.this.showFriendNotification((String)messageEvent.data);
            }
        }
    };
    /**
     * Conversation id to request code; entries are never removed, so a conversation keeps the same
     * notification id for the life of the instance.
     */
    private HashMap<String, Integer> requestCodes = new HashMap();
    /**
     * Per-request-code state, created on demand by getNotifyState and never removed.
     */
    private SparseArray<NotifyState> notifyStates = new SparseArray<NotifyState>();
    /**
     * Request codes count up from 50000, which keeps them above every fixed id this class posts
     * under (1960..1962, 1993, 2960..2969, 5000, 29911..29930).
     */
    private int nextRequestCode = 50000;
    /**
     * Forwards each light-app notification change to showLightAppNotification; the constructor
     * installs it and destroy removes it.
     */
    private LightAppRuntimeReverseInterface.OnLightAppNotificationListener lightAppListener = new LightAppRuntimeReverseInterface.OnLightAppNotificationListener(){

        private static transient IpChange $ipChange;

        @Override
        public void onLightAppNotificationChanged(LightAppNotificationObject lightAppNotificationObject) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "29041")) {
                ipChange.ipc$dispatch("29041", new Object[]{this, lightAppNotificationObject});
                return;
            }
            MessageNotificationManager.this.showLightAppNotification(lightAppNotificationObject);
        }
    };

    /**
     * Keeps only the application context so the long-lived singleton does not hold on to an
     * activity. The light-app listener is installed only when the launch switch
     * "execute_set_light_listener" reads true, which is its default.
     */
    private MessageNotificationManager(Context context) {
        this.context = context.getApplicationContext();
        this.notificationManager = (NotificationManager)context.getSystemService("notification");
        if (LaunchOptGrayHelper.readSwitchConfig("execute_set_light_listener", true)) {
            LightAppRuntimeReverseInterface.getInterfaceImpl().setOnLightAppNotificationListener(this.lightAppListener);
        }
    }

    /**
     * Fills a builder for one chat message: trimmed text, a title that falls back to the app name,
     * icon, a deep link to the chat page, the full-screen flag and the sound, vibration and
     * channel choice. It is called from the async text callback in showIMNotification just before
     * posting.
     */
    private void setupMessageNotification(Message message, NotificationCompat.Builder builder, String content, String title) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29349")) {
            ipChange.ipc$dispatch("29349", new Object[]{this, message, builder, content, title});
            return;
        }
        if (!TextUtils.isEmpty(title)) {
            title = title.trim();
        }
        if (!TextUtils.isEmpty(content)) {
            content = content.trim();
        }
        // call notifications are shown under this app's own call title
        if ("钉钉电话".equals(title)) {
            title = "学习强国电话";
        }
        // The first setLights argument is an ARGB color and the light blinks 1000 ms on, 1000 ms
        // off; priority 0 is the default priority. An empty or null title is replaced by the app
        // name resource.
        builder.setContentText(content).setTicker(content).setWhen(System.currentTimeMillis()).setPriority(0).setLights(-16776961, 1000, 1000).setContentTitle(TextUtils.isEmpty(title) ? DingtalkBase.getInstance().getApplication().getString(R.string.app_name) : title);
        this.setLargeIconIfNeeded(builder);
        // The conversation can be null here; the conference check and the public-message tag check
        // below both test for that, and the conference icon is used only for a non-null conference
        // conversation.
        Conversation conversation = message.conversation();
        if (conversation != null && TelConfInterface.getInterfaceImpl().isConfConversation(conversation.conversationId())) {
            builder.setSmallIcon(cn.alrebex.android.R.drawable.notification_call_icon_small);
        } else {
            builder.setSmallIcon(this.getSmallIcon());
        }
        Intent intent = new Intent();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("to_page", "to_chat");
        // The cid parameter is added only for group, single and OA conversations, so other
        // conversation kinds open the chat page without a target conversation.
        if (IMInterface.getInterfaceImpl().isGroupConversation(conversation) || IMInterface.getInterfaceImpl().isSingleChat(conversation) || IMInterface.getInterfaceImpl().isOAConversation(conversation)) {
            params.put("cid", conversation.conversationId());
        }
        // A navigation URL carried in the message extension is forwarded in the link, next to cid,
        // for the page that opens it.
        String navUrl = message.extension("apn_nav_url");
        if (!TextUtils.isEmpty(navUrl)) {
            params.put("apn_nav_url", navUrl);
        }
        params.put("msg_type", "LWP");
        params.put("msg_id", message.messageId());
        params.put("content_type", "usermsg");
        // A conversation with tag 5 overrides the content_type put just above, so the link reports
        // pubmsg instead of usermsg.
        if (conversation != null && 5L == conversation.tag()) {
            params.put("content_type", "pubmsg");
        }
        // genScheme turns the page path and the parameter map into the in-app URI; package and
        // action pin the intent to this app's own VIEW handler.
        intent.setData(Uri.parse(IntentSchemeConsts.genScheme("/ding/home.html", params)));
        intent.setAction("android.intent.action.VIEW");
        intent.setPackage(this.context.getPackageName());
        // Every message uses request code 0, but the data URI
        // differs by cid and msg_id, so each distinct URI gets its own PendingIntent and an
        // identical one is reused.
        builder.setContentIntent(PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        this.setFullScreenIfBackground(builder);
        builder.setAutoCancel(true);
        // Runs last so the channel it picks (including the mute channel) is the one the built
        // notification carries.
        this.handleNotificationVibrateAndSound(builder, message);
    }

    /**
     * Picks the status-bar small icon: the default drawable, or the alternate statusbar drawable
     * on API 21+ devices whose model name starts with the checked prefix, or on devices DeviceUtil
     * recognises when the remote dictionary value (default true) allows it.
     */
    private int getSmallIcon() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29442")) {
            return (Integer)ipChange.ipc$dispatch("29442", new Object[]{this});
        }
        int icon = cn.alrebex.android.R.drawable.notification_icon_small;
        if (Build.VERSION.SDK_INT >= 21 && !TextUtils.isEmpty(Build.MODEL) && Build.MODEL.toLowerCase().startsWith("pixel")) {
            icon = cn.alrebex.android.R.drawable.notification_statusbar_icon;
        }
        if (DeviceUtil.isXiaomi() && AguaEntry.getInstance().getDictValue("push_device_conf", "miui_logo_alpha", Boolean.TRUE).booleanValue()) {
            icon = cn.alrebex.android.R.drawable.notification_statusbar_icon;
        }
        return icon;
    }

    /**
     * Returns the stable request code for a conversation, allocating the next free one on first
     * sight. Example: first call for "A" stores and returns 50000, first call for "B" returns
     * 50001, and "A" again returns 50000. Note that even the cancel methods allocate a code for a
     * conversation never shown.
     */
    private int getRequestCode(String conversationId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29458")) {
            return (Integer)ipChange.ipc$dispatch("29458", new Object[]{this, conversationId});
        }
        if (this.requestCodes.containsKey(conversationId)) {
            int code = this.requestCodes.get(conversationId);
            TraceUtils.trace("im", "notification", StringUtils.getAppendString("getMessageRequestCode containsKey cid:", conversationId, " code:", String.valueOf(code), " thread:", Thread.currentThread().getName()));
            return code;
        }
        int code = this.nextRequestCode;
        ++this.nextRequestCode;
        TraceUtils.trace("im", "notification", StringUtils.getAppendString("getMessageRequestCode not containsKey cid:", conversationId, " code:", String.valueOf(code), " thread:", Thread.currentThread().getName()));
        this.requestCodes.put(conversationId, code);
        return code;
    }

    /**
     * Returns the state for a request code, creating and storing an empty one (lastMessageId 0,
     * lastPostTime 0) when none exists, so callers never get null.
     */
    private NotifyState getNotifyState(int requestCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29479")) {
            return (NotifyState)ipChange.ipc$dispatch("29479", new Object[]{this, requestCode});
        }
        NotifyState notifyState = this.notifyStates.get(requestCode);
        if (notifyState == null) {
            notifyState = new NotifyState();
            this.notifyStates.put(requestCode, notifyState);
        }
        return notifyState;
    }

    /**
     * The context passed on the first call fixes the application context and system manager for
     * all later calls; later context arguments are ignored.
     */
    public static synchronized MessageNotificationManager getInstance(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29447")) {
            return (MessageNotificationManager)ipChange.ipc$dispatch("29447", new Object[]{context});
        }
        if (instance == null) {
            instance = new MessageNotificationManager(context);
        }
        return instance;
    }

    /**
     * A null message counts as not mentioning the user.
     */
    private boolean isAtMessage(Message message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29595")) {
            return (Boolean)ipChange.ipc$dispatch("29595", new Object[]{this, message});
        }
        if (message == null) {
            return false;
        }
        return message.isAt();
    }

    /**
     * True only when the push type is 1 and the application supports one of the two vendor push
     * services XpnUtils checks; any other push type always yields false.
     */
    private boolean isXpnPushAvailable(int pushType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29617")) {
            return (Boolean)ipChange.ipc$dispatch("29617", new Object[]{this, pushType});
        }
        if (pushType == 1 && (XpnUtils.isSupportMIUIPush(DingtalkBase.getInstance().getApplication()) || XpnUtils.isSupportHuaweiPush(DingtalkBase.getInstance().getApplication()))) {
            return true;
        }
        return false;
    }

    /**
     * System-created messages and null messages never count as coming from a followed contact,
     * even if the sender id would match one.
     */
    private boolean isFromConcernedSender(Message message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29639")) {
            return (Boolean)ipChange.ipc$dispatch("29639", new Object[]{this, message});
        }
        if (message == null) {
            return false;
        }
        if (message.creatorType() == Message.CreatorType.SYSTEM) {
            return false;
        }
        return ContactInterface.getInterfaceImpl().isConcern(message.senderId());
    }

    /**
     * Single place where routed notifications reach the system: checks the master switch, supplies
     * a default content intent, updates the launcher badge, posts under notifyId and records the
     * tag. Any exception from posting is caught and only traced. The message argument is not read
     * here.
     */
    private void postNotification(int category, String tag, int notifyId, Notification notification, int messageCount, Message message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29769")) {
            ipChange.ipc$dispatch("29769", new Object[]{this, category, tag, notifyId, notification, messageCount, message});
            return;
        }
        TraceUtils.trace("im", "notification", String.format("notification switch: mShouldNotify-%b", this.shouldNotify));
        // Returns before touching anything, so no badge update and no tag record happen while
        // notifications are disabled.
        if (!this.shouldNotify) return;
        String uri;
        // A notification built without a content intent is given one that opens the session list;
        // uri is kept only for the trace lines and stays null when the builder already had an
        // intent.
        if (notification.contentIntent == null) {
            Intent intent = new Intent();
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("to_page", "to_session");
            uri = IntentSchemeConsts.genScheme("/ding/home.html", params);
            intent.setData(Uri.parse(uri));
            intent.setPackage(this.context.getPackageName());
            intent.setAction("android.intent.action.VIEW");
            notification.contentIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            uri = null;
        }
        try {
            TraceUtils.trace("im", "notification", "real notification uri:" + uri);
            // MIUI keeps the launcher badge count in the hidden extraNotification object
            if (!this.badgeAdapterFailed) {
                try {
                    if (this.extraNotificationField == null) {
                        // Looked up on the notification's runtime class; where the field does not
                        // exist, the lookup throws and the fallback below takes over for good.
                        this.extraNotificationField = notification.getClass().getDeclaredField("extraNotification");
                    }
                    Object extraNotification = this.extraNotificationField.get(notification);
                    if (this.setMessageCountMethod == null) {
                        this.setMessageCountMethod = extraNotification.getClass().getDeclaredMethod("setMessageCount", Integer.TYPE);
                    }
                    this.setMessageCountMethod.invoke(extraNotification, messageCount);
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                    // Setting the flag here means the check just below applies ShortcutBadger in
                    // this same call, so the first failing post still gets its badge count.
                    this.badgeAdapterFailed = true;
                    TraceUtils.trace("im", "notification", StringUtils.getAppendString("adapter xiaomi badge exception", exception.getMessage()));
                }
            }
            // other launchers take the count through their own badger
            if (this.badgeAdapterFailed) {
                ShortcutBadger.applyCount(this.context, messageCount);
            }
            // Posting under an id already shown replaces that notification, which is how one
            // conversation keeps a single entry that updates.
            this.notificationManager.notify(notifyId, notification);
            TraceUtils.trace("im", "notification", "real notification uri:" + uri);
            if (this.notificationTags == null) return;
            if (tag == null) return;
            // Only posts with a non-null tag are recorded; the four-argument notificationNotify
            // always passes null, so only six-argument callers fill this map.
            this.notificationTags.put(notifyId, new Pair<Integer, String>(category, tag));
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            TraceUtils.trace("im", "notification", StringUtils.getAppendString("real notification exception:", exception.getMessage(), "uri:", String.valueOf(uri)));
            return;
        }
    }

    /**
     * Applies the system channel for the given DtChannel; when the builder or channel is null, or
     * the manager returns no channel id, the builder keeps the channel it was created with.
     */
    private void setNotificationChannel(NotificationCompat.Builder builder, DtChannel dtChannel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29796")) {
            ipChange.ipc$dispatch("29796", new Object[]{this, builder, dtChannel});
            return;
        }
        if (builder != null && dtChannel != null) {
            String channelId = DtChannelManager.getInstance().getChannelId(dtChannel);
            if (channelId == null) return;
            builder.setChannelId(channelId);
        }
    }

    /**
     * Adds the large icon only when the remote dictionary value "need_large_icon" is true; its
     * default is false.
     */
    private void setLargeIconIfNeeded(NotificationCompat.Builder builder) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29799")) {
            ipChange.ipc$dispatch("29799", new Object[]{this, builder});
            return;
        }
        if (AguaEntry.getInstance().getDictValue("push_config", "need_large_icon", Boolean.FALSE).booleanValue()) {
            builder.setLargeIcon(AndTools.decodeResource(this.context.getApplicationContext().getResources(), cn.alrebex.android.R.drawable.notification_icon_big));
        }
    }

    /**
     * On API 21+, marks the notification visible on the lock screen (visibility 1 is public) and,
     * when the app is in the background, asks for heads-up display through setFullScreenIntent
     * with a null intent and high priority. The lifecycle monitor is fetched lazily; if it is
     * unavailable, no full-screen request is made.
     */
    private void setFullScreenIfBackground(NotificationCompat.Builder builder) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29802")) {
            ipChange.ipc$dispatch("29802", new Object[]{this, builder});
            return;
        }
        if (builder == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            builder.setVisibility(1);
            if (this.lifecycleMonitor == null) {
                this.lifecycleMonitor = (LifecycleMonitor)Doraemon.getArtifact("LIFECYCLE");
            }
            if (this.lifecycleMonitor != null && this.lifecycleMonitor.isBackground()) {
                builder.setFullScreenIntent(null, true);
            }
        }
    }

    /**
     * Rate limit shared by every alert path: returns true and stamps the time only when more than
     * one second has passed. Example: lastAlertTime 10000, a call at 10500 returns false and keeps
     * 10000, a call at 11001 returns true and stores 11001. A clock that moved backwards (now
     * below the stamp) also returns true so the limit cannot stick. Because a true result consumes
     * the window, callers evaluate it only after the silence-mode check.
     */
    private boolean isAlertIntervalElapsed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29806")) {
            return (Boolean)ipChange.ipc$dispatch("29806", new Object[]{this});
        }
        boolean elapsed = false;
        long now = System.currentTimeMillis();
        if (now > this.lastAlertTime + 1000L || now < this.lastAlertTime) {
            elapsed = true;
        }
        if (elapsed) {
            this.lastAlertTime = now;
        }
        return elapsed;
    }

    private void showLightAppNotification(LightAppNotificationObject lightAppNotificationObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29917")) {
            ipChange.ipc$dispatch("29917", new Object[]{this, lightAppNotificationObject});
            return;
        }
        // Nothing is shown when the object is null, when title, content or URL is empty, or when
        // new-message notifications are switched off in settings.
        if (lightAppNotificationObject == null || TextUtils.isEmpty(lightAppNotificationObject.mTitle) || TextUtils.isEmpty(lightAppNotificationObject.mContent) || TextUtils.isEmpty(lightAppNotificationObject.mUrl) || !ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getNewNotificationSetting()) return;
        String title = lightAppNotificationObject.mTitle.trim();
        String content = lightAppNotificationObject.mContent.trim();
        // Each light-app notification takes the next id from 29911 up to 29930. Example: starting
        // from 0 the first gets 29911, the next 29912; once 29930 is reached every later one
        // reuses 29930 and replaces the notification shown there.
        int currentId = this.notificationId;
        if (currentId < 29911) {
            this.notificationId = 29911;
        } else {
            this.notificationId = currentId + 1;
        }
        if (this.notificationId > 29930) {
            this.notificationId = 29930;
        }
        try {
            // The content intent opens the URL supplied by the light app, restricted to this app's
            // package.
            NotificationCompat.Builder builder = CompatibleNotificationCompatBuilder.create(this.context, DtChannel.Message, "msg");
            builder.setContentText(content).setTicker(content).setContentTitle(title).setSmallIcon(this.getSmallIcon()).setPriority(0).setLights(-16776961, 1000, 1000);
            this.setLargeIconIfNeeded(builder);
            Intent intent = new Intent();
            intent.setData(Uri.parse(lightAppNotificationObject.mUrl));
            intent.setPackage(this.context.getPackageName());
            intent.setAction("android.intent.action.VIEW");
            builder.setContentIntent(PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            this.setFullScreenIfBackground(builder);
            builder.setAutoCancel(true);
            // Sound and vibration follow the ding notification setting (sound type 2), and apply
            // only outside silence mode and when the one-second alert window has passed;
            // setDefaults(2) is the vibrate default.
            if (!SilenceModeSetting.getInstance().isInSilenceModeNow() && this.isAlertIntervalElapsed()) {
                if (ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getDingNotificationsSetting().hasVibrate()) {
                    builder.setDefaults(2);
                }
                if (ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getDingNotificationsSetting().hasSound()) {
                    int sound = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getDingNotificationsSetting().getSound();
                    builder.setSound(ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getMusicByType(2, sound), 5);
                }
            }
            // Routed through notificationNotify with category 3200 and no tag, so the master
            // switch applies and a badge count of 1 is set.
            this.notificationNotify(3200, null, this.notificationId, builder.build(), 1, null);
            return;
        }
        catch (Exception exception) {
            TraceUtils.trace("fast_checkin", "MessageNotificationManager", Log.getStackTraceString(exception));
            return;
        }
    }

    /**
     * Shared entry used by both notificationNotify overloads before postNotification.
     */
    private void postNotificationInternal(int category, String tag, int notifyId, Notification notification, int messageCount, Message message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29959")) {
            ipChange.ipc$dispatch("29959", new Object[]{this, category, tag, notifyId, notification, messageCount, message});
            return;
        }
        this.postNotification(category, tag, notifyId, notification, messageCount, message);
    }

    /**
     * Cancels the three fixed alert ids 1960, 1961 and 1962 one by one; an exception stops the
     * loop and is only printed.
     */
    public void cancelAlertNotify() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29258")) {
            ipChange.ipc$dispatch("29258", new Object[]{this});
            return;
        }
        try {
            TraceUtils.trace("alert", null, "clear alert notify");
            int id = 1960;
            while (id <= 1962) {
                this.notificationManager.cancel(id);
                ++id;
            }
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Clears every notification of this app, but only when the IM config flag
     * clearNotificationWhenBoot is set; otherwise it does nothing.
     */
    public void cancelAll() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29273")) {
            ipChange.ipc$dispatch("29273", new Object[]{this});
            return;
        }
        if (!ImConfigManager.getInstance().getConfig().clearNotificationWhenBoot) {
            return;
        }
        try {
            if (this.notificationManager == null) return;
            this.notificationManager.cancelAll();
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Cancels a conversation's notification only when it still shows the given message. For a
     * conversation with no shown message, lastMessageId is 0, so only messageId 0 would match.
     */
    public void cancelConversationMessageNotification(String conversationId, long messageId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29291")) {
            ipChange.ipc$dispatch("29291", new Object[]{this, conversationId, Long.valueOf(messageId)});
            return;
        }
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        int requestCode = this.getRequestCode(conversationId);
        NotifyState notifyState = this.getNotifyState(requestCode);
        if (notifyState.lastMessageId != messageId) return;
        try {
            if (this.notificationManager == null) return;
            // Bumping lastPostTime before cancelling makes a chat notification still being built
            // for this conversation drop its result, so the cancelled entry does not reappear;
            // with a null manager the method returns before this step.
            notifyState.lastPostTime = System.currentTimeMillis();
            this.notificationManager.cancel(requestCode);
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Cancels whatever this conversation currently shows, regardless of message id, and like the
     * method above stamps lastPostTime so a pending async build is discarded.
     */
    public void cancelConversationNotification(String conversationId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29325")) {
            ipChange.ipc$dispatch("29325", new Object[]{this, conversationId});
            return;
        }
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        int requestCode = this.getRequestCode(conversationId);
        NotifyState notifyState = this.getNotifyState(requestCode);
        try {
            if (this.notificationManager == null) return;
            notifyState.lastPostTime = System.currentTimeMillis();
            this.notificationManager.cancel(requestCode);
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Unregisters the conference, light-app and live listeners, then clears all notifications and
     * nulls the context and manager. getInstance keeps returning this same instance afterwards.
     */
    public void destroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29390")) {
            ipChange.ipc$dispatch("29390", new Object[]{this});
            return;
        }
        TelConfInterface.getInterfaceImpl().unregisterNotificationListeners();
        LightAppRuntimeReverseInterface.getInterfaceImpl().setOnLightAppNotificationListener(null);
        LiveStreamingInterface.getInterfaceImpl().unregisterNotificationListeners();
        this.context = null;
        try {
            if (this.notificationManager != null) {
                this.notificationManager.cancelAll();
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        this.notificationManager = null;
    }

    /**
     * Sets the master switch read by postNotification; notifications routed there before this is
     * called with true are dropped.
     */
    public void enableNotification(boolean enabled) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29398")) {
            ipChange.ipc$dispatch("29398", new Object[]{this, Boolean.valueOf(enabled)});
            return;
        }
        this.shouldNotify = enabled;
    }

    /**
     * Chooses the setting group and the scene by precedence: a followed sender (scene 3) wins over
     * a mention (scene 4), and everything else uses the IM setting (scene 1). The scene and the
     * configured sound pick both the channel and the sound file.
     */
    public void handleNotificationVibrateAndSound(NotificationCompat.Builder builder, Message message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29537")) {
            ipChange.ipc$dispatch("29537", new Object[]{this, builder, message});
            return;
        }
        NotificationsSettingModel settingModel;
        int scene;
        if (this.isFromConcernedSender(message)) {
            settingModel = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getSpecialNotificationsSetting();
            scene = 3;
        } else if (this.isAtMessage(message)) {
            settingModel = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getAtNotificationsSetting();
            scene = 4;
        } else {
            settingModel = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getImNotificationsSetting();
            scene = 1;
        }
        DtChannel channel = DtChannelUtils.getChannelByScene(scene, ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getSoundByType(scene, settingModel.getSound()));
        boolean videoConfOnGoing = TelConfInterface.getInterfaceImpl().isVideoConfOnGoing();
        // The sound flag in this trace logs whether the configured sound equals the default sound
        // type, not whether sound is on.
        TraceUtils.trace("im", "notification", String.format("notification switch: sound-%b, vibrate-%b, silent-%b, isVideoConfRun-%b", settingModel.getSound() == DingtalkBaseConsts.CHAT_SOUND_TYPE.DEFAULT.getValue(), settingModel.hasVibrate(), SilenceModeSetting.getInstance().isInSilenceModeNow(), videoConfOnGoing));
        // Sound and vibration are applied only outside silence mode, when the one-second window
        // has passed and no video conference is running. The interval check runs before the
        // conference check, so it can use up the window even when the conference then forces mute.
        if (!SilenceModeSetting.getInstance().isInSilenceModeNow() && this.isAlertIntervalElapsed() && !videoConfOnGoing) {
            // Clearing defaults first means only the explicit vibrate pattern and sound set below
            // take effect; stream 5 is the notification audio stream.
            builder.setDefaults(0);
            builder.setVibrate(settingModel.hasVibrate() ? this.vibratePattern : this.mutedVibratePattern);
            if (settingModel.hasSound()) {
                builder.setSound(ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getMusicByType(scene, settingModel.getSound()), 5);
            } else {
                builder.setSound(null);
            }
        } else {
            builder.setDefaults(0);
            builder.setSound(null);
            builder.setVibrate(this.mutedVibratePattern);
            // In the muted case the channel is switched to the mute channel as well, because on
            // newer Android versions the channel rather than the builder decides sound and
            // vibration.
            channel = DtChannel.Mute;
        }
        this.setNotificationChannel(builder, channel);
    }

    /**
     * Registers the conference, friend and live listeners; friend events reach
     * showFriendNotification only after this call.
     */
    public void load() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29656")) {
            ipChange.ipc$dispatch("29656", new Object[]{this});
            return;
        }
        TelConfInterface.getInterfaceImpl().registerNotificationListeners();
        AccountInterface.getInterfaceImpl().registerFriendConnectionListener(this.friendListener);
        LiveStreamingInterface.getInterfaceImpl().registerNotificationListeners();
    }

    /**
     * Clears every shown notification and the tag map. Request codes and notify states are kept,
     * so conversations keep their ids after logging in again.
     */
    public void logout() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29719")) {
            ipChange.ipc$dispatch("29719", new Object[]{this});
            return;
        }
        try {
            if (this.notificationManager != null) {
                this.notificationManager.cancelAll();
            }
            if (this.notificationTags == null) return;
            this.notificationTags.clear();
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Posts with category 3200 and a null tag, so no tag entry is recorded; still subject to the
     * master switch and the badge update.
     */
    public void notificationNotify(int notifyId, Notification notification, int messageCount, Message message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29725")) {
            ipChange.ipc$dispatch("29725", new Object[]{this, notifyId, notification, messageCount, message});
            return;
        }
        this.postNotificationInternal(3200, null, notifyId, notification, messageCount, message);
    }

    /**
     * Shows the friend notification under the fixed id 1993, cancelling any earlier one first. The
     * friend name is formatted into the title string resource, priority 1 is high, and the link
     * opens the session list.
     */
    public void showFriendNotification(String friendName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29809")) {
            ipChange.ipc$dispatch("29809", new Object[]{this, friendName});
            return;
        }
        try {
            int notifyId = 1993;
            this.notificationManager.cancel(1993);
            String content = DingtalkBase.getInstance().getApplication().getString(cn.alrebex.android.R.string.notification_friend_title, friendName);
            NotificationCompat.Builder builder = CompatibleNotificationCompatBuilder.create(this.context, DtChannel.Contact, "msg");
            builder.setContentText(content).setTicker(content).setContentTitle(DingtalkBase.getInstance().getApplication().getString(R.string.app_name)).setSmallIcon(this.getSmallIcon()).setPriority(1).setLights(-16776961, 1000, 1000);
            this.setLargeIconIfNeeded(builder);
            Intent intent = new Intent();
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("to_page", "to_session");
            intent.setData(Uri.parse(IntentSchemeConsts.genScheme("/ding/home.html", hashMap)));
            intent.setPackage(this.context.getPackageName());
            intent.setAction("android.intent.action.VIEW");
            builder.setContentIntent(PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            this.setFullScreenIfBackground(builder);
            builder.setAutoCancel(true);
            // Alert uses the IM setting: vibrate default when vibration is on and the IM sound
            // (type 1) when sound is on, both only outside silence mode and after the one-second
            // window.
            if (!SilenceModeSetting.getInstance().isInSilenceModeNow() && this.isAlertIntervalElapsed()) {
                if (ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getImNotificationsSetting().hasVibrate()) {
                    builder.setDefaults(2);
                }
                int sound = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getImNotificationsSetting().getSound();
                if (ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getImNotificationsSetting().hasSound()) {
                    builder.setSound(ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getMusicByType(1, sound), 5);
                }
            }
            this.notificationNotify(notifyId, builder.build(), 1, null);
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Shows or updates a group live alert with the caller's PendingIntent and posts it directly to
     * the system manager, so the master switch, badge update and tag map are not involved. An
     * exception, including a null notifyKey during the id search, is caught and traced.
     */
    public void showGroupLiveNotification(String title, String content, String notifyKey, PendingIntent pendingIntent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29813")) {
            ipChange.ipc$dispatch("29813", new Object[]{this, title, content, notifyKey, pendingIntent});
            return;
        }
        try {
            NotificationCompat.Builder builder = CompatibleNotificationCompatBuilder.create(this.context, DtChannel.Message, "msg");
            // DEFAULT_ALL set here stays in place when the alert branch below is skipped; inside
            // that branch it is replaced by the vibrate default plus the IM sound.
            builder.setDefaults(-1);
            if (!TextUtils.isEmpty(content)) {
                builder.setContentText(content).setTicker(content);
            }
            builder.setContentTitle(title).setSmallIcon(this.getSmallIcon()).setPriority(0).setLights(-16776961, 1000, 1000);
            this.setLargeIconIfNeeded(builder);
            builder.setContentIntent(pendingIntent);
            this.setFullScreenIfBackground(builder);
            builder.setAutoCancel(true);
            int notifyId = 0;
            // Linear search for an id already holding this key; 0 means the key is new, since real
            // ids start at 2966.
            for (Integer id : this.groupLiveIdMap.keySet()) {
                if (notifyKey.equals(this.groupLiveIdMap.get(id))) {
                    notifyId = id;
                    break;
                }
            }
            // ids 2966..2969 are reused in a cycle
            if (notifyId == 0) {
                notifyId = this.groupLiveNotifyId;
                this.groupLiveNotifyId = notifyId + 1;
                if (this.groupLiveNotifyId >= 2970) {
                    this.groupLiveNotifyId = 2966;
                }
                // Example: keys a, b, c, d get 2966..2969; key e wraps to 2966 again and
                // overwrites a's entry, so e's alert replaces a's on screen and a later alert for
                // a gets a new id.
                this.groupLiveIdMap.put(notifyId, notifyKey);
            }
            if (!SilenceModeSetting.getInstance().isInSilenceModeNow() && this.isAlertIntervalElapsed()) {
                builder.setDefaults(2);
                if (ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getImNotificationsSetting().hasSound()) {
                    int sound = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getImNotificationsSetting().getSound();
                    builder.setSound(ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getMusicByType(1, sound), 5);
                } else {
                    TraceUtils.trace("general", "GroupLiveNotification", "show alert disable sound");
                }
            } else {
                TraceUtils.trace("general", "GroupLiveNotification", "show alert silence or in interval");
            }
            this.notificationManager.notify(notifyId, builder.build());
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            TraceUtils.trace("general", "GroupLiveNotification", " Exception\uff1a" + exception.getMessage());
            return;
        }
    }

    /**
     * Entry point for a new chat message: skips when notifications are off in settings, the
     * message is null, its conversation has tag 4, or the receive filter rejects the conversation.
     * MessageReplacer.replace runs before the text is built. The notification text is built
     * asynchronously; the callback posts it under the conversation's request code with the unread
     * count as badge, and bl is passed straight to the text builder.
     */
    public void showIMNotification(final Message message, boolean bl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29893")) {
            ipChange.ipc$dispatch("29893", new Object[]{this, message, Boolean.valueOf(bl)});
            return;
        }
        if (!ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getNewNotificationSetting()) {
            TraceUtilsV2.imInfo("notification", TOCTrackerMsgBean.builder().setMsg("setting disable show im notification").build());
            return;
        }
        if (message == null) {
            return;
        }
        if (message.conversation() != null && message.conversation().tag() == 4L) {
            return;
        }
        if (ConversationReceiveFilterFactory.getConversationFilter().filter(message.conversation())) {
            return;
        }
        MessageReplacer.replace(message);
        if (message.conversation() == null) return;
        if (message.conversation().conversationId() == null) return;
        final int unreadCount = message.conversation().unreadMessageCount();
        final int requestCode = this.getRequestCode(message.conversation().conversationId());
        final NotifyState notifyState = this.getNotifyState(requestCode);
        // The post time is stamped before the async build starts; a later message or cancel for
        // the same conversation stamps a newer time. Example: message A stamps 100 and message B
        // stamps 105; if A's text arrives after that, 100 is below 105 and A is dropped, so B's
        // notification is not overwritten.
        final long postTime = notifyState.lastPostTime = System.currentTimeMillis();
        MessageNotificationTextBuilder.getInstance().buildTextAsync(DingtalkBase.getInstance().getApplication(), message, bl, unreadCount, new Callback<String[]>(){

            private static transient IpChange $ipChange;

            @Override
            public void onSuccess(String[] texts) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "29104")) {
                    ipChange.ipc$dispatch("29104", new Object[]{this, texts});
                    return;
                }
                // a later post or cancel for this conversation supersedes this result
                if (postTime < notifyState.lastPostTime) {
                    return;
                }
                // An empty or null result, or a null first entry, shows nothing; the first entry
                // is the body and the optional second entry is the title.
                if (texts != null && texts.length >= 1) {
                    String content = texts[0];
                    if (content == null) {
                        return;
                    }
                    // Bodies longer than 50 characters keep the first 50 and get "..." appended,
                    // for example a 60-character body becomes 53 characters.
                    if (content.length() > 50) {
                        content = content.substring(0, 50) + "...";
                    }
                    NotificationCompat.Builder builder = null;
                    String title = texts.length >= 2 ? texts[1] : null;
                    try {
                        builder = CompatibleNotificationCompatBuilder.create(MessageNotificationManager.this.context, DtChannel.Message, "msg");
                    }
                    catch (Exception exception) {
                        RimetLog.e(this.getClass().getSimpleName(), exception.getMessage());
                    }
                    if (builder == null) return;
                    try {
                        MessageNotificationManager.this.setupMessageNotification(message, builder, content, title);
                        // Recorded before posting so cancelConversationMessageNotification can
                        // match this message once it is shown.
                        notifyState.lastMessageId = message.messageId();
                        MessageNotificationManager.this.notificationNotify(requestCode, builder.build(), unreadCount, message);
                        return;
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                        return;
                    }
                }
            }

            // Only the dispatch guard runs here; progress updates are ignored.
            @Override
            public void onProgress(String[] stringArray, int progress) {
                IpChange ipChange = $ipChange;
                if (!AndroidInstantRuntime.support(ipChange, "29095")) return;
                ipChange.ipc$dispatch("29095", new Object[]{this, stringArray, progress});
            }

            // Only the dispatch guard runs here; a failed text build shows no notification.
            @Override
            public void onException(String code, String reason) {
                IpChange ipChange = $ipChange;
                if (!AndroidInstantRuntime.support(ipChange, "29092")) return;
                ipChange.ipc$dispatch("29092", new Object[]{this, code, reason});
            }
        });
    }

    /**
     * With push type 1 and vendor push support, no notification is shown: a non-empty jump URL is
     * saved to user preferences and announced by a local broadcast, and an empty one is ignored.
     * Otherwise a guide notification is posted under the fixed id 5000.
     */
    public void showNewUserLifeStyleGuideNotification(String content, int pushType, String jumpUrl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29940")) {
            ipChange.ipc$dispatch("29940", new Object[]{this, content, pushType, jumpUrl});
            return;
        }
        // with vendor push available the jump url is handed over instead of notifying
        if (this.isXpnPushAvailable(pushType)) {
            if (!TextUtils.isEmpty(jumpUrl)) {
                PreferenceUtils.setUserString("pref_key_xpn_jump_url", jumpUrl);
                LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(new Intent("com.workapp.show.jump_xpn_url"));
            }
            return;
        }
        try {
            this.notificationManager.cancel(5000);
            NotificationCompat.Builder builder = CompatibleNotificationCompatBuilder.create(this.context, DtChannel.Message, "msg");
            builder.setContentText(content).setTicker(content).setContentTitle(DingtalkBase.getInstance().getApplication().getString(R.string.app_name)).setSmallIcon(this.getSmallIcon()).setPriority(1).setLights(-16776961, 1000, 1000);
            this.setLargeIconIfNeeded(builder);
            Intent intent = new Intent();
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            // Without a jump URL the notification opens the chat page instead.
            if (TextUtils.isEmpty(jumpUrl)) {
                hashMap.put("to_page", "to_chat");
                jumpUrl = IntentSchemeConsts.genScheme("/ding/home.html", hashMap);
            }
            intent.setData(Uri.parse(jumpUrl));
            intent.setPackage(this.context.getPackageName());
            intent.setAction("android.intent.action.VIEW");
            builder.setContentIntent(PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            this.setFullScreenIfBackground(builder);
            builder.setAutoCancel(true);
            if (!SilenceModeSetting.getInstance().isInSilenceModeNow() && this.isAlertIntervalElapsed()) {
                if (ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getImNotificationsSetting().hasVibrate()) {
                    builder.setDefaults(2);
                }
                int sound = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getImNotificationsSetting().getSound();
                if (ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getImNotificationsSetting().hasSound()) {
                    builder.setSound(ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getMusicByType(1, sound), 5);
                }
            }
            // Posted under 5000, the id cancelled above, so it replaces only an earlier guide notice.
            this.notificationNotify(5000, builder.build(), 1, null);
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Shows or updates a video conference alert on the telephone channel, posted directly to the
     * system manager like the group live alert, with ids cycling through 2960..2964 keyed by
     * notifyKey. A null notifyKey throws during the id search and is caught.
     */
    public void showVideoConfNotification(String title, String content, String notifyKey, PendingIntent pendingIntent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29953")) {
            ipChange.ipc$dispatch("29953", new Object[]{this, title, content, notifyKey, pendingIntent});
            return;
        }
        try {
            NotificationCompat.Builder builder = CompatibleNotificationCompatBuilder.create(this.context, DtChannel.Telephone, "call");
            builder.setDefaults(-1);
            if (!TextUtils.isEmpty(content)) {
                builder.setContentText(content).setTicker(content);
            }
            builder.setContentTitle(title).setSmallIcon(this.getSmallIcon()).setPriority(0).setLights(-16776961, 1000, 1000);
            this.setLargeIconIfNeeded(builder);
            builder.setContentIntent(pendingIntent);
            this.setFullScreenIfBackground(builder);
            builder.setAutoCancel(true);
            int notifyId = 0;
            for (Integer id : this.videoConfIdMap.keySet()) {
                if (notifyKey.equals(this.videoConfIdMap.get(id))) {
                    notifyId = id;
                    break;
                }
            }
            // ids 2960..2964 are reused in a cycle
            if (notifyId == 0) {
                notifyId = this.videoConfNotifyId;
                this.videoConfNotifyId = notifyId + 1;
                // Example: the sixth distinct key wraps to 2960 and takes over the first key's id
                // and notification.
                if (this.videoConfNotifyId >= 2965) {
                    this.videoConfNotifyId = 2960;
                }
                this.videoConfIdMap.put(notifyId, notifyKey);
            }
            // Same alert rule as group live: the vibrate default plus the IM sound when allowed,
            // otherwise the DEFAULT_ALL set above stays in place.
            if (!SilenceModeSetting.getInstance().isInSilenceModeNow() && this.isAlertIntervalElapsed()) {
                builder.setDefaults(2);
                if (ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getImNotificationsSetting().hasSound()) {
                    int sound = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getImNotificationsSetting().getSound();
                    builder.setSound(ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getMusicByType(1, sound), 5);
                } else {
                    TraceUtils.trace("general", "VideoConfNotification", "show alert disable sound");
                }
            } else {
                TraceUtils.trace("general", "VideoConfNotification", "show alert silence or in interval");
            }
            this.notificationManager.notify(notifyId, builder.build());
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Variant that lets the caller pass a category and tag; a non-null tag is recorded against
     * notifyId once the post succeeds.
     */
    public void notificationNotify(int category, String tag, int notifyId, Notification notification, int messageCount, Message message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29746")) {
            ipChange.ipc$dispatch("29746", new Object[]{this, category, tag, notifyId, notification, messageCount, message});
            return;
        }
        this.postNotificationInternal(category, tag, notifyId, notification, messageCount, message);
    }

    public void cancelDingNotify(String string) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29337")) {
            ipChange.ipc$dispatch("29337", new Object[]{this, string});
            return;
        }
    }

    /**
     * Per-conversation record shared by showIMNotification, its async callback and the two
     * conversation cancel methods.
     */
    private static class NotifyState {
        /**
         * Id of the last message posted for the conversation; 0 until the first post.
         */
        long lastMessageId;
        /**
         * Time of the latest post request or cancel; async results stamped earlier than this are
         * discarded.
         */
        long lastPostTime = 0L;
    }
}
