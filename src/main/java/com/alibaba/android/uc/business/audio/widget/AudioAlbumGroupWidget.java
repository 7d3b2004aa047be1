/*
 * Builds one horizontal list-row header with three children. On the left is a gold number in the
 * FZTEYS face, in the middle a weighted group title that fills the free width, and on the right a
 * rounded container holding a red-tinted play icon and a "play all" label. Every child that later
 * code may need to find gets an id from STAudioContentAdapterConst. The number and title text are
 * never set here, only styled. The row takes AbsListView layout params and a fixed height.
 */
package com.alibaba.android.uc.business.audio.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.audio.adapter.STAudioContentAdapterConst;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 专辑分组头部：序号、标题和播放全部按钮
 */
public class AudioAlbumGroupWidget extends LinearLayout {

    private Context context;

    public AudioAlbumGroupWidget(Context context) {
        super(context);
        this.context = context;
        setOrientation(HORIZONTAL);
        // The row gets AbsListView.LayoutParams with a fixed dimen_60 height and full width.
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_60)));
        buildViews();
    }

    private void buildViews() {
        // Padding is horizontal only; the children are placed vertically by their own gravity or
        // margins.
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        setPadding(padding, 0, padding, 0);

        TextView numberIndicator = new TextView(context);
        numberIndicator.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24));
        numberIndicator.setTextColor(ResHelper.getColor(R.color.common_default_gold_color));
        numberIndicator.setGravity(Gravity.CENTER_VERTICAL);
        numberIndicator.setId(STAudioContentAdapterConst.GROUP_NUMBER);
        numberIndicator.setTypeface(TypeFaceUtil.createFZTEYS(context));
        LayoutParams numberParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // No layout gravity is set for the number. Its only vertical placement setting is this top
        // margin, while the title and button are centred vertically.
        numberParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20);
        addView(numberIndicator, numberParams);

        TextView groupTitle = new TextView(context);
        groupTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
        groupTitle.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        groupTitle.setGravity(Gravity.CENTER_VERTICAL);
        groupTitle.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        groupTitle.setId(STAudioContentAdapterConst.GROUP_TITLE);
        LayoutParams groupTitleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        groupTitleParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        groupTitleParams.gravity = Gravity.CENTER_VERTICAL;
        // A weight of 1 with wrap-content width gives the title all the width left after the
        // number and the button, which pushes the button to the right edge.
        groupTitleParams.weight = 1;
        addView(groupTitle, groupTitleParams);

        LinearLayout btnAllListen = new LinearLayout(context);
        LayoutParams btnParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnParams.gravity = Gravity.CENTER_VERTICAL;
        // The button background is a black rounded rectangle. Its alpha comes from an integer
        // resource read through ResHelper.getInteger, which keeps it a faint tint.
        GradientDrawable drawable = new GradientDrawable();
        int transparent = ResHelper.getInteger(8, R.integer.alpha_3);
        drawable.setAlpha(transparent);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(ResHelper.getColor(R.color.common_default_black_color));
        drawable.setCornerRadius(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3));
        btnAllListen.setBackgroundDrawable(drawable);
        btnAllListen.setOrientation(LinearLayout.HORIZONTAL);
        btnAllListen.setId(STAudioContentAdapterConst.GROUP_RIGHT_CONTAINER);
        btnAllListen.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4));
        addView(btnAllListen, btnParams);

        ImageView playIcon = new ImageView(context);
        playIcon.setId(STAudioContentAdapterConst.GROUP_RIGHT_PLAY_ICON_ID);
        ImageKnifeResLoader.fillBitmapRes(R.drawable.st_feeds_card_news_play, playIcon);
        // SRC_IN keeps the icon's own shape and transparency but paints every visible pixel in the
        // red colour used by the label.
        playIcon.setColorFilter(ResHelper.getColor(R.color.common_default_red_color), PorterDuff.Mode.SRC_IN);
        int playIconSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        LayoutParams playIconParams = new LayoutParams(playIconSize, playIconSize);
        playIconParams.gravity = Gravity.CENTER_VERTICAL;
        btnAllListen.addView(playIcon, playIconParams);

        TextView playAllText = new TextView(context);
        playAllText.setId(STAudioContentAdapterConst.GROUP_RIGHT_PLAY_TEXT_ID);
        // The label text comes from a string resource. Its colour matches the icon tint, and a
        // left margin separates it from the icon inside the container.
        playAllText.setText(ResHelper.getString(R.string.st_feeds_play_all));
        playAllText.setEnableChangeFontSize(true);
        playAllText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        playAllText.setTextColor(ResHelper.getColor(R.color.common_default_red_color));
        playAllText.setGravity(Gravity.CENTER_VERTICAL);
        playAllText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        LayoutParams playAllParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        playAllParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6);
        playAllParams.gravity = Gravity.CENTER_VERTICAL;
        btnAllListen.addView(playAllText, playAllParams);
    }

}
