/*
 * Search row for an app function, built either from a key-value map plus keyword or from a
 * FunctionEntry. The function id keys a FunctionLocalData lookup that supplies the icon resource
 * and the international-support flag. A click opens the function by id when there is no URL,
 * otherwise navigates to the URL after filling in placeholders. Name and description have
 * keyword-highlighted variants that use mKeyword.
 */
package com.alibaba.android.search.model;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.search.SearchUserIconObject;
import com.alibaba.android.search.datasource.entry.FunctionEntry;
import com.alibaba.android.search.utils.FunctionLocalData;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.DisplayUtils;
import unnamed.EventLogger;
import unnamed.FunctionHelper;
import unnamed.KeywordHighlighter;
import unnamed.StringUtils2;
import unnamed.UserInfoManager;

/**
 * 功能model
 * 
 */
public class FunctionModel extends BaseModel {

	private String mId;

	@Deprecated
	private int mFunctionId;

	private int mIconResId;

	private String mName;

	private String mDesc;

	private String mMediaId;

	private String mUrl;

	/**
	 * Sets neither model type nor choose mode, so callers must fill the model through the setters.
	 */
	public FunctionModel() {
	}

	public FunctionModel(Map<String, String> datas, String keyword) {
		initData(datas, keyword);
		setModelType(ModelType.Function);
		setChooseMode(2);
	}

    /**
     * This path sets no keyword and no mIconResId, so getIconResId returns 0 until setIconResId is
     * called, while getAvatar still looks up the icon by id.
     */
    public FunctionModel(FunctionEntry functionEntry) {
        this.mFunctionId = functionEntry.id;
        this.mName = functionEntry.name;
        this.mDesc = functionEntry.desc;
        this.mMediaId = functionEntry.avatar_media;
        this.mUrl = functionEntry.url;
        setModelType(ModelType.Function);
        setChooseMode(2);
    }

	@Override
	public int getIconResId() {
		return mIconResId;
	}

	public void setIconResId(int iconResId) {
		this.mIconResId = iconResId;
	}

	@Override
	public void onClick(Activity context, View view) {
		dex2jar6.touch(dex2jar6.isEnabled() ? 1 : 0);
		// markItemClick runs before logging and before either open path.
		markItemClick();
		EventLogger.log("search_click_type", "type=%s", "function");
		// An empty or null URL falls back to opening by mFunctionId.
		if (TextUtils.isEmpty(mUrl)) {
			FunctionHelper.open(mFunctionId, context);
		} else {
			Navigator navigator = ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context);
			String url = mUrl;
			if (!TextUtils.isEmpty(url)) {
				String corpId = FunctionHelper.getCorpId();
				// Placeholders are substituted in order: __CORPID__ and __STAFFID__ (null becomes
				// ""), __TIMESTAMP__ as current milliseconds, __UID__ as the current user id; e.g.
				// "x?c=__CORPID__" with corp id "c1" becomes "x?c=c1".
				url = url.replaceAll("__CORPID__", corpId == null ? "" : corpId);

				String staffId = FunctionHelper.getStaffId();
				url = url.replaceAll("__STAFFID__", staffId == null ? "" : staffId)
						.replaceAll("__TIMESTAMP__",
								String.valueOf(System.currentTimeMillis())).replaceAll("__UID__",
								String.valueOf(UserInfoManager.getInstance().getCurrentUid()));
			}
			navigator.to(url);
		}
	}

	private void initData(Map<String, String> datas, String keyword) {
		this.mKeyword = keyword;
		this.mName = datas.get("name");
		this.mDesc = datas.get("desc");
		try {
			// A missing or non-numeric "funid" throws here, is only printed, and leaves
			// mFunctionId at 0 for a new object.
			mFunctionId = Integer.parseInt(datas.get("funid"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// The icon lookup must follow the parse, since it is keyed by the parsed id.
		FunctionLocalData localData = FunctionLocalData.getValue(mFunctionId);
		if (localData != null) {
			mIconResId = localData.mAvatarResId;
		}
		this.mMediaId = datas.get("avatar_media");
		this.mUrl = datas.get("url");
	}

	@Override
	public String getName() {
		return mName;
	}

	public String getHighlightName() {
		dex2jar6.touch(dex2jar6.isEnabled() ? 1 : 0);
		return KeywordHighlighter.highlight(mName, mKeyword);
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getDesc() {
		return mDesc;
	}

	public String getHighlightDesc() {
		dex2jar6.touch(dex2jar6.isEnabled() ? 1 : 0);
		return KeywordHighlighter.highlight(mDesc, mKeyword, 40);
	}

	public void setDesc(String desc) {
		this.mDesc = desc;
	}

	public int getFunctionId() {
		return mFunctionId;
	}

	public void setFunctionId(int functionId) {
		this.mFunctionId = functionId;
	}

	@Override
	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public String getMediaId() {
		return mMediaId;
	}

	public void setMediaId(String mediaId) {
		this.mMediaId = mediaId;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}
	
	public boolean supportLocale() {
		dex2jar6.touch(dex2jar6.isEnabled() ? 1 : 0);
		boolean supportInternational = false;
		// In China this returns true for any function; elsewhere it is true only when a matching
		// FunctionLocalData entry has mSupportI18N set, and false when no entry matches.
		boolean isChinaSim = DisplayUtils.isInChina();
		if (!isChinaSim) {
			for (FunctionLocalData local : FunctionLocalData.values()) {
				if (local != null && local.mId == mFunctionId) {
					supportInternational = local.mSupportI18N;
					break;
				}
			}
		}
		if (supportInternational || isChinaSim) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public List<SearchUserIconObject> getAvatar() {
		dex2jar6.touch(dex2jar6.isEnabled() ? 1 : 0);
		List<SearchUserIconObject> searchUserIconObjects = new ArrayList<SearchUserIconObject>(1);
		SearchUserIconObject searchUserIconObject = new SearchUserIconObject();
		// A local resource icon is used when the id maps to one; if the resource id ends up 0 or
		// below, the avatar shows the normalized name text instead.
		FunctionLocalData localData = FunctionLocalData.getValue(mFunctionId);
		if (localData != null) {
			searchUserIconObject.mAvatarResId = localData.mAvatarResId;
		}
		if (searchUserIconObject.mAvatarResId <= 0) {
			searchUserIconObject.nick = StringUtils2.normalize(mName);

		}
		searchUserIconObjects.add(searchUserIconObject);
		return searchUserIconObjects;
	}

}
