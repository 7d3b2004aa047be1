/*
 * View side of the comment contract: it shows the comment list, loading, empty, refreshing and
 * progress states, and it owns the CommentInputHelper for the input panel. User actions (pull to
 * refresh, tapping a comment to @ its author, typing @, sending) are forwarded to the presenter.
 * The presenter in turn calls the show, append, prepend and scroll methods here. The presenter
 * arrives through setPresenter or, after a recreation, from the activity in onCreate. It is
 * started in onActivityCreated and destroyed in onDestroy. The list adapter does not exist until
 * the first showComments or appendComment call.
 */
package com.alibaba.dingtalk.cspace.functions.comment.comment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkbase.widgets.views.InputPanelView;
import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;
import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;
import com.alibaba.dingtalk.cspace.fragment.CSpaceBaseFragment;
import com.alibaba.dingtalk.cspace.functions.comment.SpaceCommentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AppLogger2;
import unnamed.AtTarget;
import unnamed.BasePresenter;
import unnamed.CallbackFactory;
import unnamed.CommentContentModel;
import unnamed.CommentInputHelper;
import unnamed.CommentListAdapter;
import unnamed.DisplayUtils;
import unnamed.PresenterProxy;
import unnamed.R;
import unnamed.SpaceCommentContract;
import unnamed.StringUtils2;
import unnamed.ValueUtils;

public class SpaceCommentFragment extends CSpaceBaseFragment implements SpaceCommentContract.CommentView {
    SpaceCommentContract.Presenter presenter;
    CommentListAdapter adapter;
    public CommentInputHelper commentInputHelper;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ViewStub loadingStub;
    private View loadingView;
    private InputPanelView inputPanel;
    private ListView listView;
    private RimetListEmptyView emptyView;
    private DDProgressDialog progressDialog;

    public SpaceCommentFragment() {
    }

