/*
 * Carries what is needed to share an article: an image, a title, a description and a content url,
 * read from and written to org.json objects.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleShareInfo implements IJSONSerializable, InfoFlowJsonConstDef {
    public Thumbnail mShareImage;
    public String mShareTitle;
    public String mShareDesc;
    public String mUrl;

    public String getShareContentUrl() {
        return mUrl;
    }

    /**
     * This is the share image's url, not the article address; getShareContentUrl gives the article
     * address.
     */
    public String getShareUrl() {
        return mShareImage != null ? mShareImage.getUrl() : null;
    }


    /**
     * Always returns a new instance. For a null json its fields stay null.
     */
    public static ArticleShareInfo parse(JSONObject json) {
        ArticleShareInfo pArticleShowInfo = new ArticleShareInfo();
        pArticleShowInfo.parseFrom(json);
        return pArticleShowInfo;
    }

    @Override
    public void parseFrom(JSONObject json) {
        if (json == null) {
            return;
        }
        // The Thumbnail is created even when the image key is missing. So after any parse of a
        // non-null json, mShareImage is non-null and serializeTo always emits an image entry.
        mShareImage = new Thumbnail();
        JSONObject shareThumbJson = json.optJSONObject("image");
        if (shareThumbJson != null) {
            mShareImage.parseFrom(shareThumbJson);
        }
        mShareTitle = json.optString("title");
        mShareDesc = json.optString("desc");
        mUrl = json.optString("url");
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        JSONObject json = new JSONObject();

        if (mShareImage != null) {
            json.put("image", mShareImage.serializeTo());
        }
        json.put("title", mShareTitle);
        json.put("desc", mShareDesc);
        json.put("url", mUrl);
        return json;
    }
}
