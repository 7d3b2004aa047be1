/*
 * Builds a vote card as a vertical stack: title, participant count, a non-scrolling option list, a
 * status line and a submit button. The config starts as the builder default, and initWithConfig
 * replaces it and passes it on to the title view and the list adapter. setVoteInfo and finish
 * first set the status-dependent visibility, then hand rows or results to the adapter. A submit
 * click checks the minimum selection count before calling the listener. setOnVoteListener installs
 * a wrapper on the adapter, so selection changes also re-enable the submit button.
 */
package com.calteno.open.commonui.vote.multi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calteno.open.common.ui.R;
import com.calteno.open.commonui.vote.VoteHelper;
import com.calteno.open.commonui.vote.VoteItem;
import com.calteno.open.commonui.vote.VoteStatus;
import com.calteno.open.commonui.vote.multi.list.MultiPolylineLayout;
import com.calteno.open.commonui.vote.multi.list.MultiVoteAdapter;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.List;

public class MultiVoteView extends LinearLayout {

    /**
     * The default config lets the views lay out and respond before initWithConfig is called.
     */
    private MultiVoteConfig config = MultiVoteConfig.builder().build();

    private MultiVoteTitleView titleView;

    private MultiPolylineLayout voteListLayout;
    private RecyclerView recyclerView;
    private MultiVoteAdapter adapter;

    private TextView statusDescView;
    private TextView submitView;

    private View participateLayout;
    private TextView participateNumView;
    private TextView participateDescView;

    @Nullable
    private OnMultiVoteListener voteListener;

    public MultiVoteView(Context context) {
        this(context, null);
    }

