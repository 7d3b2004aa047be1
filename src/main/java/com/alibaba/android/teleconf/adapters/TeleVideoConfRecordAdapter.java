/*
 * Feeds a RecyclerView of video conference records, where each TeleVideoConfRecordObject's mType
 * picks the row: 1 renders a section title, 3 a load-more or loading row, and any other value a
 * conference card. onCreateViewHolder and onBindViewHolder use the same type mapping. Each
 * holder's setContent copies the bound record into its views, while click listeners created once
 * report that record to the single OnRecordItemListener set on the adapter. When attached, the
 * adapter installs a StarDecoration that paints the first visible row's mHeadTitle as a header
 * pinned to the top, and pushes it up as the next title row scrolls in.
 */
package com.alibaba.android.teleconf.adapters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.data.TeleVideoConfRecordObject;
import com.alibaba.android.teleconf.utils.ConfDateUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.List;

/**
 * 视频会议记录Adapter
 */
public class TeleVideoConfRecordAdapter extends BaseRecyclerViewAdapter<TeleVideoConfRecordObject> {
    /**
     * Read by the holders at click time, so it may be set or replaced after rows are bound; while
     * it is null, tap callbacks are skipped.
     */
    private OnRecordItemListener recordItemListener;

    /**
     * Created on the first attach and kept afterwards, so the same instance can be removed and
     * added again.
     */
    private StarDecoration starDecoration;

    public TeleVideoConfRecordAdapter(Context context) {
        super(context);
    }

    /**
     * Header text for the decoration. Returns null when pos is out of range, including the -1 that
     * findFirstVisibleItemPosition gives when nothing is visible, or when the item's mHeadTitle is
     * null.
     */
    @Nullable
    private String getHeadTitle(int pos) {
        TeleVideoConfRecordObject object = getItem(pos);
        return object != null ? object.mHeadTitle : null;
    }

    /**
     * Bounds-checked lookup that returns null instead of throwing: with an error log for an index
     * outside mInfoList, and silently when the list is unset. Callers fall back to the base class
     * or skip work on null.
     */
    private TeleVideoConfRecordObject getItem(int pos) {
        if (mInfoList != null) {
            if (pos >= 0 && pos < mInfoList.size()) {
                return mInfoList.get(pos);
            } else {
                LogUtil.logE("TeleVideoConfRecordAdapter", "pos out of mInfoList indexes");
            }
        }
        return null;
    }

    /**
     * True only for a row of type 1; out-of-range positions get their type from the base class
     * through getItemViewType.
     */
    private boolean isTitleAt(int pos) {
        return getItemViewType(pos) == 1;
    }

    /**
     * Type 2 rows take their id from the hash of mConfType + mConfId, so distinct objects with
     * equal values share an id. Other rows use the object's own hashCode, and missing items defer
     * to the base class.
     */
    @Override
    public long getItemId(int pos) {
        TeleVideoConfRecordObject object = getItem(pos);
        if (object != null) {
            if (object.mType == 2) {
                return (object.mConfType + object.mConfId).hashCode();
            } else {
                return object.hashCode();
            }
        }
        return super.getItemId(pos);
    }

