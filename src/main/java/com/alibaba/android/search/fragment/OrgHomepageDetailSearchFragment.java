/*
 * Runs the server org homepage search for a detail page and adds page-specific extras around the
 * list. Like the other detail pages, onActivityCreated reads the log entry code, builds the
 * presenter through the inner callback and searches, or shows the held data list again.
 * onCreateView appends a clickable guide link to the empty-result hint. A later keyword triggers a
 * new search once the presenter exists. A footer that is always visible carries an org homepage
 * label and icon, and opens the org homepage when tapped.
 */
package com.alibaba.android.search.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.search.base.BaseSearchLogConsts;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.utils.log.SearchLogConsts;
import com.pnf.dex2jar6;

import java.util.List;

import unnamed.AppResources3;
import unnamed.BasePresenter;
import unnamed.DisplayUtils;
import unnamed.OrgHomepageSearchContract;
import unnamed.OrgHomepageSearchPresenter;
import unnamed.SearchLogRecord;
import unnamed.UrlRouter;

/**
 * main search list detail type fragment for org homepage
 */
public class OrgHomepageDetailSearchFragment extends OrgHomepageSearchFragment {

    private OrgHomepageSearchContract.Presenter presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onActivityCreated(savedInstanceState);
        // A presenter kept from an earlier call already has results, so they are shown again
        // without a new search.
        if (null != presenter) {
            setList(presenter.getDataList());
        } else {
            // Must come before the log record that uses it; a missing argument falls back to the
            // NONE entry code's value.
            mSearchEntryCode = BaseSearchLogConsts.SearchEntryCode.valueOf(mFragmentArgs.getInt("intent_key_search_query_log_entry", BaseSearchLogConsts.SearchEntryCode.NONE.getValue()));
            // the presenter registers itself through presenterCallback.setPresenter
            new OrgHomepageSearchPresenter((DingtalkBaseActivity) getActivity(), presenterCallback);
            // Relies on presenter having been set by the constructor on the line above.
            presenter.setLogRecord(new SearchLogRecord(mKeyword, mSearchEntryCode.getValue(), SearchLogConsts.SearchSource.SOURCE_SERVER.getValue()));
            presenter.search(mKeyword, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // The super call's return value is not used; the inherited rootView is searched and
        // returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        TextView tipTextView = (TextView) rootView.findViewById(AppResources3.id.tv_empty_hint);
        // If the layout has no empty-hint view, no link is added and the root view is returned
        // unchanged.
        if (tipTextView != null) {
            // 设置了movement method之后，如果要点击文字是一个 ClickableSpan，其点击事件就会生效
            SpannableString link = new SpannableString(getString(AppResources3.string.dt_homepage_search_result_guide));
            // The span covers the whole guide string, from 0 to its length, so a tap anywhere on
            // it opens the guide page through UrlRouter.
            link.setSpan(new ClickableSpan() {
                @Override
                public final void onClick(View view) {
                    dex2jar6.b(dex2jar6.a() ? 1 : 0);
                    UrlRouter router = UrlRouter.getInstance();
                    router.open(getContext(), "https://support.example/detailSolution.htm?questionId=201602153501&knowledgeType=3", null);
                }

                @Override
                public final void updateDrawState(TextPaint ds) {
                    dex2jar6.b(dex2jar6.a() ? 1 : 0);
                    // Colours the link with the c2 global colour and removes the default
                    // underline; a null paint is left untouched.
                    if (ds != null) {
                        ds.setColor(getResources().getColor(AppResources3.color.uidic_global_color_c2));
                        ds.setUnderlineText(false);
                    }
                }
            }, 0, link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Appended after any hint text already in the view, not in place of it.
            tipTextView.append(link);
            tipTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return rootView;
    }

    @Override
    protected final boolean isShowDetail() {
        return true;
    }

    /**
     * Searches the keyword typed later, once the page has its presenter.
     */
    @Override
    public void updateKeyword(String keyword) {
        super.updateKeyword(keyword);
        // Until onActivityCreated creates the presenter, the new keyword is only stored.
        if (presenter != null) {
            presenter.search(keyword, false);
        }
    }

    protected final boolean isFooterVisible() {
        // Keeps the footer shown on this page in every case.
        return true;
    }

    @Override
    protected final void onFooterClicked(View view) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Opens the org homepage address that ContactInterface returns for an empty argument.
        UrlRouter.getInstance().open(getContext(), ContactInterface.getInstance().getOrgHomepageUrl(""), null);
    }

    /**
     * Fills the footer's name view with the org homepage link text and its avatar view with the
     * footer icon.
     */
    protected final void bindFooterViews(View view) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        ((TextView)view.findViewById(AppResources3.id.tv_name)).setText(AppResources3.string.dt_search_org_homepage_link);
        ((ImageView)view.findViewById(AppResources3.id.tv_avatar)).setImageResource(AppResources3.drawable.icon_org_hompage_footer);
    }

    private OrgHomepageSearchContract.View presenterCallback = new OrgHomepageSearchContract.View() {
        @Override
        public final void setPresenter(BasePresenter basePresenter) {
            presenter = (OrgHomepageSearchContract.Presenter) basePresenter;
            // Also kept in the inherited mPresenter, so base-class code reaches the same
            // presenter.
            mPresenter = presenter;
        }

        @Override
        public final void showLoading() {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            showFooterLoadingView(View.VISIBLE);
        }

        @Override
        public final void hideLoading() {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            showFooterLoadingView(View.GONE);
        }

        @Override
        public final void onError(String errorCode, String errorMsg) {

        }

        @Override
        public final boolean isActivityValid() {
            return DisplayUtils.isActivityAlive(getActivity());
        }

        @Override
        public final void showData(List<BaseModel> list) {
            setList(list);
        }
    };
}
