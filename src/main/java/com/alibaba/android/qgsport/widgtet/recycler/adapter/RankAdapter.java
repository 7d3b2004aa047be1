/*
 * Binds a sports ranking list in a RecyclerView, with one row layout per item type. The type comes
 * from each BaseSportBean: the header score, the user's own row, other users' rows, tips, the join
 * and permission prompts, empty states and broadcasts. Rows never act on clicks themselves. Each
 * click builds an EventBean with a numeric code and sets it on the SportViewModel's event
 * LiveData, and nothing is sent when no view model has been set. The host should call
 * setSportViewModel, setRecycler and setOtherDay before binding. Liking a row updates its bean at
 * once and then marks and refreshes another row with the same uid.
 */
package com.alibaba.android.qgsport.widgtet.recycler.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalk.permission.compat.util.common.ToastUtils;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.qgsport.R;
import com.alibaba.android.qgsport.arch.EventBean;
import com.alibaba.android.qgsport.arch.SportViewModel;
import com.alibaba.android.qgsport.bean.SportScore;
import com.alibaba.android.qgsport.log.SportTrace;
import com.alibaba.android.qgsport.manager.PermissionManager;
import com.alibaba.android.qgsport.manager.SportInitDataManager;
import com.alibaba.android.qgsport.step.bean.BaseSportBean;
import com.alibaba.android.qgsport.step.bean.HeadRankBean;
import com.alibaba.android.qgsport.step.bean.RankListBean;
import com.alibaba.android.qgsport.utils.FontUtils;
import com.alibaba.android.qgsport.utils.ListViewUtils;
import com.alibaba.android.qgsport.utils.LogDebugUtils;
import com.alibaba.android.qgsport.utils.StringUtil;
import com.alibaba.android.qgsport.utils.agua.ConfigManager;
import com.alibaba.android.qgsport.utils.cache.SportLocalCache;
import com.alibaba.android.qgsport.widgtet.GradientRoundView;
import com.alibaba.android.qgsport.widgtet.HeadBorderView;
import com.alibaba.android.qgsport.widgtet.RankButton;
import com.alibaba.android.qgsport.widgtet.lottie.LikeView;
import com.alibaba.android.qgsport.widgtet.recycler.BaseViewHolder;
import com.alibaba.android.qgsport.widgtet.recycler.MultiBroadcastViewHolder;
import com.alibaba.android.qgsport.widgtet.recycler.multy.AbstractMultiItemCommonAdapter;
import com.alibaba.android.qgsport.widgtet.recycler.multy.MultiItemTypeSupport;
import com.calteno.open.foundation.utils.net.NetworkUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 排行榜adapter
 */
public class RankAdapter extends AbstractMultiItemCommonAdapter<BaseSportBean> {
    /**
     * Log tag; nothing shown in this class reads it.
     */
    private static final String TAG = "RankAdapter";
    /**
     * Medal data for ranks 1, 2 and 3 only, keyed by rank and filled once by the constructor
     * through initHead.
     */
    private Map<Integer, HeadRankBean> mHeadMap;
    /**
     * Uid of the row bound as the user's own entry, type 3; it stays null until such a row has
     * been bound.
     */
    private String mSelfUid;
    /**
     * When true, taps on the like area are ignored, so rows for another day are read-only.
     */
    private boolean isOtherDay;
    /**
     * Used only to size empty-state rows; it is null until setRecycler is called.
     */
    private RecyclerView mRecyclerView;
    /**
     * Target for all click events; each event method checks it for null and then sends nothing.
     */
    private SportViewModel mSportViewModel;

    /**
     * Uses the default type-to-layout mapping from getMiddleSupport.
     */
    public RankAdapter(Context context, List<BaseSportBean> datas) {
        this(context, datas, getMiddleSupport());
    }

    /**
     * The medal map is filled here, before any row can be bound, because getHead reads it without
     * a null check.
     */
    public RankAdapter(Context context, List<BaseSportBean> datas, MultiItemTypeSupport<BaseSportBean> support) {
        super(context, datas, support);
        initHead();
    }

