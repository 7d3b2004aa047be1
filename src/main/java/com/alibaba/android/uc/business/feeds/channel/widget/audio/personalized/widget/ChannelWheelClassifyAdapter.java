/*
 * Presents a finite list of ArticleItem as an endlessly repeating horizontal strip. getItemCount
 * reports Integer.MAX_VALUE whenever data exists, and every adapter position is mapped back into
 * the data by modulo. onBindViewHolder passes only the position to convert, which fetches the item
 * itself and styles it against currentSelected. The owning widget sets currentSelected, which
 * repaints the old and new rows, and receives taps through OnItemClickListener as raw adapter
 * positions. After release clears the data and drops the context, convert draws nothing.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.audio.personalized.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.adapter.BaseQuickAdapter;
import com.alibaba.android.uc.base.adapter.BaseViewHolder;
import com.alibaba.android.uc.service.dataservice.audio.album.util.AudioAlbumUtil;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.commonui.base.ui.text.utils.FontSizeUtil;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.ArrayList;

public class ChannelWheelClassifyAdapter<T extends ArticleItem> extends BaseQuickAdapter<T, BaseViewHolder> {

    private ChannelWheelClassifyAdapter.OnItemClickListener itemClickListener;

    private Context context;
    /**
     * Holds a raw adapter position, not a data index, and -1 means nothing is selected. Only that
     * exact row is styled as selected: with 5 items, selecting 10000 highlights 10000 but not its
     * repeat at 10005.
     */
    private int currentSelected = -1;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ChannelWheelClassifyAdapter(Context context){
        super(R.layout.layout_audio_classify_widget, new ArrayList<T>());
        this.context = context;
    }

    /**
     * Wraps the position into the data range, e.g. position 12 with 5 items gives index 2. It
     * returns null on empty data, and also when any exception is raised, after reporting it
     * through AssertUtil.fail.
     */
    private ArticleItem getSafeItem(int position) {
        try {
            if(isDataEmpty()) {
                return null;
            }

            int modPos = position % getDataSize();

            if (getDataSize() > modPos) {
                return getItem(modPos);
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        return null;
    }

    /**
     * 索引按数据长度取余后获取data，无数据时返回null
     */
    ArticleItem getItemAt(int position) {
        // Unlike getSafeItem this has no exception guard; the owning widget uses it to turn its
        // raw positions into items.
        if(getDataSize() == 0) {
            return null;
        }

        return getItem(position % getDataSize());
    }

    boolean isDataEmpty() {
        return CollectionUtil.isEmpty(getItems());
    }

    public int getCurrentSelected() {
        return currentSelected;
    }

    int getDataSize(){
        return getItems() != null ? getItems().size() : 0;
    }

    @Override
    public int getItemCount() {
        int size = getDataSize();
        if (size > 0) {
            // A practically unbounded count lets the widget start far from zero, so the strip can
            // scroll a long way in both directions.
            return Integer.MAX_VALUE;
        } else {
            return 0;
        }
    }

    public void release() {
        clear();
        context = null;
    }

    public void setCurrentSelected(int currentSelected) {
        try {
            int lastSelectedIndex = this.currentSelected;
            this.currentSelected = currentSelected;
            // Setting -1 clears the field but refreshes no rows, so the previously highlighted row
            // keeps its look until it is rebound.
            if (this.currentSelected == -1) {
                return;
            }
            notifyItemChanged(lastSelectedIndex);
            notifyItemChanged(this.currentSelected);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    public void setOnItemClickListener(ChannelWheelClassifyAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, T item, int position) {
        final ArticleItem safeItem = getSafeItem(position);
        if(safeItem == null || context == null) {
            return;
        }

        int viewId = R.id.introduction_channel_name;
        holder.setText(viewId, safeItem.getTitle());
        holder.setTextColor(viewId,
                ResHelper.getColor(position == currentSelected ?
                        R.color.constant_black : R.color.common_default_gray75_color));

        // The selected title is 18dp and the others 16dp, both scaled by the user font scale; at
        // scale 1.2 that gives 21.6 against 19.2.
        holder.setTextSize(viewId, TypedValue.COMPLEX_UNIT_DIP,
                (position == currentSelected? 18 : 16) *
                        FontSizeUtil.getFontScale(context));

        holder.setTextFont(viewId, TypeFaceUtil.getSysTypeface(position == currentSelected ? "DEFAULT_BOLD" : "DEFAULT"));

        final TextView textView = holder.getView(viewId);
        // Measured text plus 20dp on each side, the same padding formula
        // ChannelWheelWidget.selectPosition uses when it computes the centring offset.
        final int layoutWidth = AudioAlbumUtil.measureText(textView) + DisplayUtil.dip2px(20) * 2;
        // The row height scales with the font scale, matching the scaled title size.
        int height = (int) (ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_26) * FontSizeUtil.getFontScale(context));
        holder.setFrameLayoutParams(viewId, new FrameLayout.LayoutParams(layoutWidth, height));

        FrameLayout itemLayout = holder.getView(R.id.classify_item_layout);
        itemLayout.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (itemClickListener != null) {
                    // Passes the raw adapter position captured at bind time, which the widget then
                    // scrolls to.
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        try {
            // The item is passed as null because convert resolves it by modulo; positions run far
            // past the data size.
            convert(holder, null, position);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }
}
