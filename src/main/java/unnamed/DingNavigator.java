/*
 * Starts the ding module's screens. Pages inside the module get an explicit Intent, started
 * through start or startActivity. The others go through toUrl, which copies a Bundle into the
 * intent the Navigator builds for a URL. Several public methods only forward to one
 * implementation, so changes to behaviour belong in nav2DingDetail, nav2DingCreate and
 * openNotificationList. Many entry points do nothing when given a null context, an empty id or an
 * empty URL.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.calendar.base.interfaces.RepeatFrequency;
import com.alibaba.android.ding.activity.DingCreateActivityV2;
import com.alibaba.android.ding.activity.DingNotifyCenterActivity;
import com.alibaba.android.ding.activity.DingSelectRepeatModeActivity;
import com.alibaba.android.ding.activity.DingSelectUserActivityV2;
import com.alibaba.android.ding.activity.DingSenderCheckInActivity;
import com.alibaba.android.ding.activity.EventSelectRemindActivity;
import com.alibaba.android.ding.base.objects.DingCreateInfo;
import com.alibaba.android.ding.base.objects.DingSelectUserParamsV2;
import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.selrovel.photokit.browser.PhotoObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Opens the pages of the reminder (ding) module. Pages held in this module are started by class
 * with the extras they read; the detail, photo-browser, album, space and web pages are opened by
 * URL through the app's Navigator, with the values as intent extras.
 */
public final class DingNavigator {

    public static final String URL_DING_DETAIL = "https://qr.app.example/ding/detail";
    public static final String URL_PHOTO_BROWSER = "https://qr.app.example/photo/browser";
    public static final String URL_ALBUM = "https://qr.app.example/photo/album_choose";
    public static final String URL_SPACE_CHOOSE = "https://qr.app.example/space/file_choose";
    public static final String URL_CREATE_MEETING = "https://qr.app.example/ding/create_event";

    public static final String KEY_DING_ID = "ding_id";
    public static final String KEY_BIZ_TYPE = "intent_key_biz_type";
    public static final String KEY_CREATE_INFO = "intent_key_create_ding_info";

    private DingNavigator() {
    }