    /**
     * Forwards attach and detach to the holder so holders such as broadcast rows can react to
     * their own visibility.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onViewDetachedFromWindow();
    }

    /**
     * The returned support maps each bean's getType() value to a layout. Types 3 and 4 share
     * item_rank, and types 2 and 6 share item_rank_join. An unknown type falls back to the header
     * layout, so it inflates without crashing but gets no binding in convert.
     */
    @SuppressLint("ResourceType")
    public static MultiItemTypeSupport<BaseSportBean> getMiddleSupport() {
        return new MultiItemTypeSupport<BaseSportBean>() {

            @Override
            public int getLayoutId(int itemType) {
                int layoutId;
                switch (itemType) {
                    case 1:
                        layoutId = R.layout.item_rank_headbg;
                        break;
                    case 3:
                    case 4:
                        layoutId = R.layout.item_rank;
                        break;
                    case 2:
                    case 6:
                        layoutId = R.layout.item_rank_join;
                        break;
                    case 0:
                        layoutId = R.layout.item_rank_tips;
                        break;
                    case 7:
                        layoutId = R.layout.item_rank_empty;
                        break;
                    case 8:
                        layoutId = R.layout.item_rank_no_org;
                        break;
                    case 5:
                        layoutId = R.layout.item_rank_nofriends;
                        break;
                    case 9:
                        layoutId = R.layout.item_broadcast;
                        break;
                    case 10:
                        layoutId = R.layout.item_multi_broadcast_layout;
                        break;
                    default:
                        layoutId = R.layout.item_rank_headbg;
                        break;
                }
                return layoutId;
            }

            @Override
            public int getItemViewType(int position, BaseSportBean baseSportBean) {
                return baseSportBean.getType();
            }

        };
    }

