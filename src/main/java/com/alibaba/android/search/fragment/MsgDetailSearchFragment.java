/*
 * Runs a message search scoped to one conversation or table, taking "cid",
 * "intent_key_search_table" and "intent_key_search_narrow" from the fragment arguments. When the
 * activity is created, it starts an asynchronous lookup of the conversation so a watermark can be
 * laid over the result list. It then either builds a MsgSearchPresenter and starts a search with
 * the current keyword, or, if a presenter of the expected type already exists, shows that
 * presenter's cached data again. The presenter drives the fragment back through msgSearchView:
 * loading footer, error hints and result lists. The presenter is destroyed together with the
 * fragment.
 */
package com.alibaba.android.search.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalk.search.base.model.MsgNarrowModel;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.watermark.IWaterMarkPresenter;
import com.alibaba.android.search.R;
import com.alibaba.android.search.activity.MsgListActivity;
import com.alibaba.android.search.log.SearchLogManager;
import com.alibaba.android.search.log.param.SearchPageType;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.SearchQueryLogModel;
import com.alibaba.android.search.presenter.MsgSearchContract;
import com.alibaba.android.search.presenter.MsgSearchPresenter;
import com.alibaba.android.search.utils.log.SearchLogConsts;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class MsgDetailSearchFragment extends MsgSearchFragment {
    /**
     * Each method first asks AndroidInstantRuntime whether this field supports the method's key;
     * if it does, the call and its arguments go to ipc$dispatch and the method's own body is
     * skipped, so the bodies below run only when no such handler is set.
     */
    private static transient IpChange $ipChange;

    public static final String TAG = MsgDetailSearchFragment.class.getSimpleName();

    /**
     * Table name from the "intent_key_search_table" argument, passed to the presenter; together
     * with conversationId it decides the nall flag.
     */
    private String searchTable;
    /**
     * Conversation id from the "cid" argument; used both to load the conversation for the
     * watermark and to scope the presenter's search.
     */
    private String conversationId;

    /**
     * Search log record handed to the presenter; setQueryLog may supply it beforehand, otherwise
     * onActivityCreated builds one the first time it creates a presenter.
     */
    private SearchQueryLogModel queryLog;

    /**
     * Callbacks the presenter uses to drive this fragment: it registers itself through
     * setPresenter, toggles the loading footer, reports errors and pushes result lists into
     * setList.
     */
    private MsgSearchContract.View msgSearchView = new MsgSearchContract.View() {
        private static transient IpChange $ipChange;

        @Override
        public void setPresenter(MsgSearchContract.Presenter mPresenter) {
            if (AndroidInstantRuntime.support($ipChange, "41521")) {
                $ipChange.ipc$dispatch("41521", new Object[]{this, mPresenter});

            } else {
                // Writes the outer fragment's field, not a field of this anonymous class, so the
                // fragment's later casts of mPresenter see this presenter.
                MsgDetailSearchFragment.this.mPresenter = mPresenter;
            }
        }

        @Override
        public void showLoading() {
            if (AndroidInstantRuntime.support($ipChange, "41551")) {
                $ipChange.ipc$dispatch("41551", new Object[]{this});
            } else {
                showFooterLoadingView(View.VISIBLE);
            }
        }

        @Override
        public void dismissLoading() {
            if (AndroidInstantRuntime.support($ipChange, "41505")) {
                $ipChange.ipc$dispatch("41505", new Object[]{this});
            } else {
                showFooterLoadingView(View.GONE);
            }
        }

        @Override
        public boolean isActive() {
            // Reports active only while the host activity is, per AndTools.isActivityActive, so
            // the presenter can check this before calling back.
            return !AndroidInstantRuntime.support($ipChange, "41512") ? AndTools.isActivityActive(getActivity()) : (Boolean) $ipChange.ipc$dispatch("41512", new Object[]{this});
        }

        @Override
        public void showNarrowView(int size) {
            if (AndroidInstantRuntime.support($ipChange, "41574")) {
                $ipChange.ipc$dispatch("41574", new Object[]{this, Integer.valueOf(size)});
            }
        }

        @Override
        public void showError(String errorCode, String message) {
            if (AndroidInstantRuntime.support($ipChange, "41539")) {
                $ipChange.ipc$dispatch("41539", new Object[]{this, errorCode, message});
            } else if (getActivity() instanceof MsgListActivity) {
                // Only a MsgListActivity host shows a hint: codes "408" and "-407" get the
                // sort-related weak-network text, "-408" the general one, and any other code, or
                // any other host, shows nothing.
                if ("408".equals(errorCode) || "-407".equals(errorCode)) {
                    ((MsgListActivity) getActivity()).showWeakNetworkMessage(getString(R.string.dt_search_weak_network_msg_sort_hint));
                } else if ("-408".equals(errorCode)) {
                    ((MsgListActivity) getActivity()).showWeakNetworkMessage(getString(R.string.dt_search_weak_network_hint));
                }
            }
        }

        @Override
        public void update(List<BaseModel> list) {
            if (AndroidInstantRuntime.support($ipChange, "41590")) {
                $ipChange.ipc$dispatch("41590", new Object[]{this, list});
            } else {
                setList(list);
            }
        }
    };

    /**
     * Shows the conversation's watermark over parentView when the IM module returns a presenter
     * for it; with no presenter the list is left unchanged.
     */
    private void showWaterMark(Conversation conversation, View parentView) {
        if (AndroidInstantRuntime.support($ipChange, "41647")) {
            $ipChange.ipc$dispatch("41647", new Object[]{this, conversation, parentView});
            return;
        }
        IMInterface imDelegate = IMInterface.getInterfaceImpl();
        IWaterMarkPresenter waterMarkPresenter = imDelegate.getWaterMarkPresenter(conversation, parentView);
        if (waterMarkPresenter == null) {
            return;
        }
        // The footer and its divider are made transparent before the watermark is shown; either
        // view may be absent from the list, so each is null-checked.
        View footer = mListView.findViewById(R.id.search_footer_view);
        if (footer != null) {
            footer.setBackgroundColor(Color.TRANSPARENT);
        }
        View divider = mListView.findViewById(R.id.view_footer_network_search_divider);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
        waterMarkPresenter.showWaterMarkIfHas();
    }

    private void loadConversation() {
        if (AndroidInstantRuntime.support($ipChange, "41726")) {
            $ipChange.ipc$dispatch("41726", new Object[]{this});
        } else {
            // The callback is wrapped by the EVENTBUTLER artifact's newCallback with this fragment
            // passed in, and the wrapped callback is what getConversation receives.
            Callback<Conversation> cidCallback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<Conversation>() {
                private static transient IpChange $ipChange;

                @Override
                public void onSuccess(final Conversation conversation) {
                    if (AndroidInstantRuntime.support($ipChange, "41488")) {
                        $ipChange.ipc$dispatch("41488", new Object[]{this, conversation});
                    } else if (conversation != null) {
                        // Posted to the main looper because showWaterMark reads and changes views.
                        MainLooperHandler.instance().post(new Runnable() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void run() {
                                if (AndroidInstantRuntime.support($ipChange, "41454")) {
                                    $ipChange.ipc$dispatch("41454", new Object[]{this});
                                } else {
                                    showWaterMark(conversation, mListView);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onException(String s, String s1) {
                    if (AndroidInstantRuntime.support($ipChange, "41469")) {
                        $ipChange.ipc$dispatch("41469", new Object[]{this, s, s1});
                    } else {
                        // Failure only writes the code and reason to the search trace; the search
                        // itself goes on without a watermark.
                        SearchTraceUtils.trace(StringUtils.getAppendString("code = ", s, ", reason = ", s1));
                    }
                }

                @Override
                public void onProgress(Conversation conversation, int i) {
                    if (AndroidInstantRuntime.support($ipChange, "41474")) {
                        $ipChange.ipc$dispatch("41474", new Object[]{this, conversation, Integer.valueOf(i)});
                    }
                }
            }, Callback.class, this);
            // Asynchronous: the search below starts without waiting for this lookup, so the
            // watermark may appear after the first results.
            IMEngine.getIMService(ConversationService.class)
                    .getConversation(cidCallback, conversationId);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "41675")) {
            $ipChange.ipc$dispatch("41675", new Object[]{this, savedInstanceState});
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // "cid" must be read before loadConversation, which uses conversationId.
        conversationId = mFragmentArgs.getString("cid");
        loadConversation();
        searchTable = mFragmentArgs.getString("intent_key_search_table");
        // nall is true only when both the table and the conversation id are empty, e.g. a search
        // opened with neither a "cid" nor a table argument.
        boolean nall = TextUtils.isEmpty(searchTable) && TextUtils.isEmpty(conversationId);
        // A presenter is built only when there is none of the expected type; otherwise the
        // existing presenter's data list is shown again without a new search.
        if (mPresenter == null || !(mPresenter instanceof MsgSearchContract.Presenter)) {
            // The constructed object is not kept here; mPresenter is read on the next lines, so it
            // must already be set through msgSearchView.setPresenter by the time the constructor
            // returns.
            new MsgSearchPresenter((DingtalkBaseActivity) getActivity(), msgSearchView, nall);
            // A log set earlier through setQueryLog is kept; only when none was given is one built
            // from the keyword, the entry code and the hybrid source.
            if (queryLog == null) {
                queryLog = new SearchQueryLogModel(mKeyword, mSearchEntryCode.getValue(), SearchLogConsts.SearchSource.SOURCE_HYBRID.getValue());
            }
            // Log, conversation id, table and narrow filter are all set before onSearch so that
            // the first search uses them.
            mPresenter.setQueryLog(queryLog);
            ((MsgSearchContract.Presenter) mPresenter).setCid(conversationId);
            ((MsgSearchContract.Presenter) mPresenter).setTableName(searchTable);
            MsgNarrowModel narrowModel = (MsgNarrowModel) mFragmentArgs.getSerializable("intent_key_search_narrow");
            ((MsgSearchContract.Presenter) mPresenter).setNarrowModel(narrowModel);
            ((MsgSearchContract.Presenter) mPresenter).onSearch(mKeyword, false);
        } else {
            setList(((MsgSearchContract.Presenter) mPresenter).getDataList());
        }
        // Marks the chat page as current in the search log manager whichever branch ran.
        SearchLogManager.getInstance().setCurrentPage(SearchPageType.CHAT.getPage());
    }

    @Override
    public void onDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "41689")) {
            $ipChange.ipc$dispatch("41689", new Object[]{this});
        } else {
            if (mPresenter != null) {
                // The presenter is released with the fragment; a null presenter, as when
                // onActivityCreated never ran, is skipped.
                mPresenter.destroy();
            }
            super.onDestroy();
        }
    }

    /**
     * Has effect only if called before onActivityCreated creates the presenter; after that the
     * field is not read again, so the running presenter keeps its old log.
     */
    public void setQueryLog(SearchQueryLogModel queryLog) {
        if (AndroidInstantRuntime.support($ipChange, "41696")) {
            $ipChange.ipc$dispatch("41696", new Object[]{this, queryLog});
        } else {
            this.queryLog = queryLog;
        }
    }

    @Override
    protected boolean isShowDetail() {
        // Returns true so updateView takes its detail branch: full list, empty-view handling and
        // header setup.
        return !AndroidInstantRuntime.support($ipChange, "41657") ? true : ((Boolean) $ipChange.ipc$dispatch("41657", new Object[]{this})).booleanValue();
    }

    @Override
    protected boolean showFooterNetworkSearchView() {
        // Returns false, so the network-search footer stays hidden here whatever mChooseMode is.
        return !AndroidInstantRuntime.support($ipChange, "41709") ? false : ((Boolean) $ipChange.ipc$dispatch("41709", new Object[]{this})).booleanValue();
    }

}