    /**
     * The view type is mType itself, so new values must fit the 1 / 3 / other mapping in
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int pos) {
        TeleVideoConfRecordObject object = getItem(pos);
        if (object != null) {
            return object.mType;
        }
        return super.getItemViewType(pos);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        if (starDecoration == null) {
            starDecoration = new StarDecoration(recyclerView.getContext());
        }
        // Removing first keeps a single copy of the decoration when the adapter is attached again
        // to the same RecyclerView; otherwise addItemDecoration would stack another one and the
        // header would be painted twice.
        recyclerView.removeItemDecoration(starDecoration);
        recyclerView.addItemDecoration(starDecoration);
    }

    /**
     * Static because it never reads the adapter's listener. It uses the same createFZTEYS typeface
     * that StarDecoration paints the pinned header with.
     */
    public static class TitleViewHolder extends BaseViewHolder {
        final TextView titleView;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_item_title);
            titleView.setTypeface(TypeFaceUtil.createFZTEYS(titleView.getContext()));
        }

        void setContent(TeleVideoConfRecordObject object) {
            if (object == null) {
                LogUtil.logW("TeleVideoConfRecordAdapter", "TitleViewHolder setContent object is null!");
                return;
            }
            titleView.setText(object.mHeadTitle);
        }
    }

    /**
     * Inner class so its listeners can read recordItemListener. The record field is reassigned on
     * every bind, and the listeners built once in the constructor act on whichever record is bound
     * at click time.
     */
    public class ConfViewHolder extends BaseViewHolder {
        final TextView titleView;
        final TextView timeView;
        final TextView intoConfView;
        final TextView rightArrowView;
        final View dividerView;

        int screenWidth;

        TeleVideoConfRecordObject record;

        public ConfViewHolder(@NonNull View itemView) {
            super(itemView);

            dividerView = itemView.findViewById(R.id.v_item_divider);
            titleView = itemView.findViewById(R.id.tv_item_title);
            timeView = itemView.findViewById(R.id.tv_item_time);
            intoConfView = itemView.findViewById(R.id.tv_item_into_conf);
            rightArrowView = itemView.findViewById(R.id.ift_item_right_arrow);

            // 进入直播监听
            intoConfView.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (recordItemListener != null && record != null) {
                        recordItemListener.onIntoConf(record);
                    }
                }
            });

            // Measured once per holder and reused for the title width in every setContent.
            screenWidth = AndTools.getScreenWidth(itemView.getContext());

            // 会议卡片监听(进入详情页面)
            itemView.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Routes a tap by state: reserved records open the reserved detail, history
                    // records open the history detail, and a record that is neither does nothing
                    // here.
                    if (recordItemListener != null && record != null) {
                        if (record.isReservedConf()) {
                            recordItemListener.onReservedDetail(record);
                        } else if (record.isHistoryConf()) {
                            recordItemListener.onHistoryDetail(record);
                        }
                    }
                }
            });

            // 长按删除记录
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (recordItemListener != null && record != null) {
                        if (record.isHistoryConf()) {
                            recordItemListener.onDeleteRecord(record);
                        }
                    }
                    // Returns true even when nothing is deleted, so every long press is consumed
                    // and never falls through to the tap listener.
                    return true;
                }
            });
        }

        void setContent(TeleVideoConfRecordObject object) {
            // Stored before the null check, so a null bind clears the previous record and the
            // listeners stop reporting it.
            record = object;
            if (record == null) {
                LogUtil.logW("TeleVideoConfRecordAdapter", "ConfViewHolder setContent object is null!");
                return;
            }

            // 分割线
            boolean showDivider = record.mIsLast && record.mConfType != 3;
            dividerView.setVisibility(showDivider ? View.VISIBLE : View.GONE);

            // 可用标题宽度
            int maxTxtWidth;
            Context context = itemView.getContext();
            // Running cards reserve 150dp beside the title and other cards 100dp. For example, at
            // 1080px width and 3px per dp, a running card's title gets 1080 - 450 = 630px before
            // ellipsizing.
            if (record.isRunningConf()) {
                maxTxtWidth = screenWidth - AndTools.dp2px(context, 150);
            } else {
                maxTxtWidth = screenWidth - AndTools.dp2px(context, 100);
            }
            // 此时可能是历史记录、已预定未开始会议或者已开始视频会议
            String rawTitle = record.getConfTitle();
            if (!TextUtils.isEmpty(rawTitle)) {
                // Only the raw title is shortened and the member count is appended afterwards, so
                // the count is never cut off; the full text can therefore be wider than
                // maxTxtWidth.
                rawTitle = TextUtils.ellipsize(rawTitle, titleView.getPaint(), maxTxtWidth, TextUtils.TruncateAt.END).toString();
                // 参会人数达到100时显示99+
                String participant = record.mCalleeCount >= 100 ? "99+" : "" + record.mCalleeCount;
                // For example, 150 callees give "99+" and 42 give "42" inside the bracketed count
                // string.
                String title = rawTitle + " " + ResHelper.getString(R.string.st_conference_members_count_brackets, participant);
                titleView.setText(title);
            } else {
                titleView.setText(null);
            }

            StringBuilder descBuilder = new StringBuilder();

            if (record.isRunningConf()) {
                // A non-positive duration is written back into the record as 1, so a running card
                // shows at least one minute.
                if (record.mDuration <= 0) {
                    record.mDuration = 1;
                }
                // Ceiling division by 60: 61 gives 1 + 1 = 2, 120 gives 2 + 0 = 2, and the clamped
                // 1 gives 0 + 1 = 1.
                long durationMinute = record.mDuration / 60 + (record.mDuration % 60 == 0 ? 0 : 1);
                // 已经开始的会议，显示已进行了多久(min)
                descBuilder.append(ResHelper.getString(R.string.st_conference_running_x_minute, durationMinute));
            } else {
                // 历史/未开始显示时间段
                String start = ConfDateUtil.formatNotifyDate2(record.mStartTime * 1000L) + " " + ConfDateUtil.formatNotifyTimeInMinute(record.mStartTime * 1000L);
                // Times are multiplied by 1000L, so the product is computed as a long. Only the
                // start carries a date, giving "date start~end".
                String end = ConfDateUtil.formatNotifyTimeInMinute(record.mEndTime * 1000L);
                descBuilder.append(start + "~" + end);
            }
            // 非历史[已预定/进行中] 并且有会议码情况下，显示
            if (!record.isHistoryConf() && !TextUtils.isEmpty(record.mConfCode)) {
                // 会议码
                String confCode = ResHelper.getString(R.string.st_conference_into_conf_code_mh_simple) + record.mConfCode;
                descBuilder.append(" ");
                descBuilder.append(confCode);
            }
            timeView.setText(descBuilder);
            // The into-conf button and the right arrow never show together: running cards show the
            // button, all other cards the arrow.
            intoConfView.setVisibility(record.isRunningConf() ? View.VISIBLE : View.GONE);
            rightArrowView.setVisibility(record.isRunningConf() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Row for type 3 items. Taps request more data only when mAutoMore is false, so rows flagged
     * for automatic loading ignore taps.
     */
    public class MoreViewHolder extends BaseViewHolder {
        final ConstraintLayout loadingLayout;
        final ConstraintLayout loadMoreLayout;
        final View dividerView;

        TeleVideoConfRecordObject record;

        public MoreViewHolder(@NonNull View itemView) {
            super(itemView);

            loadingLayout = itemView.findViewById(R.id.cl_item_loading);
            loadMoreLayout = itemView.findViewById(R.id.cl_item_load_more);
            dividerView = itemView.findViewById(R.id.v_item_divider);

            itemView.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (recordItemListener != null && record != null && !record.mAutoMore) {
                        recordItemListener.onLoadMore(record);
                    }
                }
            });
        }

        void setContent(TeleVideoConfRecordObject object) {
            record = object;
            if (record == null) {
                LogUtil.logW("TeleVideoConfRecordAdapter", "MoreViewHolder setContent object is null!");
                return;
            }

            dividerView.setVisibility(record.mAutoMore ? View.GONE : View.VISIBLE);

            // INVISIBLE rather than GONE keeps both layouts in the measured height, so the row
            // does not resize when switching between loading and the prompt. The prompt shows only
            // when neither mLoading nor mAutoMore is set.
            loadingLayout.setVisibility(record.mLoading ? View.VISIBLE : View.INVISIBLE);
            loadMoreLayout.setVisibility((record.mLoading || record.mAutoMore) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Paints in onDrawOver, after the children, so the white header covers the rows scrolled
     * beneath it. Its dp sizes are converted to pixels once in the constructor.
     */
    public static class StarDecoration extends RecyclerView.ItemDecoration {
        private final Paint backgroundPaint;
        private final Paint textPaint;

        private final int headerHeight, textMarginStart, textOffsetY;

        public StarDecoration(Context context) {
            // header height:45dp
            headerHeight = AndTools.dp2px(context, 45);
            // pull start:18dp
            textMarginStart = AndTools.dp2px(context, 18);
            // Baseline of the header text, 30dp below the header's top edge, which places the 18dp
            // text inside the 45dp band.
            textOffsetY = AndTools.dp2px(context, 30);

            backgroundPaint = new Paint();
            backgroundPaint.setColor(Color.WHITE);
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(AndTools.dp2px(context, 18));
            textPaint.setColor(Color.parseColor("#FF212228"));
            textPaint.setTypeface(TypeFaceUtil.createFZTEYS(context));
        }

        @Override
        public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDrawOver(c, parent, state);

            // 仅在本Adapter与线性布局下绘制吸顶标题
            if (!(parent.getAdapter() instanceof TeleVideoConfRecordAdapter)) {
                return;
            }
            if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
                return;
            }

            TeleVideoConfRecordAdapter adapter = (TeleVideoConfRecordAdapter) parent.getAdapter();
            LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
            // When nothing is visible this is -1; getHeadTitle then returns null and nothing is
            // drawn.
            int currentPosition = manager.findFirstVisibleItemPosition();
            String headTitle = adapter.getHeadTitle(currentPosition);
            if (headTitle == null) {
                return;
            }
            // Null when the position has no laid-out holder, in which case the header is skipped
            // for this frame.
            RecyclerView.ViewHolder holder = parent.findViewHolderForAdapterPosition(currentPosition);
            if (holder == null) {
                return;
            }

            View currentView = holder.itemView;
            int left = parent.getPaddingLeft(), right = parent.getWidth() - parent.getPaddingRight(),
                top = parent.getPaddingTop();

            // A title row directly below the first visible row is what triggers the push-up
            // effect.
            boolean subTitle = adapter.isTitleAt(currentPosition + 1);
            // View距 RecyclerView Top 的距离
            int currentBottomOnTop = currentView.getBottom() - parent.getPaddingTop();
            // Offset is how far the next title has intruded. With headerHeight 135px and the
            // current row's bottom 100px below the top padding, offset = 35: the band shrinks to
            // 100px and the text rises 35px. Without a following title, offset stays 0.
            int offset = subTitle && currentBottomOnTop <= headerHeight ? headerHeight - currentBottomOnTop : 0;
            c.drawRect(left, top, right, top + headerHeight - offset, backgroundPaint);
            c.save();
            // Clipping to the shrunken band keeps the raised text off the incoming title row; save
            // and restore limit the clip to this header.
            c.clipRect(left, top, right, top + headerHeight - offset);
            c.drawText(headTitle, left + textMarginStart, top - offset + textOffsetY, textPaint);
            c.restore();
        }
    }

    /**
     * Called from the conference and load-more holders with the record bound at click time, which
     * they have already checked is not null.
     */
    public interface OnRecordItemListener {
        /**
         * 长按删除记录
         *
         * @param object 模型
         */
        void onDeleteRecord(@NonNull TeleVideoConfRecordObject object);

        /**
         * 跳转历史会议详情
         *
         * @param object 模型
         */
        void onHistoryDetail(@NonNull TeleVideoConfRecordObject object);

        /**
         * 跳转未开始的预定会议详情
         *
         * @param object 模型
         */
        void onReservedDetail(@NonNull TeleVideoConfRecordObject object);

        /**
         * 进入视频会议
         *
         * @param object 模型
         */
        void onIntoConf(@NonNull TeleVideoConfRecordObject object);

        /**
         * 加载更多数据
         *
         * @param object 模型
         */
        void onLoadMore(@NonNull TeleVideoConfRecordObject object);
    }

    @Override
    @NonNull
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 1 and 3 get dedicated layouts; every other value, including 2, becomes a
        // conference card, matching the casts in onBindViewHolder.
        if (viewType == 1) {
            View viewTitle = LayoutInflater.from(mContext).inflate(R.layout.layout_conf_video_record_item_title, parent, false);
            return new TitleViewHolder(viewTitle);
        } else if (viewType == 3) {
            View viewMore = LayoutInflater.from(mContext).inflate(R.layout.layout_conf_video_record_item_more, parent, false);
            return new MoreViewHolder(viewMore);
        } else {
            View viewConf = LayoutInflater.from(mContext).inflate(R.layout.layout_conf_video_record_item_conf, parent, false);
            return new ConfViewHolder(viewConf);
        }
    }

    /**
     * 设置监听事件
     *
     * @param listener 监听事件
     */
    public void setOnRecordItemListener(OnRecordItemListener listener) {
        this.recordItemListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        TeleVideoConfRecordObject object = getItem(position);
        // The casts below hold only while getItemViewType for this position returns the type the
        // holder was created for.
        int type = getItemViewType(position);
        if (type == 1) {
            TitleViewHolder vh = (TitleViewHolder) holder;
            vh.setContent(object);
        } else if (type == 3) {
            MoreViewHolder moreViewHolder = (MoreViewHolder) holder;
            moreViewHolder.setContent(object);
        } else {
            ConfViewHolder vh = (ConfViewHolder) holder;
            vh.setContent(object);
        }
    }

    /**
     * 刷新所有加载更多类型的item
     */
    public void updateLoadItem() {
        // Rebinds every type 3 row in place through notifyItemChanged, so its loading and
        // load-more views are redrawn from the current record fields without touching other rows.
        LogUtil.logD("TeleVideoConfRecordAdapter", "showLoadItem count = " + getItemCount());
        if (mInfoList == null) {
            return;
        }
        for (int i = 0; i < getItemCount(); i++) {
            TeleVideoConfRecordObject object = getItem(i);
            if (object != null && object.mType == 3) {
                notifyItemChanged(i);
            }
        }
    }
}
