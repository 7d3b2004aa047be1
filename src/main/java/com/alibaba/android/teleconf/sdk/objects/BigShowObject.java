/*
 * Holds a typed record with a title, content, a phone number and a string extension map, and
 * converts it to and from BigShowModel. Both conversions copy the extension entries into a new
 * HashMap, so the object and the model never share one map; phoneNum is carried in neither
 * direction. The getters read fixed keys from that map: a media id turned into an HTTP URL through
 * MediaIdManager, a jump URL, a statistic string and a close-button style decoded into
 * CloseBtnType.
 */
package com.alibaba.android.teleconf.sdk.objects;

import android.text.TextUtils;

import com.alibaba.android.teleconf.sdk.idl.model.BigShowModel;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BigShowObject implements Serializable {
    public int type;
    public String title;
    public String content;
    /**
     * Free-form string settings; the KEY_ constants below name the entries the getters read. A
     * null map is handled separately by each getter.
     */
    public Map<String, String> extension;
    public String phoneNum;

    public static final String KEY_MEDIA_ID = "mediaId";
    public static final String KEY_JUMP_URL = "jumpUrl";
    public static final String KEY_JUMP_TEXT = "jumpText";
    public static final String KEY_CANCEL_TEXT = "cancelText";
    public static final String KEY_STATISTIC = "statistic";
    public static final String KEY_ORG_ID = "orgId";
    public static final String KEY_NAME = "name";
    public static final String KEY_UID = "uid";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_CLOSE_BTN_TYPE = "closeBtnType";

    /**
     * Static factory that returns null for a null model instead of an empty object. Entries are
     * copied one by one, so later edits to model.extension do not reach this object.
     */
    public static BigShowObject fromIDLModel(BigShowModel model) {
        if (model == null) {
            return null;
        }
        BigShowObject object = new BigShowObject();
        object.type = model.type;
        object.title = model.title;
        object.content = model.content;
        if (model.extension != null) {
            object.extension = new HashMap<String, String>();
            Set<Map.Entry<String, String>> entrySet = model.extension.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                object.extension.put(entry.getKey(), entry.getValue());
            }
        }
        return object;
    }

    public BigShowModel toIDLModel() {
        BigShowModel model = new BigShowModel();
        model.type = type;
        model.title = title;
        model.content = content;
        if (extension != null) {
            model.extension = new HashMap<String, String>();
            Set<Map.Entry<String, String>> entrySet = extension.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                model.extension.put(entry.getKey(), entry.getValue());
            }
        }
        return model;
    }

    /**
     * Returns "" when there is no extension map or no mediaId key, and also when MediaIdManager
     * throws MediaIdEncodingException for the stored id, because the exception is swallowed.
     */
    public String getUrlFromMediaId() {
        String imageUrl = "";
        if (extension != null && extension.containsKey(BigShowObject.KEY_MEDIA_ID)) {
            try {
                imageUrl = MediaIdManager.transferToHttpUrl(extension.get(BigShowObject.KEY_MEDIA_ID));
            } catch (MediaIdEncodingException e) {
                // do nothing.
            }
        }
        return imageUrl;
    }

    /**
     * Returns "" only when the whole map is null; a map without a jumpUrl entry yields null, so
     * callers have to handle both.
     */
    public String getJumpUrl() {
        return extension != null ? extension.get(BigShowObject.KEY_JUMP_URL) : "";
    }

    public String getStatistic() {
        return extension != null ? extension.get(BigShowObject.KEY_STATISTIC) : "";
    }
    
    /**
     * Compares the stored string with each CloseBtnType value: "1" gives BLACK, while "0", a null
     * map, a missing or empty entry, or an unknown value such as "2" all fall back to WHITE.
     */
    public CloseBtnType getCloseBtnType() {
        if (extension != null) {
            String closeBtnTypeValue = extension.get(BigShowObject.KEY_CLOSE_BTN_TYPE);
            if (!TextUtils.isEmpty(closeBtnTypeValue)) {
                CloseBtnType[] closeBtnTypes = CloseBtnType.values();
                for (CloseBtnType closeBtnType : closeBtnTypes) {
                    if (closeBtnTypeValue.equals(closeBtnType.getValue())) {
                        return closeBtnType;
                    }
                }
            }
        }
        return CloseBtnType.WHITE;
    }

    /**
     * Close-button styles with their string values, matched by exact string equality in
     * getCloseBtnType.
     */
    public enum CloseBtnType {
        WHITE("0"),
        BLACK("1");

        private String mValue;

        CloseBtnType(String value) {
            mValue = value;
        }

        public final String getValue() {
            return mValue;
        }
    }
}
