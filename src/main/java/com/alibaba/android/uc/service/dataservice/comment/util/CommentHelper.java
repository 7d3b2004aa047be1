/*
 * Decides whether a comment must go through audit and reports the answer through a callback.
 * Picture comments are forced to audit unless the remote dict switch allows unaudited image
 * comments; otherwise the article's info is fetched from the article info service, through the UGC
 * lookup with circle_id and item_type extras for the "feeds_circle" style, and the item's
 * extension flag is read. Every path calls the callback exactly once, on the calling thread,
 * before returning.
 */
package com.alibaba.android.uc.service.dataservice.comment.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.service.articleInfo.ArticleItemWrapper;
import com.alibaba.android.uc.service.articleInfo.IArticleInfoService;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.IFeedDataService;
import com.alibaba.android.uc.service.dataservice.comment.CommentInputBean;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentDataKey;
import com.alibaba.android.uc.service.web.util.WebSourceHelper;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class CommentHelper {

    /**
     * Returns false when the item is missing, when it has a live room with a non-empty room id, or
     * when extension is absent; otherwise returns the extension's auditCommentEnable flag.
     */
    private static boolean isAuditCommentEnable(ArticleItemWrapper articleItemWrapper) {
        boolean isAuditCommentEnable = false;
        if (articleItemWrapper == null || articleItemWrapper.getItem() == null) {
            return isAuditCommentEnable;
        }

        // 直播间 roomId 不为空时,不走审核评论
        if (articleItemWrapper.getItem().liveRoom != null && !TextUtils.isEmpty(articleItemWrapper.getItem().liveRoom.getRoomId())) {
            return false;
        }

        isAuditCommentEnable = articleItemWrapper.getItem().extension != null && articleItemWrapper.getItem().extension.auditCommentEnable;
        return isAuditCommentEnable;
    }

    public interface AuditCommentEnableCallback {
        void onAuditCommentEnableValue(boolean auditCommentEnable);
    }

    /**
     * 针对发表图片评论必须检测评论的前置条件
     */
    public static void checkAuditCommentEnable(CommentInputBean commentInputBean, CommentDataKey dataKey, @NonNull AuditCommentEnableCallback callback) {
        // The dict value defaults to FALSE, so when the config is absent any comment with pictures
        // is reported as needing audit without looking at the article.
        if (!AguaEntry.getInstance().getDictValue("ugc_comment_config", "can_show_unaudited_image_comment", Boolean.FALSE)) {
            if (commentInputBean != null && commentInputBean.hasPictures()) {
                callback.onAuditCommentEnableValue(true);
                return;
            }
        }

        // Without an article id no lookup is possible, so audit is reported as off.
        if (dataKey == null || TextUtils.isEmpty(dataKey.getArticleId())) {
            callback.onAuditCommentEnableValue(false);
            return;
        }

        IArticleInfoService infoService = Services.get(IFeedDataService.class).getArticleInfoService();
        ArticleItemWrapper articleItemWrapper;
        // The UGC lookup needs the article's item_type, so a circle key with no article reports
        // false instead of querying.
        if ("feeds_circle".equals(dataKey.getStudyStyleId())) {
            if (dataKey.getArticle() == null) {
                callback.onAuditCommentEnableValue(false);
                return;
            }

            Map<String, String> extra = new HashMap<>();
            String circleId = WebSourceHelper.getUrlQueryParamFromWebSource(dataKey.getWebSource(), "circle_id");
            // circle_id is added only when the web source carries a non-empty value for it.
            if (!StringUtil.isEmptyWithNull(circleId)) {
                extra.put("circle_id", circleId);
            }
            extra.put("item_type", String.valueOf(dataKey.getArticle().getItem_type()));
            articleItemWrapper = infoService.syncGetUgcRequestInfo(dataKey.getArticleId(), extra);
        } else {
            articleItemWrapper = infoService.syncGetRequestInfo(dataKey.getArticleId());
        }

        // A null wrapper from the lookup is treated the same as audit being off.
        if (articleItemWrapper != null) {
            callback.onAuditCommentEnableValue(isAuditCommentEnable(articleItemWrapper));
        } else {
            callback.onAuditCommentEnableValue(false);
        }
    }
}
