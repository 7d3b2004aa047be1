package unnamed;

import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import com.alibaba.alimei.restfulapi.data.AliAddress;
import com.alibaba.alimei.restfulapi.response.data.RevokeMailQueryResult;
import com.alibaba.alimei.sdk.model.AddressModel;
import com.alibaba.alimei.sdk.model.RevokeStatusModel;
import com.alibaba.dingtalk.cmailbase.mail.model.CMailExtData;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Packing and unpacking of the address and list values the mail database stores as text.
 * Address columns (fromList, toList, ccList, bccList and the from/to/cc strings of the mail models)
 * hold RFC 822 address lists: {@code "Alias" <name@host>, other@host}. Failed-recipient lists of a
 * revoke are stored as a JSON array of {"email", "errCode"} objects.
 */
public final class TagPacker {

    private static final String KEY_EMAIL = "email";
    private static final String KEY_ERR_CODE = "errCode";
    private static final int SUMMARY_LENGTH = 200;

    private TagPacker() {
    }

    /**
     * The first address of a packed list, or null when the text holds none.
     */
    public static AddressModel parseAddress(String packed) {
        List<AddressModel> list = parseAddressList(packed);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Every address of a packed list, in order; empty for null or blank text. Entries without an
     * address part are skipped.
     */
    public static List<AddressModel> parseAddressList(String packed) {
        List<AddressModel> result = new ArrayList<AddressModel>();
        if (TextUtils.isEmpty(packed)) {
            return result;
        }
        Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(packed);
        for (Rfc822Token token : tokens) {
            String address = token.getAddress();
            if (TextUtils.isEmpty(address)) {
                continue;
            }
            String alias = token.getName();
            result.add(new AddressModel(address.trim(), TextUtils.isEmpty(alias) ? null : alias.trim()));
        }
        return result;
    }

    public static List<AddressModel> parseAddresses(String packed) {
        return parseAddressList(packed);
    }

    /**
     * Same as {@link #parseAddress(String)}, as the REST layer's address type.
     */
    public static AliAddress unpackAddress(String packed) {
        AddressModel model = parseAddress(packed);
        return model == null ? null : new AliAddress(model.address, model.alias);
    }

    public static List<AliAddress> unpackAddresses(String packed) {
        List<AddressModel> models = parseAddressList(packed);
        List<AliAddress> result = new ArrayList<AliAddress>(models.size());
        for (AddressModel model : models) {
            result.add(new AliAddress(model.address, model.alias));
        }
        return result;
    }

    /**
     * The alias when there is one, else the part of the address before '@'; "" for null.
     */
    public static String getDisplayName(AliAddress address) {
        if (address == null) {
            return "";
        }
        if (!TextUtils.isEmpty(address.alias)) {
            return address.alias;
        }
        String mail = address.address;
        if (TextUtils.isEmpty(mail)) {
            return "";
        }
        int at = mail.indexOf('@');
        return at > 0 ? mail.substring(0, at) : mail;
    }

    public static boolean isValidAddress(String address) {
        return MailTextUtil.isValidEmail(address);
    }

    /**
     * Whether a mailbox of this type is listed in the folder tree: every folder type the app
     * knows, except the folders that cannot be selected.
     */
    public static boolean isVisibleType(int type) {
        return LocalTagFilter.isSupportedType(type) && type != -4 && type != 2;
    }

    /**
     * Packs the failed recipients of a revoke for the failedMailAddrList column. Null or empty
     * gives null.
     */
    public static String packFailedList(List<RevokeMailQueryResult.FailedItem> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (RevokeMailQueryResult.FailedItem item : items) {
            if (item == null) {
                continue;
            }
            JSONObject object = new JSONObject();
            try {
                object.put(KEY_EMAIL, item.email);
                object.put(KEY_ERR_CODE, item.errCode);
            } catch (JSONException e) {
                continue;
            }
            array.put(object);
        }
        return array.toString();
    }

    /**
     * Reverse of {@link #packFailedList(List)}; an empty list for null or unreadable text.
     */
    public static List<RevokeStatusModel.Item> unpackFailedList(String packed) {
        List<RevokeStatusModel.Item> result = new ArrayList<RevokeStatusModel.Item>();
        if (TextUtils.isEmpty(packed)) {
            return result;
        }
        try {
            JSONArray array = new JSONArray(packed);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object == null) {
                    continue;
                }
                RevokeStatusModel.Item item = new RevokeStatusModel.Item();
                item.email = object.optString(KEY_EMAIL, null);
                item.errCode = object.optInt(KEY_ERR_CODE);
                result.add(item);
            }
        } catch (JSONException e) {
            result.clear();
        }
        return result;
    }

    /**
     * Same packing as {@link #packFailedList(List)}.
     */
    public static String toTagList(List<RevokeMailQueryResult.FailedItem> items) {
        return packFailedList(items);
    }

    /**
     * Same unpacking as {@link #unpackFailedList(String)}.
     */
    public static List<RevokeStatusModel.Item> toTagString(String packed) {
        return unpackFailedList(packed);
    }

    /**
     * The list summary of a mail: the plain text body when there is one, else the HTML body with
     * tags, entities and style/script blocks removed; whitespace collapsed, at most 200 chars.
     */
    public static String buildSummary(String html, String text) {
        String source = text;
        if (TextUtils.isEmpty(source) && !TextUtils.isEmpty(html)) {
            source = html.replaceAll("(?is)<(style|script)[^>]*>.*?</\\1>", " ")
                    .replaceAll("(?s)<[^>]*>", " ")
                    .replace("&nbsp;", " ")
                    .replace("&lt;", "<")
                    .replace("&gt;", ">")
                    .replace("&quot;", "\"")
                    .replace("&amp;", "&");
        }
        if (source == null) {
            return "";
        }
        String summary = source.replaceAll("\\s+", " ").trim();
        if (summary.length() > SUMMARY_LENGTH) {
            summary = summary.substring(0, SUMMARY_LENGTH);
        }
        return summary;
    }

    /** The chat data of a mail sent from a chat, packed as JSON for the mail's header. */
    public static String pack(CMailExtData data) {
        return data == null ? null : new Gson().toJson(data);
    }

    /**
     * Writes the picture sources of a mail body in one form, src="...", so that its inline
     * pictures (cid:) can be found and replaced.
     */
    public static String convert(String html) {
        if (html == null) {
            return null;
        }
        return html.replaceAll("(?i)\\ssrc\\s*=\\s*'([^']*)'", " src=\"$1\"");
    }
}
