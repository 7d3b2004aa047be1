/*
 * Binds the parts shared by every live-room speech row in a RecyclerView. onBindView styles the
 * row from mThemeConfig: the user name, publish time, separator lines, content text and pinned
 * tag. onBindData fills the nickname, relative publish time, pinned-tag visibility and separator
 * visibility by position, and loads the avatar. setThemeConfig must run before onBindView, because
 * mThemeConfig is read there without a null check. Clicks and long clicks on bound views go to
 * dispatchers, with this binder passed as the source.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.speech.itembinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.view.recyclerview.AbsRecyclerViewItemBinder;
import com.alibaba.android.uc.base.view.recyclerview.BaseViewHolder;
import com.alibaba.android.uc.business.liveroom.tabcontent.model.speech.dto.LiveSpeechDTO;
import com.alibaba.android.uc.business.liveroom.theme.LiveRoomSpeechThemeConfig;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import unnamed.ItemViewClickDispatcher;
import unnamed.ItemViewLongClickDispatcher;

public abstract class BaseSpeechItemBinder extends AbsRecyclerViewItemBinder<LiveSpeechDTO>
    implements BaseViewHolder.OnViewClickListener<LiveSpeechDTO>,
               BaseViewHolder.OnViewLongClickListener<LiveSpeechDTO> {

    /**
     * Holds the colors and pinned-tag drawable used in onBindView; it stays null until
     * setThemeConfig assigns it.
     */
    protected LiveRoomSpeechThemeConfig mThemeConfig;

    @Override
    public void onBindView(@NonNull RecyclerView parent, @NonNull BaseViewHolder<LiveSpeechDTO> holder) {
        // 设置用户名字颜色
        holder.setTextColor(R.id.tv_user_name, mThemeConfig.useNameColor);

        // 设置发布时间颜色
        holder.setTextColor(R.id.tv_publish_time, mThemeConfig.publishTimeColor);

        // 设置发布者区域上下割线颜色
        holder.setBackgroundColor(R.id.top_line, mThemeConfig.topLineColor);
        holder.setBackgroundColor(R.id.bottom_line, mThemeConfig.bottomLineColor);

        // 设置发布内容颜色
        holder.setTextColor(R.id.tv_content, mThemeConfig.contentColor);
        // 显式设置内容字体
        holder.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"), R.id.tv_content);

        // 设置“置顶”标记: 文字颜色以及左侧图标
        TextView topFlag = (TextView) holder.getView(R.id.tv_top_flag);
        // The pinned tag is styled only when getView returns a TextView for it.
        if (topFlag != null) {
            topFlag.setTextColor(mThemeConfig.topFlagFontColor);
            // The theme drawable goes on the left of the tag text, sized to its intrinsic bounds.
            topFlag.setCompoundDrawablesWithIntrinsicBounds(ResHelper.getDrawable(mThemeConfig.topFlagDrawable), null,
                                                            null, null);
        }
    }

    public void setThemeConfig(LiveRoomSpeechThemeConfig mThemeConfig) {
        this.mThemeConfig = mThemeConfig;
    }

    public void onBindData(@NonNull BaseViewHolder<LiveSpeechDTO> holder, @NonNull LiveSpeechDTO data, int position, int adapterDataCount) {
        holder.setText(R.id.tv_user_name, data.getNickName());
        holder.setText(R.id.tv_publish_time, SpeechItemUtils.formatRelativeTime(data.getGmtCreateMillis()));

        // 置顶UI
        holder.setVisibility(R.id.tv_top_flag, data.getTopStatus() == 1 ? View.VISIBLE : View.GONE);

        // INVISIBLE keeps the line's space, so row height stays the same; with 5 items, position 0
        // hides its top line and position 4 hides its bottom line.
        holder.setVisibility(R.id.top_line, position == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.setVisibility(R.id.bottom_line, position == adapterDataCount-1 ? View.INVISIBLE : View.VISIBLE);

        ImageView iv_user_avatar = (ImageView) holder.getView(R.id.iv_user_avatar);
        // The avatar is requested as a 28dp square converted to pixels, with transform 1 passed to
        // the image loader.
        int spWidth = ResHelper.dpToPxI(28.0F);
        SpeechItemUtils.loadPicture(iv_user_avatar,
                                    new LiveSpeechDTO.ImageDTO(data.getAvatar(), spWidth, spWidth),
                                    1);
    }

    @Override
    public void onViewClickListener(View view, int viewType, LiveSpeechDTO data) {
        // Forwards to the shared dispatcher; subclasses call super and then add their own
        // handling.
        ItemViewClickDispatcher.onViewClickListener(this, view, viewType, data);
    }


    @Override
    public void onViewLongClickListener(View view, int viewType, LiveSpeechDTO data) {
        ItemViewLongClickDispatcher.onViewLongClickListener(this, view, viewType, data);
    }
}