    public static SpaceCommentFragment newInstance() {
        return new SpaceCommentFragment();
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The cast throws ClassCastException if the presenter does not implement
        // SpaceCommentContract.Presenter.
        this.presenter = PresenterProxy.wrap((SpaceCommentContract.Presenter) presenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Happens when the system recreates the fragment and setPresenter is not called. The
        // presenter is then taken from the activity, and it is not passed through
        // PresenterProxy.wrap.
        if (this.presenter == null) {
            Activity aty = this.getActivity();
            if (aty instanceof SpaceCommentActivity) {
                this.presenter = ((SpaceCommentActivity) aty).presenter;
            }

            AppLogger2.log("CSpace", "SpaceCommentFragment", StringUtils2.concat(new String[]{"onCreate: mPresenter is null, after fix, mPresenter: ", String.valueOf(this.presenter)}));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(this.getActivity()).inflate(R.layout.space_comment_layout, (ViewGroup) null);
        this.emptyView = (RimetListEmptyView) rootView.findViewById(R.id.view_empty);
        this.listView = (ListView) rootView.findViewById(R.id.list_view);
        this.swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout_folders_list);
        this.loadingStub = (ViewStub) rootView.findViewById(R.id.loading_container);
        // Two refresh colours, alternated across four entries.
        this.swipeRefreshLayout.setColorScheme(new int[]{R.color.swipe_refresh_color1, R.color.swipe_refresh_color2, R.color.swipe_refresh_color1, R.color.swipe_refresh_color2});
        this.inputPanel = (InputPanelView) rootView.findViewById(R.id.input_panel);
        // Each helper callback checks the presenter for null, because onCreate may find no
        // presenter when the host is not a SpaceCommentActivity.
        this.commentInputHelper = new CommentInputHelper(this.getActivity(), this.inputPanel, rootView.findViewById(R.id.rl_root_view), new CommentInputHelper.Callback() {
            @Override
            public final void onAtTyped() {
                if (SpaceCommentFragment.this.presenter != null) {
                    SpaceCommentFragment.this.presenter.chooseAtMember();
                }
            }

            @Override
            public final void onSend(String s, Map<Long, String> map) {
                CallbackFactory.getStatistics().ctrlClicked("cspace_file_send_comment_click");
                if (SpaceCommentFragment.this.presenter != null) {
                    SpaceCommentFragment.this.presenter.sendComment(s, map);
                }
            }
        });
        CommentInputHelper helper = this.commentInputHelper;
        // The hint is kept on the helper and is also set directly on the edit text, so it shows
        // right away.
        helper.hintText = this.getString(R.string.dt_comment_edit_hint);
        helper.inputPanel.getSendMessageEditText().setHint(helper.hintText);
        this.commentInputHelper.emotionClickListener = new CommentInputHelper.OnEmotionClickListener() {
            @Override
            public final void onEmotionClick() {
                CallbackFactory.getStatistics().ctrlClicked("cspace_file_send_emotion_click");
            }
        };
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                if (SpaceCommentFragment.this.presenter != null) {
                    SpaceCommentFragment.this.presenter.loadComments(false);
                }
            }
        });
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position must fall within 0 to count-1. The author is @-added and the panel
                // opened only when presenter.canAt allows that uid, which is parsed with 0 as the
                // fallback.
                if (position >= 0 && position <= SpaceCommentFragment.this.adapter.getCount() - 1) {
                    CommentContentModel model = (CommentContentModel) SpaceCommentFragment.this.adapter.getItem(position);
                    if (SpaceCommentFragment.this.commentInputHelper != null && model != null && SpaceCommentFragment.this.presenter != null && SpaceCommentFragment.this.presenter.canAt(ValueUtils.toLong(model.authorUid, 0L))) {
                        SpaceCommentFragment.this.commentInputHelper.addAt(true, ValueUtils.toLong(model.authorUid, 0L), model.authorName);
                        SpaceCommentFragment.this.commentInputHelper.showPanel();
                    }

                }
            }
        });
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(AbsListView view, int scrollState) {
                // State 1 is AbsListView.SCROLL_STATE_TOUCH_SCROLL. When a finger-driven scroll
                // starts while the helper's panelState is 1, the panel is hidden.
                if (1 == scrollState && SpaceCommentFragment.this.commentInputHelper.panelState == 1) {
                    SpaceCommentFragment.this.commentInputHelper.hidePanel();
                }
            }

            @Override
            public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.commentInputHelper != null) {
            // Setup runs only after the view hierarchy passed to the helper has been created and
            // returned.
            this.commentInputHelper.setup();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.presenter != null) {
            // Destroying the fragment also ends the presenter. A recreated fragment therefore
            // needs the activity's presenter again, as handled in onCreate.
            this.presenter.destroy();
        }

        if (this.commentInputHelper != null) {
            CommentInputHelper helper = this.commentInputHelper;
            // Removes the helper's global layout listener from the root view's tree observer, so
            // it receives no layout callbacks after the fragment is destroyed.
            if (helper.rootView != null && helper.rootView.getViewTreeObserver() != null && helper.globalLayoutListener != null) {
                helper.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(helper.globalLayoutListener);
            }
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (this.presenter != null) {
            // Nothing is loaded if no presenter was set or found.
            this.presenter.start();
        }

    }

    @Override
    public final void showLoading() {
        // A ViewStub can be inflated only once, so the inflated view is cached and only its
        // visibility changes afterwards.
        if (this.loadingView == null) {
            this.loadingView = this.loadingStub.inflate();
        }

        this.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideLoading() {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }

    }

    @Override
    public final void showComments(List<CommentContentModel> contentModels) {
        // The first call creates and attaches the adapter. Later calls replace its data through
        // setData.
        if (this.adapter == null) {
            this.adapter = new CommentListAdapter(this.getActivity());
            this.listView.setAdapter(this.adapter);
        }

        this.emptyView.setVisibility(View.GONE);
        this.adapter.setData(contentModels);
    }

    @Override
    public final void prependComments(List<CommentContentModel> contentModels) {
        // New items go in at index 0 in their given order. For example, [c, d] with [a, b]
        // prepended becomes [a, b, c, d]. The call does nothing if no adapter or data exists yet.
        if (this.adapter != null && this.adapter.getData() != null) {
            this.adapter.getData().addAll(0, contentModels);
            this.adapter.notifyDataSetChanged();
        }

    }

    @Override
    public final void showError(String code, String msg) {
        // Code and message are joined with no separator. For example, "E1" and "fail" show as
        // "E1fail".
        DisplayUtils.showToast(code + msg);
    }

    @Override
    public final void showEmptyView() {
        this.emptyView.setVisibility(View.VISIBLE);
        this.emptyView.setEmptyImageResource(R.drawable.icon_comment);
        this.emptyView.setEmptyTextContent(R.string.dt_msg_reaction_no_comments);
    }

    @Override
    public final void setAtTarget(AtTarget parameters, boolean needAt) {
        if (this.commentInputHelper != null) {
            // parameters must be non-null because its uid and name are read directly.
            this.commentInputHelper.addAt(needAt, parameters.uid, parameters.name);
        }

    }

    @Override
    public final void appendComment(CommentContentModel model) {
        // The first appended comment creates the adapter around a one-item list. After that,
        // comments go to the end of the existing data.
        if (this.adapter == null) {
            List<CommentContentModel> contentModels = new ArrayList<>();
            contentModels.add(model);
            this.adapter = new CommentListAdapter(this.getActivity(), contentModels);
            this.listView.setAdapter(this.adapter);
        } else {
            this.adapter.getData().add(model);
        }

        this.emptyView.setVisibility(View.GONE);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void showMessage(String msg) {
        DisplayUtils.showToast(msg);
    }

    @Override
    public final void scrollToBottom() {
        if (this.adapter != null) {
            // Selects by the item count, which is one past the last index, to reach the end of the
            // list. Nothing happens before an adapter exists.
            this.listView.setSelection(this.adapter.getCount());
        }

    }

    @Override
    public final void scrollToTop() {
        this.listView.setSelection(0);
    }

    @Override
    public final void hideInputPanel() {
        if (this.commentInputHelper != null) {
            this.commentInputHelper.hidePanel();
        }

    }

    @Override
    public final void clearInput() {
        this.inputPanel.getSendMessageEditText().setText("");
    }

    @Override
    public final void showProgressDialog() {
        // The dialog is created once, on first use, and the same instance is reused for later show
        // and dismiss calls.
        if (this.progressDialog == null) {
            this.progressDialog = new DDProgressDialog(this.getActivity());
            this.progressDialog.setMessage(this.getString(R.string.dt_mail_please_wait));
        }

        this.progressDialog.show();
    }

    @Override
    public final void dismissProgressDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

    }

    @Override
    public final void showRefreshing() {
        this.swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public final void hideRefreshing() {
        this.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public final boolean isActive() {
        // True only while the fragment is added to an activity and not detached.
        return this.isAdded() && !this.isDetached();
    }
}
