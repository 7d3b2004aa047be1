/*
 * Wraps a LightAppObject as a search row for a light app, copying its fields once at construction
 * together with the search keyword. Name, provider org name and brief are returned highlighted
 * with that keyword. A click opens the jump URL through UrlRouter, passing the unhighlighted name.
 */
package com.alibaba.android.search.model;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.pnf.dex2jar6;

import java.util.List;

import unnamed.KeywordHighlighter;
import unnamed.LightAppObject;
import unnamed.UrlRouter;

public class LightAppModel extends BaseModel {

    private String mIcon;
    private String mName;
    private String mBrief;
    private String mProviderOrgName;
    private String mAppId;
    private String mJumpUrl;
    private String mLabel;
    private List<Integer> mTags;
    private int mCommentScore;
    private int mAppType;
    
    public LightAppModel(LightAppObject obj, String keyword) {
        // With a null object every field, the keyword included, stays null or 0, but the model
        // type is still set.
        init(obj, keyword);
        setModelType(ModelType.LightApp);
    }
    
    private void init(LightAppObject obj, String keyword) {
        if (obj != null) {
            mKeyword = keyword;
            mIcon = obj.icon;
            this.mTags = obj.tags;
            try {
                // The raw icon is stored first, so if conversion to an HTTP URL throws
                // MediaIdEncodingException the raw value is kept.
                mIcon = MediaIdManager.transferToHttpUrl(mIcon);
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }
            this.mName = obj.name;
            this.mProviderOrgName = obj.providerOrgName;
            
            //只取了第一个标签。
            if (obj.labels != null && obj.labels.size() > 0) {
                this.mLabel = obj.labels.get(0);
            }
            
            this.mCommentScore = obj.commentScore;
            this.mJumpUrl = obj.jumpUrl;
            this.mAppId = obj.appId;
            this.mBrief = obj.brief;
            this.mAppType = obj.appType;
        }
    }
    
    @Override
    public String getId() {
        // The app id is the row id; it is null when the model was built from a null object.
        return mAppId;
    }
    
    @Override
    public String getName() {
        dex2jar6.touch(dex2jar6.isEnabled() ? 1 : 0);
        return KeywordHighlighter.highlight(this.mName, mKeyword);
    }

    @Override
    public String getDesc(Context context) {
        dex2jar6.touch(dex2jar6.isEnabled() ? 1 : 0);
        return KeywordHighlighter.highlight(this.mProviderOrgName, mKeyword);
    }

    @Override
    public void onClick(Activity context, View view) {
        dex2jar6.touch(dex2jar6.isEnabled() ? 1 : 0);
        // The raw name is passed, not the highlighted one returned by getName.
        UrlRouter.getInstance().open(context, this.mJumpUrl, this.mName);
    }

    /**
     * @return the mIcon
     */
    public String getIcon() {
        return mIcon;
    }

    /**
     * @param mIcon the mIcon to set
     */
    public void setIcon(String mIcon) {
        this.mIcon = mIcon;
    }

    /**
     * @return the mLabel
     */
    public String getLabel() {
        return mLabel;
    }

    /**
     * @return the mCommentScore
     */
    public int getCommentScore() {
        return mCommentScore;
    }

    /**
     * @return the mTags
     */
    public List<Integer> getTags() {
        // Returns the same list reference taken from the source object, so changes to it are
        // shared.
        return mTags;
    }

    public int getAppType() {
        return mAppType;
    }

    public String getBrief() {
        dex2jar6.touch(dex2jar6.isEnabled() ? 1 : 0);
        return KeywordHighlighter.highlight(this.mBrief, mKeyword);
    }

    public String getJumpUrl() {
        return mJumpUrl;
    }

}
