/*
 * Base for helpers that keep a list of StatRecord objects, build them from a URL and card data,
 * and find an existing one by equality. composeStatRecord gets a record from the subclass's
 * newStatRecord and attaches the article and its parent. It fills readId, refReadId and source
 * from the URL query when they are empty, then derives the parent item fields through
 * CommonBizStatHelper. addRecord and findRecord share mStatRecordSet under the instance lock, and
 * lookup relies on StatRecord.equals.
 */
package com.alibaba.android.uc.base.stastistic.clientevent;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description: Helper 基类，负责保存、查找、匹配、创建 StatRecord 对象
 */

public abstract class ProcessStatHelper extends AbsStatHelper {
    private static transient IpChange $ipChange;
    /**
     * Matched by StatRecord.equals: same article (or both null) plus equal readId and refReadId;
     * source is not compared.
     */
    protected List<StatRecord> mStatRecordSet = new ArrayList<StatRecord>();

    ProcessStatHelper(IClientEventUploader clientEventUploader, WebToVideoReadIdHelper webToVideoReadIdHelper) {
        super(clientEventUploader, webToVideoReadIdHelper);
    }

    protected synchronized void addRecord(StatRecord statRecord) {
        if (AndroidInstantRuntime.support($ipChange, "32240")) {
            $ipChange.ipc$dispatch("32240", new Object[]{this, statRecord});
            return;
        }

        mStatRecordSet.add(statRecord);
    }

    /**
     * Supplies the concrete record type; composeStatRecord then overwrites article, parentArticle
     * and the parent item fields on whatever it returns.
     */
    protected abstract StatRecord newStatRecord();

    protected StatRecord composeStatRecord(String url, AbstractCardData article, AbstractCardData parentArticle) {
        if (AndroidInstantRuntime.support($ipChange, "32242")) {
            return (StatRecord)$ipChange.ipc$dispatch("32242", new Object[]{this, url, article, parentArticle});
        }

        StatRecord statRecord = newStatRecord();
        statRecord.article = article;
        statRecord.parentArticle = parentArticle;

        // With an empty url nothing is read, so source stays as newStatRecord left it instead of
        // falling back to list.
        if (StringUtil.isNotEmpty(url)) {
            /*
             * 记录中没有 readId / refReadId / source 时，从 url 参数读取；
             * source 仍为空时默认为 list
             */
            if(StringUtil.isEmpty(statRecord.readId)) {
                statRecord.readId = URLUtil.getParamFromUrl(url, "read_id");
            }
            if (StringUtil.isEmpty(statRecord.refReadId)) {
                statRecord.refReadId = URLUtil.getParamFromUrl(url, "ref_read_id");
            }
            if (StringUtil.isEmpty(statRecord.source)) {
                statRecord.source = URLUtil.getParamFromUrl(url, "source");
                if (StringUtil.isEmpty(statRecord.source)) {
                    // Example: a url whose query has read_id but no source gives the record that
                    // readId and source "list".
                    statRecord.source = "list";
                }
            }

        }

        // These two run even when url is empty, taking article, parentArticle and url as they are.
        statRecord.parentItemId = CommonBizStatHelper.parseParentItemId(article, parentArticle, url);
        statRecord.parentItemType = CommonBizStatHelper.parseParentItemType(article, parentArticle, url);
        return statRecord;
    }



    protected synchronized StatRecord findRecord(StatRecord statRecord) {
        if (AndroidInstantRuntime.support($ipChange, "32246")) {
            return (StatRecord)$ipChange.ipc$dispatch("32246", new Object[]{this, statRecord});
        }

        int index = mStatRecordSet.indexOf(statRecord);
        return index >= 0 ? mStatRecordSet.get(index) : null;
    }

    protected abstract void dotFav(JSONObject jsonObject);
}
