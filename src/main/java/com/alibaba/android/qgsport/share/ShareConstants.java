/*
 * Holds the share title and description texts, relative page and icon paths, the two resource type
 * codes and the two host prefixes. getPreFix picks a prefix from the contact interface's dev mode.
 * Callers join that prefix with a relative path to form a full address.
 */
package com.alibaba.android.qgsport.share;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.qgsport.R;

public class ShareConstants {

    /**
     * Resolved through ResHelper once, when the class is initialized, and not read again
     * afterwards.
     */
    public static final String DEFAULT_SHARE_TITLE = ResHelper.getString(R.string.sport_share_title);
    public static final String DEFAULT_SHARE_DESC = ResHelper.getString(R.string.sport_share_desc);
    public static final String DEFAULT_SHARE_ICON_URI = "articles/sport/share/img/share-icon.png";
    public static final String DEFAULT_SHARE_STEP = "articles/sport/share/index.html?study_style_id=feeds_wm_list&xxqg_jm=dtxuexi%3A%2F%2Fappclient%2Fpage%2Fqg_sport%3Fability%3Dranklist&";
    public static final String GUIDE_PERMISSION = "articles/sport/questions/index.html?showmenu=false#/4";
    public static final String LESS_STEP_TIP = "articles/sport/questions/index.html?showmenu=false#/1";
    public static final String QUESTIONS = "articles/sport/questions/index.html?showmenu=false";
    public static final String PERSONAL_HOMEPAGE = "articles/sport/index.html?study_style_id=feeds_wm_list&read_id=9BD9AC7F-95F0-4139-85D4-D2967AE3C0BB";
    /**
     * ShareEntity.Builder.setResourceType accepts only these two resource types.
     */
    public static final int RES_URL = 0;
    public static final int RES_PIC = 1;
    public static final String PREFIX_PRE = "https://article.staging.example/";
    public static final String PREFIX_ONLINE = "https://article.online.example/";
    public static final String qg_jm = "&xxqg_jm=dtxuexi%3A%2F%2Fappclient%2Fpage%2Fqg_sport%3Fability%3Dranklist&";

    public static String getPreFix() {
        // Returns PREFIX_ONLINE only when the dev mode equals DEV_ONLINE; any other mode gets
        // PREFIX_PRE.
        return InterfaceFactory.getInstance().getInterface(ContactInterface.class).getDevMode() == ContactInterface.DEV_ONLINE ? PREFIX_ONLINE : PREFIX_PRE;
    }
}
