/*
 * Turns a company homepage search hit into a result row. The constructor copies corp id, icon,
 * name and token from orgInfo, plus the business and product title lists. getDesc and getDesc2
 * each join the non-empty list entries with "、", highlight the joined text, and prefix it with a
 * localized title. A tap builds the homepage address from the corp id, an optional token and a
 * fixed fragment.
 */
package com.alibaba.android.search.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.List;

import unnamed.ChannelOrgPageObject;
import unnamed.KeywordHighlighter;
import unnamed.R;
import unnamed.StringUtils2;
import unnamed.UrlRouter;

/**
 * 企业主页model
 */
public class OrgHomepageModel extends BaseModel {

    /**
     * 公司Id
     */
    private String mCorpId;

    /**
     * 公司名字
     */
    private String mOrgName;

    /**
     * 公司logo
     */
    private String mIcon;

    /**
     * 业务列表
     */
    private List<String> mBusinessList;

    /**
     * 产品title集合
     */
    private List<String> mProductTitleList;

    /**
     * 主页token
     */
    private String mToken;

    /**
     * 构造方法
     *
     * @param simpleObject 企业主页对象
     * @param keyword      搜索关键字
     */
    public OrgHomepageModel(ChannelOrgPageObject simpleObject, String keyword) {
        // A null object or null orgInfo leaves the corp fields null, so getId returns null and
        // onClick opens nothing.
        if (simpleObject != null) {
            if (simpleObject.orgInfo != null) {
                this.mCorpId = simpleObject.orgInfo.corpId;
                this.mIcon = simpleObject.orgInfo.icon;
                this.mOrgName = simpleObject.orgInfo.orgName;
                this.mToken = simpleObject.orgInfo.token;
            }
            this.mBusinessList = simpleObject.businessList;
            this.mProductTitleList = simpleObject.productTitleList;
        }
        setModelType(ModelType.OrgHomepage);
        setChooseMode(2);
        this.mKeyword = keyword;
    }

    @Override
    public String getName() {
        return KeywordHighlighter.highlight(mOrgName, mKeyword);
    }

    @Override
    public String getId() {
        return mCorpId;
    }

    @Override
    public String getDesc(Context context) {
        String finalDesc = null;
        // Example: ["A", "", "B"] joins to "A、B", which is highlighted and then prefixed with the
        // business title; a null or empty list returns null.
        if ((mBusinessList != null) && (mBusinessList.size() > 0)) {
            DDStringBuilder businessDescSb = DDStringBuilderProxy.getDDStringBuilder();
            for (String businessDesc : mBusinessList) {
                if (!TextUtils.isEmpty(businessDesc)) {
                    // The separator goes only between kept entries, so empty strings add no
                    // leading or doubled "、".
                    if (businessDescSb.length() > 0) {
                        businessDescSb.append("、");
                    }
                    businessDescSb.append(businessDesc);
                }
            }
            final String desc = businessDescSb.toString();
            finalDesc = KeywordHighlighter.highlight(desc, mKeyword);
            // The title is prefixed only when the highlighted text is non-empty.
            if (!TextUtils.isEmpty(finalDesc)) {
                finalDesc = StringUtils2.concat(new String[]{context.getString(R.string.dt_search_enterprise_homepage_business_title), finalDesc});
            }
        }
        return finalDesc;
    }

    @Override
    public String getDesc2(Context context) {
        String finalDesc = null;
        // Same steps as getDesc, applied to product titles with the product title prefix.
        if ((mProductTitleList != null) && (mProductTitleList.size() > 0)) {
            DDStringBuilder productTitleDescSb = DDStringBuilderProxy.getDDStringBuilder();
            for (String productDesc : mProductTitleList) {
                if (!TextUtils.isEmpty(productDesc)) {
                    if (productTitleDescSb.length() > 0) {
                        productTitleDescSb.append("、");
                    }
                    productTitleDescSb.append(productDesc);
                }
            }
            final String desc = productTitleDescSb.toString();
            finalDesc = KeywordHighlighter.highlight(desc, mKeyword);
            if (!TextUtils.isEmpty(finalDesc)) {
                finalDesc = StringUtils2.concat(new String[]{context.getString(R.string.dt_search_enterprise_homepage_product_title), finalDesc});
            }
        }
        return finalDesc;
    }

    public String getIcon() {
        return mIcon;
    }

    @Override
    public void onClick(Activity context, View view) {
        // Without a corp id there is no navigation.
        if (!TextUtils.isEmpty(mCorpId)) {
            DDStringBuilder urlSb = DDStringBuilderProxy.getDDStringBuilder();
            urlSb.append("https://home.example/home/index.html?corpId=").append(mCorpId);
            // The token parameter is added only when non-empty, and the fragment always comes
            // after the query parameters.
            if (!TextUtils.isEmpty(mToken)) {
                urlSb.append("&token=").append(mToken);
            }
            urlSb.append("#/home");
            UrlRouter.getInstance().openUrl(context, urlSb.toString(), null);
        }
    }
}
