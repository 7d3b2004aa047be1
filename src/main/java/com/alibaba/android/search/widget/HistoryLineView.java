/*
 * Builds one horizontal row of search-history chips from the front of a caller's list and consumes
 * the items it places. initView sets the row's layout and padding and computes the minimum and
 * maximum chip widths from the screen width. inflateLine then inflates, measures and width-clamps
 * each item, adding chips while the row still has room. Placed items are removed from the caller's
 * list, so passing the same list to successive rows spreads the items across them. The two width
 * bounds are static, so all instances share the values written by the most recent initView.
 */
package com.alibaba.android.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.HighlightUtil;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.search.R;
import com.alibaba.android.search.SearchUserIconObject;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.service.SearchHistoryManager;
import com.alibaba.android.search.utils.SearchUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Iterator;
import java.util.List;

public class HistoryLineView extends LinearLayout {

    private static transient /* synthetic */ IpChange $ipChange;
    // 通过位置来判断是否需要leftMargin
    private int addedCount = 0;

    /**
     * Shared by all instances. It is the lower clamp for a chip's width, and inflateLine also
     * stops once the remaining row width falls below it.
     */
    private static int minItemWidth = 0;

    /**
     * Upper clamp for a single chip, about half the usable screen width. It is also the AT_MOST
     * bound used when measuring each chip.
     */
    private static int maxItemWidth = 0;

    public HistoryLineView(Context context) {
        super(context);
        initView(context);
    }

    public HistoryLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HistoryLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // When the runtime reports support for this key, the call goes to $ipChange with the same
        // arguments and the local body does not run; every method below opens with the same guard.
        if (AndroidInstantRuntime.support($ipChange, "57887")) {
            $ipChange.ipc$dispatch("57887", new Object[]{this, context});
            return;
        }
        // The 16dp bottom padding spaces this row from whatever row is stacked below it.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setPadding(0, 0, 0, AndTools.dp2px(getContext(), 16));
        setOrientation(LinearLayout.HORIZONTAL);
        minItemWidth = AndTools.dp2px(context, 56);
        // Example: a 1080px screen at density 3 gives 40dp = 120px and 10dp = 30px, so
        // maxItemWidth = (1080 - 120 - 30) / 2 = 465px.
        maxItemWidth = (AndTools.getScreenWidth(context) - AndTools.dp2px(context, 40) - AndTools.dp2px(getContext(), 10)) / 2;
    }

    public void inflateLine(List<SearchHistoryManager.HistoryItem> historyItemList, OnClickListener onClickListener) {
        if (AndroidInstantRuntime.support($ipChange, "57877")) {
            $ipChange.ipc$dispatch("57877", new Object[]{this, historyItemList, onClickListener});
            return;
        }
        // A null or empty list adds no chips and leaves the list untouched.
        if (historyItemList == null || historyItemList.isEmpty()) {
            return;
        }
        // 计算最大剩余空间width
        // 由于有margin与padding的存在，最多只能放2个
        int leftWidth = maxItemWidth * 2;
        for (Iterator<SearchHistoryManager.HistoryItem> iterator = historyItemList.iterator();
                iterator.hasNext(); ) {
            // This check runs before next(), so the item that would not fit is not consumed and
            // stays in the list for the next row.
            if (leftWidth < minItemWidth) {
                break;
            }
            SearchHistoryManager.HistoryItem item = iterator.next();
            // Null items and items without a model are skipped before iterator.remove is reached,
            // so they stay in the caller's list.
            if (item == null) {
                continue;
            }
            BaseModel model = item.model;
            if (model == null) {
                continue;
            }

            LayoutInflater inflater = LayoutInflater.from(getContext());
            // The view is inflated with no parent, so the root's XML layout params are dropped;
            // explicit params are set below before addView.
            View v = inflater.inflate(R.layout.item_search_history, null);
            AvatarImageView avatar = (AvatarImageView) v.findViewById(R.id.avatar);
            TextView name = (TextView) v.findViewById(R.id.display_name);
            if (model.getModelType() == BaseModel.ModelType.Msg) {
                name.setText(model.getKeyword());
                avatar.setVisibility(View.GONE);
                v.setPadding(AndTools.dp2px(getContext(), 8), AndTools.dp2px(getContext(), 6), AndTools.dp2px(getContext(), 8), AndTools.dp2px(getContext(), 7));
            } else {
                List<SearchUserIconObject> avatars = model.getAvatar();
                // A null or empty avatar list clears the avatar. Exactly one entry sets it and
                // adds the right-bottom badge. With more than one entry, the avatar keeps its
                // inflated state.
                if (avatars == null || avatars.size() <= 0) {
                    avatar.setAvatar(null, null);
                } else if (avatars.size() == 1) {
                    SearchUtils.setAvatar(avatar, avatars.get(0), null);
                    model.fillAvatarRightBottomIconRes(avatar);
                }
                name.setText(HighlightUtil.getRealString(model.getName()));
                v.setPadding(AndTools.dp2px(getContext(), 4), AndTools.dp2px(getContext(), 4), AndTools.dp2px(getContext(), 8), AndTools.dp2px(getContext(), 4));
            }

            int childWidthSpec = MeasureSpec.makeMeasureSpec(maxItemWidth, MeasureSpec.AT_MOST);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
            v.measure(childWidthSpec, childHeightSpec);
            int measuredWidth = v.getMeasuredWidth();
            // The measured width is clamped into [minItemWidth, maxItemWidth]. Example with min
            // 168px and max 465px: 120 becomes 168, 300 stays 300, and 600 becomes 465.
            int targetWidth = (measuredWidth > maxItemWidth) ? maxItemWidth : (measuredWidth < minItemWidth) ? minItemWidth : measuredWidth;
            // A chip wider than the space left ends the row without removing its item, so that
            // item leads the next row.
            if (targetWidth > leftWidth) {
                break;
            }
            v.setTag(item);
            v.setOnClickListener(onClickListener);
            final LayoutParams layoutParams = new LayoutParams(targetWidth, LayoutParams.WRAP_CONTENT);
            // addedCount persists across inflateLine calls on this instance. A second call
            // therefore gives even its first chip the 8dp margin.
            if (addedCount != 0) {
                layoutParams.leftMargin = AndTools.dp2px(getContext(), 8);
            }
            v.setLayoutParams(layoutParams);
            addView(v);
            addedCount++;
            leftWidth -= targetWidth;
            // This consumes the item from the caller's list. The list's iterator must support
            // remove.
            iterator.remove();
        }
    }
}
