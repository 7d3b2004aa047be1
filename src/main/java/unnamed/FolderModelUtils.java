package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.displayer.DefaultMailLoader;
import com.alibaba.alimei.sdk.model.FolderModel;
import com.alibaba.alimei.sdk.model.MailReadStatusModel;
import com.alibaba.alimei.sdk.model.MailSnippetModel;
import com.alibaba.alimei.sdk.model.MailTagModel;
import com.alibaba.alimei.framework.model.AbsBaseModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helpers of the mail screens around folders, tags and addresses: display names and icons of
 * folders, the mail loader of an account, tag colours and flags of a mail, and the pages that
 * open a contact or a new mail to an address.
 */
public final class FolderModelUtils {

    /** Tag id of the "important" mark. */
    public static final String TAG_IMPORTANT = "6";

    /** Route of the page that shows a mail contact. */
    public static final String CONTACT_PAGE = "/mail/profile.html";

    /** Route of the page that writes a new mail. */
    public static final String COMPOSE_PAGE = "/mail/compose.html";

    private static final String PAGE_PREFIX = "dingtalk://qr.dingtalk.com";

    /** Addresses the server named as group mailboxes (lower case). */
    private static final Set<String> GROUP_ADDRESSES = Collections.synchronizedSet(new HashSet<String>());

    private FolderModelUtils() {
    }

    // ---------------------------------------------------------------- mail loader

    /**
     * The account's mail loader, the same one its mail list displayer uses (built with the
     * account name's hash as instance id).
     */
    public static DefaultMailLoader getMailLoader(String accountName) {
        // The displayer builds the loader first, so both share one instance.
        AttachmentCache.getMailProxyDisplayer(accountName);
        return DefaultMailLoader.buildMailLoaderInstance(accountName, accountName.hashCode(),
                AttachmentCache.getMailApi(accountName), AttachmentCache.getMailAdditionalApi(accountName));
    }

    public static DefaultMailLoader getMailApi(String accountName) {
        return getMailLoader(accountName);
    }

    public static DefaultMailLoader getLoader(String accountName) {
        return getMailLoader(accountName);
    }

    public static DefaultMailLoader forAccount(String accountName) {
        return getMailLoader(accountName);
    }

    // ---------------------------------------------------------------- folders

    public static boolean isValidFolder(FolderModel folder) {
        return folder != null && folder.getId() > 0 && !folder.isNoSelectFolder();
    }

    /** Display name of a folder: the localized name of the system folders, else its own name. */
    public static String getFolderDisplayName(Context context, int type, String name) {
        int resId = 0;
        switch (type) {
            case 0:
                resId = AppResources.StringRes2.alm_cmail_mailbox_name_display_inbox;
                break;
            case 3:
                resId = R.string.alm_cmail_mailbox_name_display_drafts;
                break;
            case 5:
                resId = R.string.alm_cmail_mailbox_name_display_sent;
                break;
            case 6:
                resId = R.string.alm_cmail_mailbox_name_display_trash;
                break;
            default:
                break;
        }
        if (resId != 0 && context != null) {
            return context.getString(resId);
        }
        return name;
    }

    public static String getFolderTitle(Context context, int type, String name) {
        return getFolderDisplayName(context, type, name);
    }

    public static String getDisplayName(Context context, int type, String name) {
        return getFolderDisplayName(context, type, name);
    }

    /** Title of a folder or tag model shown in the list; null for other models. */
    public static String getDisplayName(Context context, AbsBaseModel model) {
        if (model instanceof FolderModel) {
            FolderModel folder = (FolderModel) model;
            return getFolderDisplayName(context, folder.type, folder.name);
        }
        if (model instanceof MailTagModel) {
            return ((MailTagModel) model).mDisplayName;
        }
        return null;
    }

