/*
 * A playlist row showing a rounded cover image, title, performer and duration from a PlayItem.
 * Selection is kept in a plain field and shown only through the title colour. setPaddingTopEnable
 * adds an optional top padding. setState and showDivider do nothing beyond their dispatch check,
 * and the row has no delete button or observer. The layout is inflated and styled once in the
 * constructor, and setData then fills and sizes the fields for each item.
 */
package com.alibaba.android.uc.service.audio.detail.view.playlist;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.framework.ui.widget.roundedimageview.RoundedImageView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.time.TimeUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.imageknife.entry.ImageKnife;

public class AudioPlaylistItemView extends FrameLayout implements IAudioPlayListItemView {

    private static transient IpChange $ipChange;

    private RoundedImageView coverView;
    private TextView titleView;
    private TextView performerView;
    private TextView durationView;
    /**
     * The only record of selection; getSelected returns it and setSelected writes it.
     */
    private boolean selected = false;


    public AudioPlaylistItemView(@NonNull Context context) {
        super(context);
        // Attached to this FrameLayout, so findViewById below searches the inflated children.
        LayoutInflater.from(context).inflate(R.layout.audio_play_list_item, this, true);

        coverView = (RoundedImageView) findViewById(R.id.audio_play_item_avatar);
        // The cover gets rounded corners, a border tinted gray at the alpha_10 level with width
        // 1.0, and CENTER_INSIDE scaling so the whole image fits the box.
        coverView.mutateBackground(true);
        coverView.setCornerRadius(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3));
        coverView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        coverView.setBorderColor(ResHelper.getColor(R.integer.alpha_10, R.color.common_default_gray_color));
        coverView.setBorderWidth(1.0F);

        titleView = findViewById(R.id.audio_play_item_title);
        titleView.setEnableChangeFontSize(true);
        // setData later overrides this title size with infoflow_common_dimen_16.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_audio_detail_playlist_item_title_text_size));
        performerView = findViewById(R.id.audio_play_item_performer);
        performerView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        performerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_audio_detail_playlist_item_sub_title_text_size));
        durationView = findViewById(R.id.audio_play_item_duration);
        durationView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        durationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_audio_detail_playlist_item_sub_title_text_size));
    }

    @Override
    public boolean getSelected() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94127")) {
            return (Boolean) change.ipc$dispatch("94127", new Object[]{this});
        } else {
            // The field is returned because, unlike the other row, no child view holds selection
            // here.
            return selected;
        }
    }

    @Override
    public void setData(PlayItem item, int position) {
        // When a replacement is registered under this method's id, the call goes to it and the
        // body is skipped; each method here follows this pattern.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94128")) {
            change.ipc$dispatch("94128", new Object[]{this, item, position});
            return;
        }
        // A null item returns early and leaves the previous row content in place.
        if (item == null) {
            return;
        }
        titleView.setText(item.name);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16));
        // MUSIC items allow two title lines; any other business is cut to one.
        if (item.business == Business.MUSIC) {
            titleView.setMaxLines(2);
        } else {
            titleView.setMaxLines(1);
        }
        performerView.setText(item.performers);
        durationView.setText(TimeUtil.timeFormat(item.duration));
        // Texts are set before the visibility checks, so a duration of 0 is still formatted but
        // hidden, and an empty performer string hides that line.
        performerView.setVisibility(StringUtil.isNotEmpty(item.performers) ? VISIBLE : GONE);
        durationView.setVisibility(item.duration <= 0 ? GONE : VISIBLE);
        // The same small default cover serves as both placeholder and error image, so a missing or
        // failed URL still shows a cover.
        ImageKnife.with(getContext()).url(item.cover)
                .placeholder(R.drawable.st_audio_detail_cover_default_small)
                .errorholder(R.drawable.st_audio_detail_cover_default_small)
                .into(coverView);
    }

    @Override
    public void setPaddingTopEnable(boolean enable) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94129")) {
            change.ipc$dispatch("94129", new Object[]{this, enable});
            return;
        }
        // Only the top padding varies, and left, right and bottom are forced to 0, which replaces
        // any padding from the layout.
        setPadding(0, enable ?
                ResHelper.getDimenInt(R.dimen.st_audio_detail_playlist_item_extra_padding_top) : 0, 0, 0);
    }

    @Override
    public void setSelected(boolean selected) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94130")) {
            change.ipc$dispatch("94130", new Object[]{this, selected});
            return;
        }
        this.selected = selected;
        // Selected rows get a red title, others black, matching AudioPlayListItemView2.
        titleView.setTextColor(
                ResHelper.getColor(selected ? R.color.common_default_red_color :
                        R.color.common_default_black_color));
    }

    @Override
    public void setState(int state) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94131")) {
            // Playback state has no visual effect in this row.
            change.ipc$dispatch("94131", new Object[]{this, state});
        }
    }

    @Override
    public void showDivider(boolean showDivider) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94132")) {
            // This row has no divider view, so the flag is ignored.
            change.ipc$dispatch("94132", new Object[]{this, showDivider});
        }
    }
}
