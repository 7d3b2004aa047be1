/*
 * Turns one function search hit into a list row. The constructor copies the fields of a
 * FunctionItem and stores the search keyword, and the getters then read those fields. The name and
 * description are the function name and the company name, with the keyword highlighted. The avatar
 * reuses the highlighted name and turns the logo media id into an HTTP URL. A click opens the
 * mobile jump URL inside the app.
 */
package com.alibaba.android.search.model;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.search.SearchUserIconObject;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.List;

import unnamed.FunctionItem;
import unnamed.KeywordHighlighter;
import unnamed.SearchErrorLogger;

public class SearchFunctionModel extends SearchLogoModel {
    private String mId;

    /**
     * 功能名称
     */
    private String mFunctionName;

    /**
     * 功能名称扩展信息
     */
    private String mFunctionNameExt;

    /**
     * 企业id
     */
    private String mCorpId;

    /**
     * 企业名称
     */
    private String mCompanyName;

    /**
     * 功能logo
     */
    private String mLogo;

    /**
     * 功能类型
     */
    private int mFunctionType;

    /**
     * 移动端跳转URL
     */
    private String mJumpUrl;

    /**
     * PC端跳转URL
     */
    private String mPcJumpUrl;

    /**
     * 功能描述
     */
    private String mFunctionDesc;

    /**
     * A null item leaves every field at its default (null strings, function type 0). Model type,
     * choose mode and keyword are still set, so the row exists but shows empty text and does
     * nothing on click.
     */
    public SearchFunctionModel(FunctionItem functionAppObject, String keyword) {
        if (functionAppObject != null) {
            mId = functionAppObject.id;
            mFunctionName = functionAppObject.name;
            mFunctionNameExt = functionAppObject.nameExt;
            mCorpId = functionAppObject.corpId;
            mCompanyName = functionAppObject.companyName;
            mLogo = functionAppObject.logo;
            mFunctionType = functionAppObject.functionType;
            mJumpUrl = functionAppObject.jumpUrl;
            mPcJumpUrl = functionAppObject.pcJumpUrl;
            mFunctionDesc = functionAppObject.functionDesc;
        }
        setModelType(ModelType.SearchFunction);
        setChooseMode(2);
        mKeyword = keyword;
    }

    @Override
    public String getName() {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        return KeywordHighlighter.highlight(mFunctionName, mKeyword);
    }

    @Override
    public String getDesc(Context context) {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        return KeywordHighlighter.highlight(mCompanyName, mKeyword);
    }

    @Override
    public String getLogo() {
        return mLogo;
    }

    @Override
    public void onClick(Activity context, View view) {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        // A null or empty jump URL makes the click do nothing. Otherwise the URL is parsed and
        // passed to in-app navigation with no extra Bundle.
        String url = mJumpUrl;
        if (!TextUtils.isEmpty(url)) {
            MainModuleInterface.getInstance().navigateFromUrlInternally(context, Uri.parse(url), (Bundle) null);
        }
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public List<SearchUserIconObject> getAvatar() {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        // Returns at most one icon. Its nick is the highlighted name from getName, not the raw
        // function name. If the logo media id cannot be converted, the error is logged and the
        // icon is dropped, so the method returns an empty list rather than null and callers must
        // handle zero icons.
        List<SearchUserIconObject> objects = new ArrayList<SearchUserIconObject>(1);
        SearchUserIconObject searchUserIconObject = new SearchUserIconObject();
        searchUserIconObject.nick = getName();

        try {
            searchUserIconObject.mediaId = MediaIdManager.transferToHttpUrl(getLogo());
            objects.add(searchUserIconObject);
        } catch (MediaIdEncodingException e) {
            SearchErrorLogger.logError("SearchFunctionModel.getAvatar", "", "", e);
        }

        return objects;
    }
}