    /**
     * The rewriter works on the intent the Navigator builds for the URL. Extras are copied in with
     * putExtras, and flags are added only when non-zero, so passing 0 leaves the Navigator's own
     * flags as they are.
     */
    private static void toUrl(Context context, String url, final Bundle extras, final int flags) {
        if (context == null) {
            return;
        }
        CallbackProxy.from(context).to(url, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                if (extras != null) {
                    intent.putExtras(extras);
                }
                if (flags != 0) {
                    intent.addFlags(flags);
                }
                return intent;
            }
        });
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK to start a page from a context that is not an
     * Activity; an Activity context starts the page in its own task.
     */
    private static void start(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ---------------------------------------------------------------- detail

    public static void nav2DingDetail(Context context, String dingId, Bundle extras, boolean newPage) {
        if (TextUtils.isEmpty(dingId)) {
            return;
        }
        // The caller's bundle is copied, so adding the id leaves it unchanged.
        Bundle b = extras != null ? new Bundle(extras) : new Bundle();
        b.putString(KEY_DING_ID, dingId);
        // newPage false adds SINGLE_TOP, so a detail page already on top gets the new intent
        // instead of a second copy being stacked; newPage true keeps the flags at 0.
        toUrl(context, URL_DING_DETAIL, b, newPage ? 0 : Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public static void openDingDetail(Activity activity, String dingId, Bundle extras, boolean newPage) {
        nav2DingDetail(activity, dingId, extras, newPage);
    }

    /**
     * The biz type is added to a copy of the extras, then the shared detail path runs, which also
     * returns on an empty id.
     */
    public static void openDingDetail(Activity activity, String dingId, int bizType, Bundle extras, boolean newPage) {
        Bundle b = extras != null ? new Bundle(extras) : new Bundle();
        b.putInt(KEY_BIZ_TYPE, bizType);
        nav2DingDetail(activity, dingId, b, newPage);
    }

    public static void openDing(Activity activity, String dingId, Bundle extras, boolean newPage) {
        nav2DingDetail(activity, dingId, extras, newPage);
    }

    /** Opens the detail page of the ding. */
    public static void navigate(Activity activity, ObjectDing ding) {
        if (ding != null) {
            // The numeric id becomes text because the detail path takes the id as a string; a new
            // page is always stacked.
            nav2DingDetail(activity, String.valueOf(ding.getDingId()), null, true);
        }
    }

    public static void nav2DingCheckIn(Context context, String dingId) {
        Intent intent = new Intent(context, DingSenderCheckInActivity.class);
        intent.putExtra(KEY_DING_ID, dingId);
        start(context, intent);
    }

    // ---------------------------------------------------------------- create

    public static void nav2DingCreate(Context context, DingCreateInfo info, int flags) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, DingCreateActivityV2.class);
        // The cast throws ClassCastException if the info is not Serializable; a null info passes
        // through as null.
        intent.putExtra(KEY_CREATE_INFO, (Serializable) info);
        if (flags != 0) {
            intent.addFlags(flags);
        }
        start(context, intent);
    }

    public static void nav2DingCreateByActivity(Activity activity, DingCreateInfo info, int flags) {
        nav2DingCreate(activity, info, flags);
    }

    public static void startCreateDing(Activity activity, DingCreateInfo info, int flags) {
        nav2DingCreate(activity, info, flags);
    }

    /** Opens the new-meeting page with the given start time. */
    public static void startCreateMeeting(Activity activity, long startTimeMillis) {
        // The start time is written both into the info and as the separate intent_key_start_time
        // extra.
        DingCreateInfo info = new DingCreateInfo.Builder().setBizType(DingTaskUtil.BIZ_TYPE_MEETING).createInfo;
        info.setStartTime(startTimeMillis);
        Bundle b = new Bundle();
        b.putLong("intent_key_start_time", startTimeMillis);
        b.putSerializable(KEY_CREATE_INFO, info);
        toUrl(activity, URL_CREATE_MEETING, b, 0);
    }

    /** Opens the meeting page on the meeting info; it edits that meeting when the info carries a ding id. */
    public static void openMeetingEditor(Activity activity, DingCreateInfo info) {
        Bundle b = new Bundle();
        b.putSerializable(KEY_CREATE_INFO, info);
        toUrl(activity, URL_CREATE_MEETING, b, 0);
    }

    public static void nav2RepeatFrequency(Activity activity, RepeatFrequency frequency, long timeStamp) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, DingSelectRepeatModeActivity.class);
        // The frequency travels as its enum ordinal, and a null frequency is sent as 0, the same
        // value as the first constant. Reordering RepeatFrequency changes what the page reads.
        intent.putExtra("intent_key_repeat_frequency", frequency == null ? 0 : frequency.ordinal());
        intent.putExtra("intent_key_menu_seed", timeStamp);
        activity.startActivity(intent);
    }

    public static void nav2RemindMode(Activity activity, int remindModeIndex, int remindType, boolean showRemindType,
                                      ArrayList<Integer> remindTypeResIds, String title, long timeStamp) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, EventSelectRemindActivity.class);
        intent.putExtra("intent_key_remind_mode_index", remindModeIndex);
        intent.putExtra("intent_key_remind_type_value", remindType);
        intent.putExtra("intent_key_show_remind_type", showRemindType);
        // The list holds string resource ids for the remind types the page offers.
        intent.putIntegerArrayListExtra("intent_key_remind_type_list", remindTypeResIds);
        intent.putExtra("intent_key_title", title);
        intent.putExtra("intent_key_menu_seed", timeStamp);
        activity.startActivity(intent);
    }

    // ---------------------------------------------------------------- people

    public static void navToSelectUser(Activity activity, DingSelectUserParamsV2 params) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, DingSelectUserActivityV2.class);
        // Same key as the recent receivers page, so both read the parameters the same way.
        intent.putExtra("intent_key_select_user_params", (Serializable) params);
        activity.startActivity(intent);
    }

    /**
     * Opens the member picker. The picked members come back by local broadcast under the
     * identifier; {@code limit} is how many more may be picked, {@code picked} the ones already in.
     */
    public static void startSelectUser(Activity activity, String title, String identifier, int limit,
                                       String limitTip, boolean includeSelf, int from,
                                       ArrayList<? extends Serializable> picked, int pickerConfig) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, DingSelectUserActivityV2.class);
        intent.putExtra("title", title);
        intent.putExtra("identifier", identifier);
        intent.putExtra("limit", limit);
        intent.putExtra("limit_tips", limitTip);
        intent.putExtra("include_self", includeSelf);
        intent.putExtra("from", from);
        // The already-picked members travel as one Serializable ArrayList.
        intent.putExtra("picked", picked);
        intent.putExtra("picker_config", pickerConfig);
        activity.startActivity(intent);
    }

    // ---------------------------------------------------------------- notifications

    public static void openNotificationList(Activity activity, int showIndex, int unreadCount, int commentCount) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, DingNotifyCenterActivity.class);
        intent.putExtra("show_ding_index", showIndex);
        intent.putExtra("intent_key_ding_unread_num", unreadCount);
        intent.putExtra("intent_key_ding_comment_remind_num", commentCount);
        activity.startActivity(intent);
    }

    public static void openNotifications(Activity activity, int showIndex, int unreadCount, int commentCount) {
        openNotificationList(activity, showIndex, unreadCount, commentCount);
    }

    // ---------------------------------------------------------------- media and links

    /** Opens the photo browser on {@code current} among {@code photos}. */
    public static void showPhotoBrowser(Activity activity, PhotoObject[] photos, PhotoObject current,
                                        boolean showOrigin, Bundle extras) {
        // Nothing opens for a null or empty photo array.
        if (activity == null || photos == null || photos.length == 0) {
            return;
        }
        List<PhotoObject> list = Arrays.asList(photos);
        // indexOf compares with equals, and a photo not in the array gives -1, which Math.max
        // turns into 0. With photos [a, b, c], current c gives 2, and a photo not in the list
        // gives 0.
        int index = current == null ? 0 : Math.max(0, list.indexOf(current));
        Bundle b = extras != null ? new Bundle(extras) : new Bundle();
        // A plain ArrayList copy is stored, not the fixed-size view that Arrays.asList returns.
        b.putSerializable("photo_list", new ArrayList<PhotoObject>(list));
        b.putInt("photo_index", index);
        b.putBoolean("show_origin", showOrigin);
        toUrl(activity, URL_PHOTO_BROWSER, b, 0);
    }

    /** Opens the album picker; the picked photos come back by broadcast under the action name. */
    public static void chooseFromAlbum(Activity activity, String actionName) {
        Bundle b = new Bundle();
        b.putString("action_name", actionName);
        toUrl(activity, URL_ALBUM, b, 0);
    }

    /** Opens the cloud-space file picker; the picked files come back by broadcast under the action name. */
    public static void chooseFromSpace(Activity activity, String actionName) {
        Bundle b = new Bundle();
        b.putString("action_name", actionName);
        toUrl(activity, URL_SPACE_CHOOSE, b, 0);
    }

    /** Opens a link attachment of a ding sent by {@code senderId}. */
    public static void openUrl(Activity activity, long senderId, String url) {
        // The URL itself is what opens; the sender id rides along as an extra.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bundle b = new Bundle();
        b.putLong("sender_id", senderId);
        toUrl(activity, url, b, 0);
    }

    /** Opens a link shared in the conversation with the given numeric id. */
    public static void openLink(Activity activity, long conversationId, String url) {
        // The numeric id is turned into text so both overloads put the same string extra.
        openLink(activity, String.valueOf(conversationId), url);
    }

    /** Opens a link shared in the conversation. */
    public static void openLink(Activity activity, String conversationId, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bundle b = new Bundle();
        b.putString("conversation_id", conversationId);
        toUrl(activity, url, b, 0);
    }
}
