/*
 * Wraps a conversation for list display and is built by the castToDisplay factories, either from a
 * wukong Conversation or from a plain string map. Both paths parse the icon string into
 * mediaIdList with generateMediaIdList and fill the extension and local-extra maps; the
 * Conversation path also turns the at_uids local extra into mAtUidMap. Equality and hashing go by
 * the wrapped conversation's id, so two wrappers of the same conversation match in sets and maps.
 * An instance built from a map has no mConversation and equals only itself.
 */
package com.alibaba.android.dingtalkim.base.model;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserIconObject;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.wukong.im.Conversation;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DingtalkConversation implements Serializable {
    /**
     * An icon starting with this two-character prefix carries a JSON array of profiles, which is
     * why generateMediaIdList skips exactly two characters after it.
     */
    private static final String profilesPrefix = "$:";
    private static final long serialVersionUID = -8937359069133564998L;
    /**
     * An icon starting with this prefix carries a list of nicknames split by ";" or ",".
     */
    private static final String uidsPrefix = "uids:";
    private static transient IpChange $ipChange;
    public int categoryIndex;
    public String categoryTitle;
    public long categoryType;
    public String content;
    public int displayType;
    public int groupType;
    public boolean hideChecked;
    public HashMap<Long, String> mAtUidMap;
    public Conversation mConversation;
    public Map<String, String> mConversationMap;
    public HashMap<String, String> mExtension;
    public Map<String, String> mLocalExtra;
    public ArrayList<UserIconObject> mediaIdList;
    /**
     * Being transient, this value is not written by Java serialization and comes back as 0.
     */
    public transient int singleMsgContentType;
    public String timeSpan;
    public boolean timeSpanLast;
    public String title;

    public void setDisplayType(int displayType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16978")) {
            ipChange.ipc$dispatch("16978", new Object[]{this, Integer.valueOf(displayType)});
            return;
        }
        this.displayType = displayType;
    }

    public DingtalkConversation(int displayType) {
        this.displayType = displayType;
    }

    public static DingtalkConversation castToDisplay(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16742")) {
            return (DingtalkConversation) ipChange.ipc$dispatch("16742", new Object[]{conversation});
        }
        // Icons are parsed by default; use the two-argument form with false to skip that work.
        return castToDisplay(conversation, true);
    }

    /**
     * With a null map, the result carries only displayType 2. A map without "icon" passes null to
     * generateMediaIdList and leaves mediaIdList null, and malformed "ext" or "desc" JSON leaves
     * that map null.
     */
    public static DingtalkConversation castToDisplay(Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16695")) {
            return (DingtalkConversation) ipChange.ipc$dispatch("16695", new Object[]{map});
        }
        DingtalkConversation dingtalkConversation = new DingtalkConversation();
        if (map != null) {
            dingtalkConversation.mediaIdList = generateMediaIdList(map.get("icon"));
            dingtalkConversation.mConversationMap = map;
            if (map.containsKey("ext")) {
                dingtalkConversation.mExtension = jsonToMap(map.get("ext"));
            }
            if (map.containsKey("desc")) {
                dingtalkConversation.mLocalExtra = jsonToMap(map.get("desc"));
            }
        }
        return dingtalkConversation;
    }

    /**
     * Returns null for a null conversation; withIcons false leaves mediaIdList null and skips
     * parsing the icon string.
     */
    public static DingtalkConversation castToDisplay(Conversation conversation, boolean withIcons) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16755")) {
            return (DingtalkConversation) ipChange.ipc$dispatch("16755", new Object[]{conversation, Boolean.valueOf(withIcons)});
        } else if (conversation == null) {
            return null;
        } else {
            DingtalkConversation dingtalkConversation = new DingtalkConversation();
            if (withIcons) {
                dingtalkConversation.mediaIdList = generateMediaIdList(conversation.icon());
            }
            dingtalkConversation.mConversation = conversation;
            // Both checks are needed: localExtras() may be null, or it may lack at_uids, and in
            // either case mAtUidMap stays null.
            if (!(conversation.localExtras() == null || conversation.localExtras().get("at_uids") == null)) {
                dingtalkConversation.mAtUidMap = StringUtils.getMapFromString(conversation.localExtras().get("at_uids"));
            }
            dingtalkConversation.mLocalExtra = conversation.localExtras();
            dingtalkConversation.mExtension = (HashMap) conversation.extension();
            return dingtalkConversation;
        }
    }

    /**
     * Returns a nickname list for "uids:" icons and a parsed profile list for "$:" icons. Any
     * other icon, a null icon, or a "$:" payload that fails to parse gives null.
     */
    public static ArrayList<UserIconObject> generateMediaIdList(String icon) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16855")) {
            return (ArrayList) ipChange.ipc$dispatch("16855", new Object[]{icon});
        }
        ArrayList<UserIconObject> arrayList = new ArrayList<>();
        if (icon != null && icon.startsWith(uidsPrefix)) {
            // The first ":" in the icon is the one in "uids:", so body is everything after the
            // prefix.
            String body = icon.substring(icon.indexOf(":") + 1);
            for (String nick : body.split(";")) {
                UserIconObject iconObject = new UserIconObject();
                iconObject.mediaId = null;
                iconObject.nick = nick;
                arrayList.add(iconObject);
            }
            // fall back to comma-separated nicks when ";" did not split the list
            if (arrayList.size() < 2) {
                String[] split = body.split(",");
                arrayList.clear();
                for (String nick : split) {
                    UserIconObject iconObject = new UserIconObject();
                    iconObject.nick = nick;
                    iconObject.mediaId = null;
                    arrayList.add(iconObject);
                }
            }
            return arrayList;
        } else if (icon == null || !icon.startsWith(profilesPrefix)) {
            return null;
        } else {
            // startsWith makes indexOf return 0, so the substring starts right after "$:".
            String json = icon.substring(icon.indexOf(profilesPrefix) + 2);
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    UserIconObject iconObject = new UserIconObject();
                    // optString gives "" when mediaId is missing; only values that MediaIdManager
                    // recognises as media-id URIs are turned into HTTP URLs, and the rest are kept
                    // as they are.
                    iconObject.mediaId = item.optString("mediaId");
                    if (!TextUtils.isEmpty(iconObject.mediaId) && MediaIdManager.isMediaIdUri(iconObject.mediaId)) {
                        iconObject.mediaId = MediaIdManager.transferToHttpUrl(iconObject.mediaId);
                    }
                    iconObject.nick = item.optString("nick");
                    arrayList.add(iconObject);
                }
                return arrayList;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Maps each top-level key to optString of its value, so numbers, booleans and nested objects
     * become their JSON text. Text that is not a JSON object, or a null argument, gives null
     * instead of a partial map.
     */
    private static HashMap<String, String> jsonToMap(String json) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16919")) {
            return (HashMap) ipChange.ipc$dispatch("16919", new Object[]{json});
        }
        HashMap<String, String> hashMap = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<?> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                hashMap.put(key, object.optString(key));
            }
            return hashMap;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "16835")) {
            return ((Boolean) ipChange.ipc$dispatch("16835", new Object[]{this, obj})).booleanValue();
        } else if (this == obj) {
            return true;
        } else {
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            DingtalkConversation dingtalkConversation = (DingtalkConversation) obj;
            Conversation other = dingtalkConversation.mConversation;
            // Two wrappers are equal only when both hold a conversation and their conversationId
            // values are equal.
            if (other == null || this.mConversation == null || !other.conversationId().equals(this.mConversation.conversationId())) {
                return false;
            }
            return true;
        }
    }

    @Override
    public int hashCode() {
        // This matches equals: equal wrappers share a conversation id and so its hash. Without an
        // id, the identity hash applies.
        if (this.mConversation != null && this.mConversation.conversationId() != null) {
            return this.mConversation.conversationId().hashCode();
        }
        return System.identityHashCode(this);
    }

    /**
     * The default display type is 2.
     */
    public DingtalkConversation() {
        this(2);
    }
}