    /** Icon-font text of a folder type, 0 when the type has no icon of its own. */
    public static int getFolderIconRes(int type) {
        switch (type) {
            case 0:
                return AppResources.StringRes2.icon_inbox;
            case 6:
                return AppResources.string.icon_delete_fill;
            case 7:
                return AppResources.string.icon_warn_fill;
            case 9:
                return AppResources.StringRes2.icon_star;
            default:
                return 0;
        }
    }

    // ---------------------------------------------------------------- tags of a mail

    public static boolean hasTags(MailSnippetModel mail) {
        return mail != null && mail.tags != null && !mail.tags.isEmpty();
    }

    public static boolean hasTag(MailSnippetModel mail, String tagId) {
        return hasTags(mail) && mail.tags.contains(tagId);
    }

    public static boolean isImportant(MailSnippetModel mail) {
        return hasTag(mail, TAG_IMPORTANT);
    }

    /** Colours of the mail's user tags (system tags have none), in the mail's tag order. */
    public static List<Integer> getTagColors(MailSnippetModel mail) {
        List<Integer> colors = new ArrayList<Integer>();
        if (!hasTags(mail)) {
            return colors;
        }
        List<MailTagModel> tags = DatasourceCenter.getTagDatasource().queryLocalTags(mail.accountId);
        if (tags == null || tags.isEmpty()) {
            return colors;
        }
        Map<String, MailTagModel> byId = new HashMap<String, MailTagModel>();
        for (MailTagModel tag : tags) {
            if (tag != null && tag.mTagId != null) {
                byId.put(tag.mTagId, tag);
            }
        }
        for (String tagId : mail.tags) {
            MailTagModel tag = byId.get(tagId);
            if (tag != null && !tag.mSystemTag && !tag.mHidden) {
                colors.add(tag.getColor());
            }
        }
        return colors;
    }

    /** "<recipient status> unread/total" of a sent mail's read status. */
    public static String formatReadStatus(Context context, MailReadStatusModel status) {
        String head = context.getString(AppResources.StringRes2.and_mail_detail_recipient_status);
        if (status == null || status.totalToCount <= 0) {
            return head;
        }
        return head + " " + status.unreadCount + "/" + status.totalToCount;
    }

    // ---------------------------------------------------------------- addresses

    /** Records an address the server listed as a group mailbox. */
    public static void markGroupAddress(String address) {
        if (!TextUtils.isEmpty(address)) {
            GROUP_ADDRESSES.add(address.trim().toLowerCase());
        }
    }

    /** True when the address is a group mailbox the server named. */
    public static boolean isGroupAddress(String address) {
        return !TextUtils.isEmpty(address) && GROUP_ADDRESSES.contains(address.trim().toLowerCase());
    }

    /** Opens the contact page of an address. */
    public static boolean showContactProfile(Activity activity, String accountName, String address, String alias) {
        if (activity == null || TextUtils.isEmpty(address)) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putString("account_name", accountName);
        bundle.putString("user_profile_addr", address);
        bundle.putString("user_profile_alias", TextUtils.isEmpty(alias) ? address : alias);
        return UrlRouter.open(activity, PAGE_PREFIX + CONTACT_PAGE, bundle);
    }

    public static boolean openContactCard(Activity activity, String address) {
        return showContactProfile(activity, AccountHelper.getCurrentAccountName(), address, null);
    }

    public static boolean openContact(Activity activity, String address) {
        return openContactCard(activity, address);
    }

    public static boolean openContactMail(Activity activity, String accountName, String address, String alias) {
        return showContactProfile(activity, accountName, address, alias);
    }

    public static boolean openParticipant(Activity activity, String accountName, String address, String alias) {
        return showContactProfile(activity, accountName, address, alias);
    }

    /** Opens a new mail to the address from the account in use. */
    public static boolean startComposeTo(Activity activity, String address) {
        if (activity == null) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putString("account_name", AccountHelper.getCurrentAccountName());
        if (!TextUtils.isEmpty(address)) {
            bundle.putString("mail_to", address);
        }
        return UrlRouter.open(activity, PAGE_PREFIX + COMPOSE_PAGE, bundle);
    }
}
