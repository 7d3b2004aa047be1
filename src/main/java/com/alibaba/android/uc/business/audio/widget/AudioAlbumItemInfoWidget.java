/*
 * Shows one statistic of an audio album item as an icon-font glyph next to a text value, both
 * inflated from a layout resource. The caller picks the statistic on each call with a ViewType
 * constant: play count, like count or play length, each with its own icon string. A null item
 * hides the whole widget instead.
 */
package com.alibaba.android.uc.business.audio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.AudioAlbumItem;
import com.alibaba.android.uc.service.dataservice.audio.album.util.AudioAlbumUtil;
import com.alibaba.android.uc.utils.CommonCountUtil;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.time.TimeUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.widget.iconfont.IconFontTextView;

/**
 * 自带显示逻辑
 */
public class AudioAlbumItemInfoWidget extends LinearLayout {

    private TextView dataInfoView;
    private IconFontTextView typeIconView;

    public AudioAlbumItemInfoWidget(Context context) {
        this(context, null);
    }

    public AudioAlbumItemInfoWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioAlbumItemInfoWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating without a parent drops the root's XML layout params, and addView below gives
        // it this LinearLayout's default params instead.
        View root = LayoutInflater.from(context).inflate(R.layout.audio_item_detail_info, null);
        if (root == null) {
            return;
        }

        dataInfoView = (TextView) root.findViewById(R.id.tv_data_info);
        typeIconView = (IconFontTextView) root.findViewById(R.id.icon_font_type);

        // The value text keeps a fixed size and the system default typeface, so it does not follow
        // font-size settings.
        dataInfoView.setEnableChangeFontSize(false);
        dataInfoView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        addView(root);
    }

    /**
     * Visibility is decided here, so a caller hides an entry by passing null. Any non-null item
     * makes the widget visible, even when an unknown viewType then reaches AssertUtil.fail, which
     * changes neither the text nor the icon.
     */
    public void bindViewData(AudioAlbumItem audioItem, int viewType) {
        if (audioItem == null) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);
        // When the global preference audio_item_super_num is true, each bind replaces the counts
        // with AudioAlbumUtil.generateMockRandomNum(10000L, 1000000000L) and the length with the
        // fixed string 99:59:59. Otherwise the item's own fields are used.
        boolean superNumSwitch = PreferencesUtils.getGlobalInstance().getBoolean("audio_item_super_num", false);
        if (viewType == ViewType.LIKE) {
            dataInfoView.setText(CommonCountUtil.format(superNumSwitch ? AudioAlbumUtil.generateMockRandomNum(10000L, 1000000000L) : audioItem.likeCount));
            typeIconView.setText(ResHelper.getString(R.string.icon_Y_like));
        } else if (viewType == ViewType.PLAY) {
            dataInfoView.setText(CommonCountUtil.format(superNumSwitch ? AudioAlbumUtil.generateMockRandomNum(10000L, 1000000000L) : audioItem.playCount));
            typeIconView.setText(ResHelper.getString(R.string.icon_Y_podcast1));
        } else if (viewType == ViewType.LENGTH) {
            dataInfoView.setText(superNumSwitch ? "99:59:59" : TimeUtil.timeFormat(audioItem.playLength));
            typeIconView.setText(ResHelper.getString(R.string.icon_Y_time));
        } else {
            AssertUtil.fail("未知类型，请检查代码");
        }
    }

    /**
     * Int constants passed as bindViewData's viewType; any other value falls through to the
     * assertion branch.
     */
    public interface ViewType {
        int PLAY = 0;
        int LIKE = 1;
        int LENGTH = 2;
    }

}
