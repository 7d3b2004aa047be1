/*
 * Presents a company template as a search result, built from a template item and the search
 * keyword. getName and getDesc highlight the template and company names on every call, and
 * getAvatar turns the logo through MediaIdManager into a single avatar. A tap formats one of two
 * page-address templates with the template id and corp id and opens it through UrlRouter. Template
 * types other than 1 and 2 open nothing.
 */
package com.alibaba.android.search.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.search.SearchUserIconObject;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.KeywordHighlighter;
import unnamed.SearchErrorLogger;
import unnamed.TemplateItem;
import unnamed.UrlRouter;

/**
 * 微应用模板model
 */
public class MicroTemplateModel extends SearchLogoModel {

    /**
     * 自定义审批详情页地址
     */
    private static final String APPROVE_URL = "https://approval.example/mobile/homepage.htm#custom?corpid=%s&showmenu=true&dd_progress=false&dd_share=false&swfrom=search&TemplateManager=activate&processCode=%s&dd_from=search";

    /**
     * 日志url
     */
    private static final String DAILY_URL = "https://report.example/app/report/createReport_new.html?id=%s&corpid=%s&showmenu=false&dd_share=false&dd_from=search";

    /**
     * 模板ID
     */
    private String mId;

    /**
     * 模板名字
     */
    private String mTemplateName;

    /**
     * 公司ID
     */
    private String mCorpId;

    /**
     * 公司名字
     */
    private String mCompanyName;

    /**
     * 模板对应的logo
     */
    private String mLogo;

    /**
     * 模板类型：1、日志，2自定义审批
     */
    private int mTemplateType;

    /**
     * 构造方法
     *
     * @param microTemplate 搜索返回的微应用对象
     * @param keyword       搜索关键字
     */
    public MicroTemplateModel(TemplateItem microTemplate, String keyword) {
        // With a null item, every field stays null and the type stays 0, so onClick opens nothing.
        if (microTemplate != null) {
            this.mId = microTemplate.id;
            this.mTemplateName = microTemplate.name;
            this.mCorpId = microTemplate.corpId;
            this.mCompanyName = microTemplate.companyName;
            this.mLogo = microTemplate.logo;
            this.mTemplateType = microTemplate.type;
        }
        setModelType(ModelType.MicroTemplate);
        setChooseMode(2);
        // Stored in the inherited mKeyword, which getName and getDesc read on each call.
        this.mKeyword = keyword;
    }

    @Override
    public String getName() {
        return KeywordHighlighter.highlight(mTemplateName, mKeyword);
    }

    @Override
    public String getDesc(Context context) {
        return KeywordHighlighter.highlight(mCompanyName, mKeyword);
    }

    @Override
    public String getLogo() {
        return mLogo;
    }

    @Override
    public void onClick(Activity context, View view) {
        String url = null;
        // Example: type 1 with id "t" and corp "c" fills the log template as id=t and corpid=c.
        // The approval template takes corp id first and the id as processCode, so the arguments
        // are swapped.
        if (mTemplateType == 1) {
            url = String.format(DAILY_URL, mId, mCorpId);
        } else if (mTemplateType == 2) {
            url = String.format(APPROVE_URL, mCorpId, mId);
        }

        // url stays null for any other type, so nothing is opened.
        if (!TextUtils.isEmpty(url)) {
            UrlRouter.getInstance().openUrl(context, url, null);
        }
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public List<SearchUserIconObject> getAvatar() {
        // The list holds one avatar when the logo converts, and is empty when conversion throws;
        // the nick is the highlighted name.
        List<SearchUserIconObject> avatarList = new ArrayList<>(1);
        SearchUserIconObject avatar = new SearchUserIconObject();
        avatar.nick = this.getName();
        try {
            avatar.mediaId = MediaIdManager.transferToHttpUrl(this.getLogo());
            avatarList.add(avatar);
        } catch (MediaIdEncodingException e) {
            SearchErrorLogger.logError("MicroTemplateModel.getAvatar", "", "", e);
        }
        return avatarList;
    }
}
