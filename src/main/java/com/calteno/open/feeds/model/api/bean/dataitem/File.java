/*
 * Represents one file entry of a feed item: summary, author, publisher, tag, type, catalog URL,
 * catalog sign and two integer catalog levels. These are stored in private fields that are exposed
 * through getters only. parseList reads the "files" array of a parent object and fills one
 * instance per object element through parseFrom. serializeTo writes the nine fields back under the
 * same key names, so parsing and serializing mirror each other for the keys they cover. With no
 * setters, the fields change only through parseFrom, and each method first defers to the $ipChange
 * hook when it reports support for its key.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class File implements IJSONSerializable {
    private static transient IpChange $ipChange;
    /**
     * Public name of the array key; parseList uses the same text as a literal.
     */
    public static final String FILES = "files";
    /**
     * Key for the author name; the constant's spelling differs from the key text, which is
     * "author_name".
     */
    private static final String AHTHOR_NAME = "author_name";
    private static final String CATALOG_DETAIL_LEVEL = "catalog_detail_level";
    private static final String CATALOG_READ_LEVEL = "catalog_read_level";
    private static final String CATALOG_SIGN = "catalog_sign";
    private static final String CATALOG_URL = "catalog_url";
    private static final String PUBLISHER = "publisher";
    private static final String SUMMARY = "summary";
    private static final String TAG_NAME = "tag_name";
    private static final String TYPE = "type";
    private String mAuthorName;
    private int mCatalogDetailLevel;
    private int mCatalogReadLevel;
    private String mCatalogSign;
    private String mCatalogUrl;
    private String mPublisher;
    private String mSummary;
    private String mTagName;
    /**
     * Kept as a String and read with optString, so a numeric type in the JSON comes back in its
     * text form; for example, 3 becomes "3".
     */
    private String mType;

    public static List<File> parseList(JSONObject jSONObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22404")) {
            return (List) change.ipc$dispatch("22404", new Object[]{jSONObject});
        }
        // The parent must be non-null. A missing, non-array or zero-length files array returns
        // null instead of an empty list.
        JSONArray optJSONArray = jSONObject.optJSONArray("files");
        if (optJSONArray == null || optJSONArray.length() <= 0) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < optJSONArray.length(); i++) {
            // An instance is created for every index but added only when the element is a JSON
            // object. Non-object elements are therefore skipped, and the list can be shorter than
            // the array.
            File file = new File();
            JSONObject optJSONObject = optJSONArray.optJSONObject(i);
            if (optJSONObject != null) {
                file.parseFrom(optJSONObject);
                arrayList.add(file);
            }
        }
        return arrayList;
    }

    public String getAuthorName() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "22259") ? (String) change.ipc$dispatch("22259", new Object[]{this}) : this.mAuthorName;
    }

    public int getCatalogDetailLevel() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "22268") ? (Integer) change.ipc$dispatch("22268", new Object[]{this}) : this.mCatalogDetailLevel;
    }

    public int getCatalogReadLevel() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "22279") ? (Integer) change.ipc$dispatch("22279", new Object[]{this}) : this.mCatalogReadLevel;
    }

    public String getCatalogSign() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "22312") ? (String) change.ipc$dispatch("22312", new Object[]{this}) : this.mCatalogSign;
    }

    public String getCatalogUrl() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "22319") ? (String) change.ipc$dispatch("22319", new Object[]{this}) : this.mCatalogUrl;
    }

    public String getPublisher() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "22330") ? (String) change.ipc$dispatch("22330", new Object[]{this}) : this.mPublisher;
    }

    public String getSummary() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "22372") ? (String) change.ipc$dispatch("22372", new Object[]{this}) : this.mSummary;
    }

    public String getTagName() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "22379") ? (String) change.ipc$dispatch("22379", new Object[]{this}) : this.mTagName;
    }

    public String getType() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "22388") ? (String) change.ipc$dispatch("22388", new Object[]{this}) : this.mType;
    }

    @Override // com.calteno.open.feeds.model.api.utils.IJSONSerializable
    public void parseFrom(JSONObject jSONObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22394")) {
            change.ipc$dispatch("22394", new Object[]{this, jSONObject});
            return;
        }
        // A null input leaves all fields unchanged. Otherwise absent strings become "" and absent
        // or non-numeric levels become 0.
        if (jSONObject == null) {
            return;
        }
        this.mSummary = jSONObject.optString("summary");
        this.mAuthorName = jSONObject.optString(AHTHOR_NAME);
        this.mCatalogUrl = jSONObject.optString(CATALOG_URL);
        this.mTagName = jSONObject.optString(TAG_NAME);
        this.mPublisher = jSONObject.optString("publisher");
        this.mCatalogSign = jSONObject.optString(CATALOG_SIGN);
        this.mType = jSONObject.optString("type");
        this.mCatalogDetailLevel = jSONObject.optInt(CATALOG_DETAIL_LEVEL);
        this.mCatalogReadLevel = jSONObject.optInt(CATALOG_READ_LEVEL);
    }

    @Override // com.calteno.open.feeds.model.api.utils.IJSONSerializable
    public JSONObject serializeTo() throws JSONException {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22414")) {
            return (JSONObject) change.ipc$dispatch("22414", new Object[]{this});
        }
        // After parseFrom every string field is non-null, because optString falls back to "". On
        // an instance that was never parsed the strings are still null, and org.json put leaves
        // those keys out.
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("summary", this.mSummary);
        jSONObject.put(AHTHOR_NAME, this.mAuthorName);
        jSONObject.put(CATALOG_URL, this.mCatalogUrl);
        jSONObject.put(TAG_NAME, this.mTagName);
        jSONObject.put("publisher", this.mPublisher);
        jSONObject.put(CATALOG_SIGN, this.mCatalogSign);
        jSONObject.put("type", this.mType);
        jSONObject.put(CATALOG_DETAIL_LEVEL, this.mCatalogDetailLevel);
        jSONObject.put(CATALOG_READ_LEVEL, this.mCatalogReadLevel);
        return jSONObject;
    }
}
