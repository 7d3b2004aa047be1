/*
 * A small horizontal view holding an icon-font glyph, a 2-dimen gap and a single-line value, all
 * gray at the 12 dimen size. bindViewData fills it from an EpisodeAnthologyVideoItem for one of
 * the ViewType kinds, choosing which field to format and which icon string to show. Binding null
 * hides the whole view.
 */
package com.alibaba.android.uc.business.bailing.anthology;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.utils.CommonCountUtil;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.time.TimeUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.widget.iconfont.IconFontTextView;

public class ImmersiveEpisodeAnthologyItemInfo extends LinearLayout {
    private TextView valueText;
    private IconFontTextView iconText;

    /**
     * These are the kind codes passed as the second argument of bindViewData. The branches there
     * compare against the literals 0, 1 and 2, so these values must stay in step with them.
     */
    public interface ViewType {
        public static final int LENGTH = 2;
        public static final int LIKE = 1;
        public static final int PLAY = 0;
    }

    public ImmersiveEpisodeAnthologyItemInfo(Context context) {
        this(context, null);
    }

    public ImmersiveEpisodeAnthologyItemInfo(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ImmersiveEpisodeAnthologyItemInfo(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(0);
        setGravity(Gravity.CENTER_VERTICAL);
        this.iconText = new IconFontTextView(context);
        this.iconText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
        this.iconText.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        this.iconText.setIncludeFontPadding(false);
        this.iconText.setGravity(Gravity.CENTER_VERTICAL);
        addView(this.iconText, new ViewGroup.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12)));
        // A fixed 2-dimen horizontal gap between the icon and the value.
        addView(new Space(context), new ViewGroup.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2), 0));
        this.valueText = new TextView(context);
        this.valueText.setEnableChangeFontSize(false);
        this.valueText.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        this.valueText.setIncludeFontPadding(false);
        this.valueText.setGravity(Gravity.CENTER_VERTICAL);
        this.valueText.setMaxLines(1);
        this.valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
        this.valueText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        addView(this.valueText);
    }

    /**
     * Binding null sets GONE and returns before touching the texts. The old icon and value stay
     * until a later visible bind overwrites them.
     */
    public void bindViewData(EpisodeAnthologyVideoItem episodeAnthologyVideoItem, int i) {
        if (episodeAnthologyVideoItem == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        if (i == 1) {
            // Like and play counts are passed through CommonCountUtil.format rather than shown as
            // raw numbers.
            this.valueText.setText(CommonCountUtil.format(episodeAnthologyVideoItem.likeCount));
            this.iconText.setText(ResHelper.getString(R.string.icon_Y_like));
        } else if (i == 0) {
            this.valueText.setText(CommonCountUtil.format(episodeAnthologyVideoItem.playCnt));
            this.iconText.setText(ResHelper.getString(R.string.icon_Y_podcast1));
        } else if (i == 2) {
            long j = episodeAnthologyVideoItem.length;
            // The second argument is true only when length is above 3600000, so a length of
            // exactly 3600000 passes false.
            this.valueText.setText(TimeUtil.timeFormat(j, j > 3600000));
            this.iconText.setText(ResHelper.getString(R.string.icon_Y_time));
        } else {
            // An unknown type fails the assertion after setVisibility(View.VISIBLE), so the view stays
            // visible with the icon and value it had before.
            AssertUtil.fail("\u672a\u77e5\u7c7b\u578b\uff0c\u8bf7\u68c0\u67e5\u4ee3\u7801");
        }
    }
}