    @SuppressLint("ResourceType")
    @Override
    public void convert(com.alibaba.android.qgsport.widgtet.recycler.BaseViewHolder holder, int position) {

        if (CollectionUtil.isNotEmpty(mDatas)) {
            final BaseSportBean baseBean = mDatas.get(position);
            switch (baseBean.getType()) {
                case 1:
                    TextView textView = holder.getView(R.id.score);
                    // The score is made INVISIBLE rather than GONE, so the header keeps its height
                    // when scoring is turned off.
                    if (ConfigManager.getInstance().isScoreEnable()) {
                        textView.setVisibility(View.VISIBLE);
                        dealBgItem(textView, (RankListBean) baseBean);
                    } else {
                        textView.setVisibility(View.INVISIBLE);
                    }
                    break;
                // Type 3 is the user's own row and type 4 is any other user's row; both share
                // dealSportItem.
                case 3:
                    dealSportItem(true, holder, (RankListBean) baseBean, position);
                    break;
                case 4:
                    dealSportItem(false, holder, (RankListBean) baseBean, position);
                    break;
                case 0:
                    LinearLayout layoutTips = holder.getView(R.id.layout_tips);
                    layoutTips.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipsEvent();
                        }
                    });
                    break;
                case 2:
                    RankButton mBtn = holder.getView(R.id.join_rank_btn);
                    mBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            settingsEvent();
                        }
                    });
                    TextView textViewBtn = holder.getView(R.id.tv_rank_des);
                    FontUtils.changeSystemFace(textViewBtn);
                    String des = ResHelper.getString(R.string.sport_join_rank_describe);
                    SpannableStringBuilder ssbBtn = new SpannableStringBuilder(des);
                    // Colours only the characters at indices 4 through 9, because the span end of
                    // 10 is exclusive. The string resource must be at least 10 characters long, or
                    // setSpan throws.
                    ssbBtn.setSpan(new ForegroundColorSpan(ResHelper.getColor(R.color.sport_button_color)), 4, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textViewBtn.setText(ssbBtn);
                    break;
                // Type 6 reuses the join layout, but its button asks for the step permission
                // instead of opening settings.
                case 6:
                    Button mBtnReject = holder.getView(R.id.join_rank_btn);
                    mBtnReject.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SportTrace.process("click request sdk permission");
                            // The request is recorded in the local cache before asking, so the
                            // flag is set even if the user then denies.
                            SportLocalCache.getInstance().setBoolean(SportLocalCache.KEY_HAS_REQUEST_PERMISSION, true);
                            // The adapter's context must be an AppCompatActivity, or this cast
                            // throws when the button is tapped.
                            PermissionManager.getInstance().askPermiss((AppCompatActivity) getCommContext());
                        }
                    });
                    mBtnReject.setText(R.string.sport_reject_step_v2);
                    ((TextView) holder.getView(R.id.tv_rank_des)).setText(R.string.sport_reject_step_describe);
                    break;
                // Types 7, 8 and 5 use different layouts. Each must contain layout_rank_empty and
                // empty_rank_describe, because all three are sized the same way.
                case 7:
                case 8:
                case 5:
                    FrameLayout rankEmptyLayout = holder.getView(R.id.layout_rank_empty);
                    TextView desc = holder.getView(R.id.empty_rank_describe);
                    initEmptyView(rankEmptyLayout, desc);
                    break;
                case 9:
                    holder.getView(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mSportViewModel != null) {
                                // Event code 12 is sent when the broadcast's close icon is tapped.
                                EventBean event = new EventBean(12);
                                mSportViewModel.getEventLiveData().setValue(event);
                            }
                        }
                    });
                    if (baseBean instanceof RankListBean) {
                        final RankListBean rankListBean = (RankListBean) baseBean;
                        if (rankListBean.getBroadcast() != null) {
                            ((TextView) holder.getView(R.id.tv_broadcast)).setText(rankListBean.getBroadcast().user_tips_content_show);
                            ((TextView) holder.getView(R.id.tv_broadcast)).requestFocus();
                            // A tap handler is attached only when a link URL is present. A
                            // recycled view keeps any earlier listener, because it is never
                            // cleared here.
                            if (!TextUtils.isEmpty(rankListBean.getBroadcast().user_tips_link_url)) {
                                ((TextView) holder.getView(R.id.tv_broadcast)).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (mSportViewModel != null) {
                                            EventBean event = new EventBean(14);
                                            // The URL is read again from the bean when the tap
                                            // happens, and it is sent as the value of event code
                                            // 14.
                                            event.setValue(((RankListBean) baseBean).getBroadcast().user_tips_link_url);
                                            mSportViewModel.getEventLiveData().setValue(event);
                                        }
                                    }
                                });
                            }
                        }
                    }
                    break;
                case 10:
                    // The multi-broadcast holder binds itself, and it is given the view model
                    // first so its own taps can post events.
                    if (holder instanceof MultiBroadcastViewHolder && baseBean instanceof RankListBean) {
                        MultiBroadcastViewHolder viewHolder = (MultiBroadcastViewHolder) holder;
                        viewHolder.setViewModel(mSportViewModel);
                        viewHolder.bind(holder, (RankListBean) baseBean);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 用来提取自己的
     *
     * @param isSelf
     * @param holder
     * @param rankBean
     * @param position
     */
    private void dealSportItem(boolean isSelf, com.alibaba.android.qgsport.widgtet.recycler.BaseViewHolder holder, RankListBean rankBean, int position) {
        TextView rank = holder.getView(R.id.sport_rank_num);
        TextView selfRank = holder.getView(R.id.sport_self_rank_info);

        FontUtils.changeSystemFace(rank);
        FontUtils.changeSystemFace(selfRank);

        int currentRank = rankBean.getRank();
        if (isSelf) {
            //save self uid
            mSelfUid = rankBean.getUid();
            rank.setVisibility(View.INVISIBLE);
            selfRank.setVisibility(View.VISIBLE);
            dealSelfRank(selfRank, rankBean.getRankDesc());
        } else {
            selfRank.setVisibility(View.GONE);
            rank.setVisibility(View.VISIBLE);
            rank.setText(String.valueOf(currentRank));
        }

        ImageView rankImage = holder.getView(R.id.sport_rank_image);
        GradientRoundView gradientRoundView = holder.getView(R.id.num_rank_bg);
        //设置头像外层圆圈
        HeadBorderView circleView = holder.getView(R.id.circleView);
        AvatarImageView sportHead = holder.getView(R.id.sport_head);

        // The result is null for any rank outside 1 to 3. For example, rank 4 takes the plain
        // border branch below.
        HeadRankBean head = getHead(currentRank);
        // The two conditions joined by || hold together exactly when the row is not the user's own
        // and has a medal entry. The settings check does not change the result, so medals depend
        // only on the rank.
        if ((!isSelf && null != head && null != SportInitDataManager.getInstance().getSettingBean() && SportInitDataManager.getInstance().getSettingBean().isJoinRanked())
                || (!isSelf && null != head)) {
            circleView.setVisibility(View.VISIBLE);
            gradientRoundView.setVisibility(View.VISIBLE);
            rankImage.setVisibility(View.VISIBLE);

            //需要给headborad设置一下颜色值；
            int stoke = (int) ResHelper.getDimen(R.dimen.dp2);
            // The medal border uses the 2dp stroke in the rank's colour. Plain rows use the common
            // button border width and the neutral colour instead.
            circleView.refresh(stoke, head.getHeadColor());
            //需要设置前三名的勋章
            rankImage.setImageResource(head.getRankRes());
            // The number background is drawn as a gradient from the rank's start colour to its end
            // colour.
            gradientRoundView.setColor(head.getStartColor(), head.getEndColor(), 0);
        } else {
            int stoke = (int) ResHelper.getDimen(R.dimen.ui_common_button_border_width);
            circleView.refresh(stoke, ResHelper.getColor(R.color.sport_normal_head_board));
            gradientRoundView.setVisibility(View.GONE);
            rankImage.setVisibility(View.GONE);
        }
        // The nickname is passed along with the URL, presumably for the avatar view to use when
        // there is no image.
        sportHead.setAvatar(rankBean.getNickName(), rankBean.getAvatarUrl());

        TextView name = holder.getView(R.id.sport_name);

        FontUtils.changeSystemFace(name);
        name.setText(rankBean.getNickName());

        View divider = holder.getView(R.id.divider);
        if (isSelf) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }

        TextView step = holder.getView(R.id.sport_step);
        FontUtils.changeSystemFace(step);
        // Fake bold is set on the paint so the step count stands out without needing a bold font
        // file.
        step.getPaint().setFakeBoldText(true);
        step.setText(String.valueOf(rankBean.getStep()));

        if (isSelf) {
            // The warn icon can appear only on the user's own row, and its flag comes from the
            // bean.
            handlerWarnIcon((LinearLayout) holder.getView(R.id.ll_warn), rankBean.isShowWarnIcon());
        } else {
            holder.getView(R.id.ll_warn).setVisibility(View.GONE);
        }
        LinearLayout llLayout = holder.getView(R.id.sport_like_layout);
        IconFontTextView imgLikeIcon = holder.getView(R.id.img_like_icon);

        LikeView likeIcon = holder.getView(R.id.like_icon);

        TextView likeNum = holder.getView(R.id.like_num);
        FontUtils.changeSystemFace(likeNum);
        likeLayout(rankBean, llLayout, imgLikeIcon, likeIcon, likeNum, position);
    }

    /**
     * 设置运动报告icon
     *
     * @param view
     * @param isShow
     */
    private void handlerWarnIcon(View view, boolean isShow) {
        if (isShow) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSportViewModel != null) {
                        EventBean event = new EventBean(16);
                        mSportViewModel.getEventLiveData().setValue(event);
                    }
                }
            });
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 提取头部背景
     *
     * @param scoreText
     * @param rankBean
     */
    private void dealBgItem(TextView scoreText, RankListBean rankBean) {
        if (scoreText == null || rankBean == null) {
            return;
        }
        FontUtils.changeSystemFace(scoreText);
        SportScore sportScore = rankBean.getScoreBean();
        String strScore = "0";
        if (sportScore != null && !StringUtil.isEmpty(sportScore.getStrScore())) {
            strScore = sportScore.getStrScore();
        }
        String content = ResHelper.getString(R.string.st_sport_score_tody, strScore);
        SpannableString spannableString = new SpannableString(content);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(ResHelper.dpToPx(9));
        spannableString.setSpan(absoluteSizeSpan, content.length() - 1, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        scoreText.setText(spannableString);
    }

    /**
     * 提取'我'的内容
     *
     * @param selfRank
     * @param self
     */
    private void dealSelfRank(TextView selfRank, String self) {
        selfRank.setText(self);
    }

    private HeadRankBean getHead(int rank) {
        // Returns the medal entry for ranks 1, 2 and 3 and null for every other rank, including 0
        // and negative ranks.
        return mHeadMap.containsKey(rank) ? mHeadMap.get(rank) : null;
    }

    /**
     * 初始化勋章数据
     */
    private void initHead() {
        // Capacity 3 matches the three medal ranks. Each entry holds a drawable, gradient start
        // and end colours and a border colour, in that constructor order.
        mHeadMap = new HashMap<>(3);
        mHeadMap.put(1, new HeadRankBean(R.drawable.sport_champion,
                ResHelper.getColor(R.color.first_start_color),
                ResHelper.getColor(R.color.first_end_color),
                ResHelper.getColor(R.color.first_head_color)));

        mHeadMap.put(2, new HeadRankBean(R.drawable.sport_second,
                ResHelper.getColor(R.color.secend_start_color),
                ResHelper.getColor(R.color.secend_end_color),
                ResHelper.getColor(R.color.secend_head_color)));

        mHeadMap.put(3, new HeadRankBean(R.drawable.sport_third,
                ResHelper.getColor(R.color.third_start_color),
                ResHelper.getColor(R.color.third_end_color),
                ResHelper.getColor(R.color.third_head_color)));
    }

    /**
     * 设置点赞区域的状态和点击事件
     *
     * @param likeBean
     * @param llLayout
     * @param iconFontLikeIcon
     * @param likeIcon
     * @param likeNum
     * @param position
     */
    private void likeLayout(final RankListBean likeBean, LinearLayout llLayout, final IconFontTextView iconFontLikeIcon, final LikeView likeIcon, final TextView likeNum, final int position) {
        likeNum.setText(String.valueOf(likeBean.getLikeNum()));
        setLikeTextColor(likeBean, likeNum);
        setFrame(likeBean.isLiked(), iconFontLikeIcon, likeIcon);
        llLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOtherDay) {
                    return;
                }
                if (!NetworkUtil.isNetworkConnected()) {
                    showNetToast();
                    return;
                }
                if (!likeBean.isLiked()) {
                    // The bean is not changed when either view is missing, so the local count is
                    // never raised without being shown.
                    if (likeIcon == null || likeNum == null) {
                        return;
                    }
                    // The static icon is hidden so that only the animated view shows while it
                    // plays.
                    iconFontLikeIcon.setVisibility(View.GONE);
                    likeIcon.playOnce();
                    likeBean.setLiked(true);
                    likeBean.setLikeNum(likeBean.getLikeNum() + 1);
                    likeNum.setText(String.valueOf(likeBean.getLikeNum()));
                    likeEvent(likeBean);
                    likeSameId(likeBean, position);
                    setLikeTextColor(likeBean, likeNum);
                }
            }
        });
    }

    /**
     * Returns null until the user's own row, type 3, has been bound at least once.
     */
    public String getSelfUid() {
        return mSelfUid;
    }

    private void showNetToast() {
        // The toast uses the adapter's context and the shared network error string.
        ToastUtils.show(mContext, ResHelper.getString(R.string.sport_error_tips_network));
    }

    /**
     * Event code 7 carries the liked bean as its args, for the view model to use when it records
     * the like.
     */
    private void likeEvent(RankListBean likeBean) {
        if (mSportViewModel != null) {
            EventBean event = new EventBean(7);
            event.setArgs(likeBean);
            mSportViewModel.getEventLiveData().setValue(event);
        }
    }

    /**
     * Event code 8 is sent when the tips row is tapped.
     */
    private void tipsEvent() {
        if (mSportViewModel != null) {
            EventBean event = new EventBean(8);
            mSportViewModel.getEventLiveData().setValue(event);
        }
    }

    /**
     * Event code 1 is sent when the join button is tapped.
     */
    private void settingsEvent() {
        if (mSportViewModel != null) {
            EventBean event = new EventBean(1);
            mSportViewModel.getEventLiveData().setValue(event);
        }
    }

    /**
     * The same user can appear twice, once as the user's own row and once in the ranked list. This
     * finds the first other index with the same uid and updates only that one. Its liked flag and
     * count are set to match, and that row is refreshed. Every item in the current data is cast to
     * RankListBean.
     */
    private void likeSameId(final RankListBean likeBean, final int position) {
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                String uid = likeBean.getUid();
                for (int index = 0; index < getCurrentDatas().size(); index++) {
                    RankListBean item = (RankListBean) getCurrentDatas().get(index);
                    // The tapped position is skipped because its bean was already updated in the
                    // click handler.
                    if (index != position && uid.equals(item.getUid())) {
                        item.setLiked(true);
                        item.setLikeNum(item.getLikeNum() + 1);
                        LogDebugUtils.logRankList("likeSameId i = " + index);
                        notifyPosition(index);
                        // It stops after the first match, so a third row with the same uid would
                        // not be updated.
                        return;
                    }
                }
            }

        });
    }

    /**
     * Refreshes one row by posting notifyItemChanged through ThreadManager, with its first
     * argument set to 2.
     */
    public void notifyPosition(final int position) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(position);
            }
        });
    }

    /**
     * Progress 0 shows the animation's first frame, which is the unliked look.
     */
    public void setFirstFrame(LikeView likeIcon) {
        if (likeIcon != null) {
            likeIcon.setProgress(0);
        }
    }

    /**
     * Keeps the animated view and the static icon in step with the liked state: liked shows the
     * last frame and hides the icon. When likeView is null neither view is touched, and iconView
     * must not be null whenever likeView is set.
     */
    public void setFrame(boolean isLiked, IconFontTextView iconView, LikeView likeView) {
        if (likeView != null) {
            if (isLiked) {
                setLastFrame(likeView);
                iconView.setVisibility(View.GONE);
            } else {
                setFirstFrame(likeView);
                iconView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Progress 1 shows the animation's final frame, which is the liked look.
     */
    public void setLastFrame(LikeView likeIcon) {
        if (likeIcon != null) {
            likeIcon.setProgress(1);
        }
    }

    /**
     * Liked counts use the button colour and unliked counts use gray. Both branches set a colour,
     * because the view may be recycled.
     */
    private void setLikeTextColor(RankListBean data, TextView mLikeNum) {
        if (data.isLiked()) {
            mLikeNum.setTextColor(ResHelper.getColor(R.color.sport_button_color));
        } else {
            mLikeNum.setTextColor(ResHelper.getColor(R.color.sport_text_gray));
        }
    }

    /**
     * Sets the empty-state height from ListViewUtils.getEmptyHeight for the RecyclerView given to
     * setRecycler. The work runs later through View.post, after the current bind has returned.
     */
    private void initEmptyView(FrameLayout emptyView, TextView desc) {
        emptyView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
                lp.height = ListViewUtils.getEmptyHeight(mRecyclerView);
                emptyView.setLayoutParams(lp);
                FontUtils.changeSystemFace(desc);
            }
        });
    }

    /**
     * Read only when the like area is tapped, so a change takes effect on the next tap without
     * rebinding.
     */
    public void setOtherDay(boolean isOtherDay) {
        this.isOtherDay = isOtherDay;
    }

    /**
     * Must be called before an empty-state row is bound, because the deferred sizing passes this
     * reference on.
     */
    public void setRecycler(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    /**
     * Until this is set, every tap that would send an event does nothing, and multi-broadcast
     * holders receive null.
     */
    public void setSportViewModel(SportViewModel viewModel) {
        this.mSportViewModel = viewModel;
    }
}
