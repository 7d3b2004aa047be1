/*
 * Flattens an Article into the plain fields a card's bottom bar reads: id, grab time, display
 * time, op mark and its colour, site title, comment state and count, style type, voice-reader data
 * and recommendation reason. create reads every field once from the article and its bean, so the
 * copy does not follow later changes to the article.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.data;

import com.alibaba.android.uc.service.voice.helper.VoiceReaderHelper;
import com.alibaba.android.uc.service.voice.tracker.VoiceReaderData;
import com.alibaba.android.uc.utils.ArticleUtil;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.feeds.model.api.bean.dataitem.RecoReason;

public class ArticleBottomData {
    public String id;
    public long time;
    public String showTime;
    public int color;
    public OpMark opMark;
    public String origin;
    public boolean commentEnabled;
    public int commentCnt;
    public int styleType;
    public boolean enableVoiceBar;
    public VoiceReaderData voiceReaderData;
    public RecoReason recoReason;

    /**
     * enableVoiceBar is not set here and stays false unless a caller sets it.
     */
    public static ArticleBottomData create(Article article) {
        ArticleBottomData data = new ArticleBottomData();

        data.id = article.getId();
        data.opMark = article.getBean().op_mark_v2;
        data.time = article.getBean().grab_time;
        data.showTime = article.getBean().showTime;
        data.color = article.getBean().op_mark_icolor;
        // A missing site logo yields an empty origin rather than null.
        data.origin = article.getBean().site_logo == null ? "" : article.getBean().site_logo.getSiteTitle();
        data.commentEnabled = article.isCommentEnabled();
        data.commentCnt = article.getCommentCount();
        data.styleType = article.getStyle_type();
        data.voiceReaderData = VoiceReaderHelper.parseArticle(article);
        data.recoReason = ArticleUtil.getRecoReason(article, false);

        return data;
    }
}