    public MultiVoteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        initViews(context);
    }

    public void setStatusDesc(String desc) {
        statusDescView.setText(desc);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setParticipateInfo(@Nullable String participateNum, @Nullable String participateDesc) {
        // Both texts are cleared when hiding, because setParticipateVisibility later decides
        // visibility from what these TextViews contain.
        if (!config.needShowParticipateInfo()
                || StringUtil.isEmpty(participateNum)
                || StringUtil.isEmpty(participateDesc)) {
            participateNumView.setText("");
            participateDescView.setText("");
            participateLayout.setVisibility(GONE);
            return;
        }
        participateNumView.setText(participateNum);
        participateDescView.setText(participateDesc);
        participateLayout.setVisibility(VISIBLE);
    }

    private void initRecyclerView(Context context) {
        // Vertical scrolling is turned off, so the option rows cannot be scrolled inside the card.
        // Setting the item animator to null makes row updates appear at once.
        recyclerView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Each row gets an 8dp bottom gap, except views tagged Boolean.TRUE, which get none. A
        // missing or non-Boolean tag counts as false: an untagged row gets outRect (0, 0, 0,
        // offset).
        final int offset = ResHelper.dpToPxI(8.0F);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                Object obj = view.getTag();
                boolean isAnchor = obj instanceof Boolean ? ((Boolean) obj) : false;
                outRect.set(0, 0, 0, isAnchor ? 0 : offset);
            }
        });

        // The adapter starts with the default config, and initWithConfig later passes it the real
        // one.
        adapter = new MultiVoteAdapter();
        adapter.initWithConfig(config);
        recyclerView.setAdapter(adapter);
    }

    private void updateParticipateInfo(@NonNull MultiVoteConfig config) {
        // The visibility check reads the field and the styling reads the parameter. The only
        // caller, initWithConfig, assigns the field first, so both are the same object.
        if (!this.config.needShowParticipateInfo()) {
            participateNumView.setText("");
            participateDescView.setText("");
            participateLayout.setVisibility(GONE);
            return;
        }
        participateLayout.setVisibility(VISIBLE);

        participateNumView.setTextColor(config.getParticipateNumTextColor());
        Typeface typeface = config.getParticipateNumTypeface();
        if (typeface != null) {
            participateNumView.setTypeface(typeface);
        }
        VoteHelper.configTextSize(participateNumView, config.getParticipateTextSize());

        participateDescView.setTextColor(config.getParticipateDescTextColor());
        VoteHelper.configTextSize(participateDescView, config.getParticipateTextSize());
    }

    /**
     * A disabled button keeps the theme colour at half alpha and ignores clicks. An enabled one
     * uses alpha 1.
     */
    private void updateSubmitButton(boolean enable, MultiVoteConfig config) {
        submitView.setClickable(enable);
        submitView.setBackgroundColor(VoteHelper.getColorWithAlpha(config.getThemeColor(), enable ? 1 : 0.5f));
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.multi_vote_layout, this, true);
        titleView = findViewById(R.id.title);

        participateLayout = findViewById(R.id.participate_layout);
        participateNumView = participateLayout.findViewById(R.id.participate_num);
        participateDescView = participateLayout.findViewById(R.id.participate_desc);

        voteListLayout = findViewById(R.id.vote_list);
        recyclerView = voteListLayout.getRecyclerView();
        initRecyclerView(context);

        statusDescView = findViewById(R.id.status_desc);

        submitView = findViewById(R.id.submit);
        submitView.setTextColor(Color.WHITE);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with a minimum of 2 and one option selected, the configured tip is
                // shown as a toast and onSubmit is not called.
                if (adapter.getSelectedVotes().size() < config.getMinLimitCount()) {
                    ToastManager.getInstance().showToast(config.getMinLimitTips(), Toast.LENGTH_SHORT);
                    return;
                }
                if (null != voteListener) {
                    voteListener.onSubmit(adapter.getSelectedVotes());
                }
            }
        });
    }

    private void updateStatus(@VoteStatus int status) {
        setParticipateVisibility(status);
        voteListLayout.updateStatus(status, config);

        // The button is hidden only for SINGLE and is shown for any other type. It is enabled when
        // VoteHelper.canVote accepts the status.
        if (config.getType() == MultiVoteType.SINGLE) {
            submitView.setVisibility(GONE);
        } else {
            submitView.setVisibility(VISIBLE);
            updateSubmitButton(VoteHelper.canVote(status), config);
        }
    }

    private void setParticipateVisibility(@VoteStatus int status) {
        // Status 1 always hides the participant row, and so does an empty count or description.
        // The decision reads the current texts, so setParticipateInfo must run before setVoteInfo
        // or finish for the row to appear.
        if (!config.needShowParticipateInfo()
                || 1 == status
                || StringUtil.isEmpty(participateNumView.getText().toString())
                || StringUtil.isEmpty(participateDescView.getText().toString())) {
            participateLayout.setVisibility(GONE);
            return;
        }
        participateLayout.setVisibility(VISIBLE);
    }

    // ------------------------------------- public -------------------------------------

    public void setOnVoteListener(@NonNull final OnMultiVoteListener listener) {
        // The caller's onSubmit receives the votes. Selection changes are not forwarded to the
        // caller. Instead they re-enable the submit button whenever it is visible.
        voteListener = new OnMultiVoteListener() {
            @Override
            public void onSubmit(@Nullable List<VoteItem> votes) {
                listener.onSubmit(votes);
            }

            @Override
            public void onSelectChanged(@Nullable List<VoteItem> selected) {
                if (submitView.getVisibility() == View.VISIBLE) {
                    updateSubmitButton(true,config);
                }
            }
        };
        // The adapter fires these callbacks, so a listener set before adapter creation in
        // initViews would have nowhere to go.
        adapter.setOnVoteListener(voteListener);
    }

    public void initWithConfig(@NonNull MultiVoteConfig config) {
        // The field is assigned first because updateParticipateInfo and later status updates read
        // it. The submit button ends up enabled here even if a later status disables it.
        this.config = config;

        titleView.initWithConfig(config);
        updateParticipateInfo(config);
        adapter.initWithConfig(config);

        statusDescView.setTextColor(config.getDescTextColor());
        VoteHelper.configTextSize(statusDescView, config.getDescTextSize());

        updateSubmitButton(true, config);
    }

    @NonNull
    public MultiVoteTitleView getTitleView() {
        return titleView;
    }

    @Nullable
    public List<VoteItem> getVoteData() {
        return null != adapter ? adapter.getVoteData() : null;
    }

    public void setVoteInfo(@VoteStatus int status, List<VoteItem> voteList) {
        // Status-dependent views are updated before the adapter receives the rows.
        updateStatus(status);
        adapter.setData(status, voteList);
    }

    public void finish(boolean isSuccess, boolean isTempVote, @NonNull List<VoteItem> voteList) {
        // Status 3 goes through the same visibility and button logic as setVoteInfo, and then the
        // adapter applies the result to the rows.
        updateStatus(3);
        if (null != adapter) {
            adapter.finish(isSuccess, isTempVote, voteList);
        }
    }

    public void setSubmitText(String text) {
        submitView.setText(text);
    }
}
