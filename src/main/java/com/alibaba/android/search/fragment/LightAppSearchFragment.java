/*
 * Light app search group, labelled with the light app string. A footer click hides the keyboard,
 * opens the more-results page with the keyword, the light app group type and the HP entry code,
 * logs an event, and sends a click log tied to the current query log.
 */
package com.alibaba.android.search.fragment;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.dingtalk.search.base.BaseSearchLogConsts;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.model.SearchClickLogModel;
import com.alibaba.android.search.model.SearchQueryLogModel;
import com.alibaba.android.search.utils.log.SearchLogConsts;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import unnamed.ClickLogSender;
import unnamed.EventLogger;
import unnamed.R;
import unnamed.ToastUtil;

/**
 * 轻应用搜索
 */
public class LightAppSearchFragment extends BaseSearchFragment {

    @Override
    protected final int getLabelStringResId() {
        return R.string.search_light_app;
    }

    @Override
    protected boolean isShowDetail() {
        return false;
    }

    @Override
    protected final SearchGroupType getSearchGroupType() {
        return SearchGroupType.LIGHT_APP;
    }

    @Override
    protected final void onFooterClicked(View view) {
        // Without an activity the keyboard step is skipped, but navigation and logging still run.
        if (getActivity() != null) {
            ToastUtil.hideSoftInput(getActivity(), view);
        }
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(getContext()).to(
                "https://qr.im-app.example/search/search_more.html", new IntentRewriter() {
            @Override
            public final Intent onIntentRewrite(Intent intent) {
                // The opened page gets the HP entry code, the light app group value and the
                // current keyword.
                intent.putExtra("intent_key_search_query_log_entry", BaseSearchLogConsts.SearchEntryCode.HP.getValue());
                intent.putExtra("intent_key_search_group_type", SearchGroupType.LIGHT_APP.getValue());
                intent.putExtra("keyword", mKeyword);
                return intent;
            }
        });
        EventLogger.log("search_more_click_type", "type=%s", EventLogger.getTypeName(SearchGroupType.LIGHT_APP));
        // Type, position type and position code are always set; uuid and entry only when a query
        // log exists.
        SearchClickLogModel clickLog = new SearchClickLogModel();
        // mPresenter must be set by now. A null query log sends the click log without uuid
        // and entry.
        SearchQueryLogModel queryLog = mPresenter.getQueryLog();
        if (queryLog != null) {
            clickLog.setUUID(queryLog.getUUID());
            clickLog.setEntry(queryLog.getEntry());
        }
        clickLog.setType(SearchLogConsts.getSearchTypeCode(SearchGroupType.LIGHT_APP).getValue());
        clickLog.setPositionType(SearchLogConsts.SearchPositionType.MORE.getValue());
        clickLog.setPositionCode(SearchLogConsts.SearchPositionCode.HP_SEARCH_MORE.getValue());
        ClickLogSender.send(clickLog);
    }
}
