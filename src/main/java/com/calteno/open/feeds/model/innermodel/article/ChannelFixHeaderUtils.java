/*
 * Picks, from the start of a channel's article list, the cards to pin as fixed headers: Article
 * cards whose display info marks them as header and whose style type is in a whitelist. The
 * whitelist is parsed once from the AguaEntry dictionary entry fixed_header_card_style_wl under
 * feeds_model, with a built-in default, and kept in a static field. extractFixedHeaders scans only
 * the first page, the run of cards sharing the first card's recoId.
 */
package com.calteno.open.feeds.model.innermodel.article;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.utils.Logger;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ChannelFixHeaderUtils {

    /**
     * Filled lazily on first use and not reloaded afterwards.
     */
    private static List<Integer> fixedHeaderStyles;

    ChannelFixHeaderUtils() {}

    /**
     * 判断是否为需要固定的模板类型
     */
    private static boolean isFixedHeaderStyle(int styleType) {
        if (fixedHeaderStyles == null) {
            fixedHeaderStyles = (List<Integer>) GsonUtil.parse(AguaEntry.getInstance().getDictValue("feeds_model", "fixed_header_card_style_wl", "[109]"),
                    new TypeToken<ArrayList<Integer>>() {}.getType());
            // A null parse result becomes an empty list, so no style then qualifies.
            if (fixedHeaderStyles == null) {
                fixedHeaderStyles = new ArrayList<>();
            }
        }
        return fixedHeaderStyles.indexOf(styleType) >= 0;
    }

    /**
     * Only Article cards with a bean whose display_info is present and reports isHeader count.
     */
    private static boolean isHeaderArticle(AbstractCardData cardData) {
        if (!(cardData instanceof Article) || cardData.getBean() == null) {
            return false;
        }
        return ((Article) cardData).getBean().display_info != null && ((Article) cardData).getBean().display_info.isHeader();
    }

    /**
     * True for an empty list as well, since the loop finds no counter-example.
     */
    static boolean allHeaderArticles(@NonNull List<AbstractCardData> cardDataList) {

        for (AbstractCardData cardData : cardDataList) {
            if (!isHeaderArticle(cardData)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 从现有首页列表中获取指定数据
     */
    @NonNull
    static List<AbstractCardData> extractFixedHeaders(List<AbstractCardData> articles) {
        List<AbstractCardData> fixedHeaders = new ArrayList<>();
        if (CollectionUtil.isEmpty(articles)) {
            return fixedHeaders;
        }
        // flag takes the first non-empty recoId; a card matching it by recoId or by aggregated
        // recoId stays on the same page, and the first card of another batch ends the scan.
        String flag = null;
        for (AbstractCardData cardData : articles) {
            if (cardData == null) {
                continue;
            }
            if (StringUtil.isEmpty(flag)) {
                flag = cardData.getRecoid();
            } else if (!StringUtil.equals(flag, cardData.getRecoid())
                && !StringUtil.equals(flag, cardData.getAggregatedRecoId())) {
                Logger.d("FixHeaderUtils", "Not the first page of data, break");
                return fixedHeaders;
            }

            // Non-header cards on the first page are skipped, not a reason to stop; headers keep
            // their list order.
            if (isFixedHeaderStyle(cardData.getStyle_type()) && isHeaderArticle(cardData)) {
                fixedHeaders.add(cardData);
            }
        }

        return fixedHeaders;
    }
}
