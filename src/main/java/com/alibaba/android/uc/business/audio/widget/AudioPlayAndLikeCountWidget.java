/*
 * Displays an audio album's play count and like count, each with a tip text, and lets a tap on the
 * like area toggle the like. bindViewData sets visibility, writes the counts, shrinks any count
 * wider than its share of half the screen, and asks the local like store for the current state. A
 * tap flips likeState, repaints the heart at once and reports through DoLikeCallback. The callback
 * installed by bindViewData writes the state locally and to the server, and the shown count moves
 * by one only when the local write calls back.
 */
package com.alibaba.android.uc.business.audio.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.service.dataservice.audio.album.bean.BriefAudioAlbumItem;
import com.alibaba.android.uc.service.dataservice.audio.album.util.AudioAlbumUtil;
import com.alibaba.android.uc.utils.CommonCountUtil;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.widget.iconfont.IconFontTextView;

/**
 * 音频播放数和点赞数展示控件, 支持点赞
 */
public class AudioPlayAndLikeCountWidget extends FrameLayout {

    /**
     * 回调
     */
    public interface DoLikeCallback {
        /**
         * 回调到外层告知点赞
         * @param likeState 点赞的状态, 0: 取消点赞, 1: 点赞
         */
        void onDoLikeCallback(int likeState);
    }

    /**
     * Only one callback is held, and each bindViewData replaces it with one tied to that item.
     */
    private DoLikeCallback doLikeCallback;


    private LinearLayout playCountContainer;
    private LinearLayout likeCountContainer;
    //计数部分
    private TextView playCountText;
    private TextView likeCountText;

    private Space rightSpace;
    private Space betweenSpace;
    //是否点赞状态, 0: 取消点赞, 1: 点赞
    private int likeState = 0;
    //点赞数量
    private long likeCount = 0;

    //点赞图标
    private IconFontTextView likeIcon;

    //播放和点赞提示文字
    private TextView playTipText;
    private TextView likeTipText;

    //提示文字和未点赞图标的颜色, 默认灰色
    private int likeTextColor = ResHelper.getColor(R.color.common_default_gray75_color);


    public AudioPlayAndLikeCountWidget(@NonNull Context context) {
        this(context, null);
    }

    public AudioPlayAndLikeCountWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPlayAndLikeCountWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(@NonNull Context mContext) {
        View playAndLikeLayout = LayoutInflater.from(mContext).inflate(R.layout.audio_play_like_count_layout, null);
        if (null == playAndLikeLayout) {
            return;
        }
        playCountContainer = playAndLikeLayout.findViewById(R.id.ll_audio_play_count);
        likeCountContainer = playAndLikeLayout.findViewById(R.id.ll_do_like_count);
        playCountText = playAndLikeLayout.findViewById(R.id.tv_audio_play_count);
        likeCountText = playAndLikeLayout.findViewById(R.id.tv_do_like_count);
        playCountText.setIncludeFontPadding(false);
        likeCountText.setIncludeFontPadding(false);

        //右侧空格, 仅有一个可见时显示
        rightSpace = playAndLikeLayout.findViewById(R.id.sp_right_space);
        betweenSpace = playAndLikeLayout.findViewById(R.id.sp_between_play_like);
        likeIcon = playAndLikeLayout.findViewById(R.id.icon_font_like);
        //点击
        likeCountContainer.setOnClickListener(v -> onLikeClicked(v));
        //文案和字体
        playTipText = playAndLikeLayout.findViewById(R.id.tv_audio_play_tip);
        likeTipText = playAndLikeLayout.findViewById(R.id.tv_audio_like_tip);
        playTipText.setIncludeFontPadding(false);
        likeTipText.setIncludeFontPadding(false);

        // The tip texts get the typeface from createFZTEYS, while both counts use the bold system
        // face.
        Typeface tzteysTypeface = TypeFaceUtil.createFZTEYS(getContext());
        playCountText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        likeCountText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        playTipText.setTypeface(tzteysTypeface);
        likeTipText.setTypeface(tzteysTypeface);

        addView(playAndLikeLayout);
    }

    /**
     * 外层必须调用的填充数据
     * @param audioAlbumItem 专辑等数据
     */
    public void bindViewData(BriefAudioAlbumItem audioAlbumItem) {
        if (null == audioAlbumItem) {
            return;
        }

        // These visibility ints drive both the containers and the show flags passed on below, so
        // the two always agree.
        int playCountVisibility = audioAlbumItem.audioPlayCountShowEnable ? View.VISIBLE : View.GONE;
        int likeVisibility = audioAlbumItem.audioLikeShowEnable ? View.VISIBLE : View.GONE;
        long playCount = audioAlbumItem.audioPlayCount;
        long likeCount = audioAlbumItem.audioLikeCount;

        //点赞回调
        setDoLikeCallback(likeCount1 -> {
            // The int passed in is the new like state from onLikeClicked; capturing audioAlbumItem
            // ties each later tap to the item of the latest bind.
            sendLikeRequest(audioAlbumItem, likeCount1);
        });
        updatePlayAndLikeContainerVisibility(playCountVisibility, likeVisibility);
        // 44 dp is taken off the screen width before computeTextMaxWidth halves it.
        updatePlayAndLikeCount(playCount, likeCount, playCountVisibility == View.VISIBLE, likeVisibility == View.VISIBLE, ResHelper.dpToPxI(44.0f));
        if (likeVisibility == View.VISIBLE) {
            // The stored state arrives later through applyLikeQueryResult and only repaints the
            // icon; it never changes the count.
            AudioAlbumUtil.queryLocalLikeStatus(audioAlbumItem.id, this::applyLikeQueryResult);
        }

    }

    /**
     * 清除本地点赞计数
     */
    public void clearCurLikeCount() {
        // Zeroing lets the next updatePlayAndLikeCount accept any non-negative bound count, since
        // the guard there rejects only counts below this value.
        likeCount = 0;
    }

    /**
     * 外层设置回调
     *
     * @param callback 回调
     */
    public void setDoLikeCallback(DoLikeCallback callback) {
        this.doLikeCallback = callback;
    }

    /**
     * 更新字体色值
     *
     * @param bgDrawable             背景
     * @param playAndLikeCountColor  点赞和播放数字颜色
     * @param playAndLikeCountHColor 点赞和播放灰色部分颜色
     */
    public void updateBgAndTextColor(Drawable bgDrawable, int playAndLikeCountColor, int playAndLikeCountHColor) {

        playCountContainer.setBackground(bgDrawable);
        likeCountContainer.setBackground(bgDrawable);
        likeCountText.setTextColor(playAndLikeCountColor);
        playCountText.setTextColor(playAndLikeCountColor);
        //灰色字体颜色
        likeTextColor = playAndLikeCountHColor;
        // The icon is repainted now for the current state, and the stored likeTextColor makes
        // later updateLikeStatus calls use the same color for an unliked icon, while a liked icon
        // stays red.
        likeIcon.setTextColor(likeState == 1 ? ResHelper.getColor(R.color.common_default_red_color) : likeTextColor);
        playTipText.setTextColor(likeTextColor);
        likeTipText.setTextColor(likeTextColor);
    }

    /**
     * 更新播放和点赞计数的可见性
     *
     * @param playCountVisibility 播放计数可见性
     * @param likeVisibility      喜欢可见性
     */
    public void updateCountVisibility(int playCountVisibility, int likeVisibility) {

        //点赞隐藏时, 重置为未点赞状态
        if (likeVisibility == View.GONE) {
            // The reset only repaints the icon as unliked; likeCount and its text are not touched.
            updateLikeStatus(0);
        }

        // Only the count texts change here, not their containers, so the tip texts, icon and
        // spaces stay as they were.
        playCountText.setVisibility(playCountVisibility);
        likeCountText.setVisibility(likeVisibility);
    }


    /**
     * 直接更新点赞数量
     */
    public void updateLikeCount(int likeState) {
        //更新点赞状态
        this.likeState = likeState;
        //更新点赞数量
        if (likeState == 1) {
            //本地维护的一个信息
            likeCount++;
        } else {
            likeCount--;
        }


        // Clamped so that unliking at a count of 0 shows 0: 0 - 1 = -1 becomes 0. The text changes
        // without a new overflow check, so a count that gains a digit keeps its current size.
        likeCount = Math.max(0, likeCount);

        //更新界面
        likeCountText.setText(CommonCountUtil.formatWithComma(likeCount));
    }


    /**
     * 更新点赞状态
     *
     * @param likeState 0, 1, 分别代表不喜欢和喜欢
     */
    public void updateLikeStatus(int likeState) {
        // Sets only the glyph and color; the count is left to updateLikeCount.
        this.likeState = likeState;
        likeIcon.setText(ResHelper.getString(likeState == 1 ? R.string.icon_Y_like_like2 : R.string.icon_Y_like));
        likeIcon.setTextColor(this.likeState == 1 ? ResHelper.getColor(R.color.common_default_red_color) : likeTextColor);
    }

    /**
     * 更新容器的可见性, 都不可见时整体隐藏
     *
     * @param playVisibility 播放计数可见性
     * @param likeVisibility 喜欢可见性
     */
    public void updatePlayAndLikeContainerVisibility(int playVisibility, int likeVisibility) {
        // Only GONE counts as hidden here, so an INVISIBLE container still keeps the widget
        // visible.
        if (playVisibility == View.GONE && likeVisibility == View.GONE) {
            //不可见
            setVisibility(View.GONE);
            return;
        }
        //存在一个可见
        setVisibility(View.VISIBLE);
        if (playCountContainer.getVisibility() != playVisibility) {
            playCountContainer.setVisibility(playVisibility);
        }

        if (likeCountContainer.getVisibility() != likeVisibility) {
            likeCountContainer.setVisibility(likeVisibility);
        }

        //更新两个的空格
        updateSpacesVisibility(playCountContainer.getVisibility(), likeCountContainer.getVisibility());
    }

    /**
     * 更新播放和点赞数量
     *
     * @param playCount             播放数量
     * @param likeCount             点赞数量
     * @param playCountShowEnable   是否显示播放计数
     * @param likeCountShowEnable   是否点赞显示条件
     * @param rightDrawLeftMaxWidth 从屏幕宽度中预留的宽度
     */
    public void updatePlayAndLikeCount(long playCount, long likeCount, boolean playCountShowEnable, boolean likeCountShowEnable, int rightDrawLeftMaxWidth) {
        // The play count is written and checked first, so an early return in the like block below
        // never affects it.
        if (playCount >= 0 && playCountShowEnable) {
            if (null != playCountText) {
                playCountText.setText(CommonCountUtil.formatWithComma(playCount));

                //更新完后, 测量最终宽度
                if (textOverflows(playCountText, playTipText, false, rightDrawLeftMaxWidth)) {
                    shrinkTextSize(playCountText, playTipText, false, rightDrawLeftMaxWidth);
                }
            }
        }

        if (likeCount >= 0 && likeCountShowEnable) {
            if (null != likeCountText) {
                //小于本地计数时不再更新
                if (likeCount < this.likeCount) {
                    // A bound like count below the local one is dropped, so a count just raised by
                    // a tap is not overwritten by a lower value from the item; the text keeps
                    // showing the local count.
                    return;
                }
                this.likeCount = likeCount;
                likeCountText.setText(CommonCountUtil.formatWithComma(likeCount));
                //更新完后, 测量最终宽度
                if (textOverflows(likeCountText, likeTipText, true, rightDrawLeftMaxWidth)) {
                    shrinkTextSize(likeCountText, likeTipText, true, rightDrawLeftMaxWidth);
                }
            }
        }
    }

    /**
     * 计算缩小策略
     *
     * @param shrinkTextView      缩小字体的textView
     * @param otherTextView       另外一个textView
     * @param prefixCountStrategy 是否是点赞计数策略
     * @param rightDrawLeftMaxWidth 从屏幕宽度中预留的宽度
     */
    private void shrinkTextSize(TextView shrinkTextView, TextView otherTextView, boolean prefixCountStrategy, int rightDrawLeftMaxWidth) {
        // Works in dp: the current pixel size is converted with ResHelper.pxToDpI and then lowered
        // by 0.5 dp per step until the count fits, so from 14 dp the tries are 13.5, 13 and so on.
        // The limit depends only on the tip text and the gap, not on this size, so each step can
        // only narrow the measured side.
        float curSize = ResHelper.pxToDpI(shrinkTextView.getTextSize());
        do {
            //逐渐衰减
            curSize -= 0.5f;
            // A size that reaches zero or less ends the loop.
            if (curSize > 0) {
                shrinkTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, curSize);
            } else {
                //这里是异常边界条件
                break;
            }
        } while (textOverflows(shrinkTextView, otherTextView, prefixCountStrategy, rightDrawLeftMaxWidth));
        //最终设置字体大小
        shrinkTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, curSize);
    }

    /**
     * 计算文字是否超出可展示宽度
     *
     * @param shrinkTextView      需要压缩的textView
     * @param otherTextView       另外一个视图
     * @param prefixCountStrategy 是否是点赞计数
     * @param rightDrawLeftMaxWidth 从屏幕宽度中预留的宽度
     * @return true: 放不下了需要进一步缩小, false: 可以全部展示, 不需要进一步缩小
     */
    private boolean textOverflows(TextView shrinkTextView, TextView otherTextView, boolean prefixCountStrategy, int rightDrawLeftMaxWidth) {
        float shrinkTextViewWidth = AudioAlbumUtil.measureText(shrinkTextView);
        int leftShowWidth = computeTextMaxWidth(otherTextView, prefixCountStrategy, rightDrawLeftMaxWidth);
        // Overflow means the measured count is strictly wider than the limit; equal widths fit.
        if (shrinkTextViewWidth <= leftShowWidth) {
            return false;
        }
        return true;
    }

    /**
     * 计算半屏内扣除各类间距和另一文本后, 计数可展示的最大宽度
     *
     * @param textView   TextView
     * @param likeStrategy 是否是点赞计数
     * @param rightDrawLeftMaxWidth 从屏幕宽度中预留的宽度
     * @return 可展示的最大宽度
     */
    private int computeTextMaxWidth(TextView textView, boolean likeStrategy, int rightDrawLeftMaxWidth) {

        int iconWidth = ResHelper.dpToPxI(12.0f);
        int iconPaddingWidth = ResHelper.dpToPxI(12.0f);

        int textElementWidth = AudioAlbumUtil.measureText(textView);
        int audioMarginLeftWidth = ResHelper.dpToPxI(4.0f);
        //点赞时额外的宽度
        int countWidth = likeStrategy ? ResHelper.dpToPxI(16.0f) : 0;
        int countSuffixWidth = likeStrategy ? ResHelper.dpToPxI(4.0f) : 0;

        int noAudioLeftVSpaceWidth = iconWidth + audioMarginLeftWidth;

        boolean showSpace = false;
        //间隔可见
        if (betweenSpace.getVisibility() == View.VISIBLE) {
            showSpace = true;
        }
        int buttonSpacesWidth = showSpace ? ResHelper.dpToPxI(14.0f) : 0;
        int buttonPaddingWidth = iconPaddingWidth;
        int buttonAllPaddingWidth = buttonPaddingWidth;

        int rightSidePaddingWidth = noAudioLeftVSpaceWidth + buttonSpacesWidth + countWidth + countSuffixWidth;


        // Half of what remains after the reserve, minus the icon and its margin (16 dp), the gap
        // when shown (14 dp), the like-only 20 dp, 12 dp of padding and the tip text. If 1 dp is 3
        // px on a 1080 px screen, the 132 px reserve leaves 474 px as the half. With the gap shown
        // and a 90 px tip, a like count gets 474 - 48 - 42 - 60 - 36 - 90 = 198 px and a play
        // count gets 258 px. The result can be negative.
        int res = (DisplayUtil.getScreenWidth() - rightDrawLeftMaxWidth) / 2 - rightSidePaddingWidth - buttonAllPaddingWidth - textElementWidth;

        return res;
    }

    /**
     * 更新右侧空格和中间间隔的可见性
     *
     * @param playVisibility 播放可见性
     * @param likeVisibility 喜欢可见性
     */
    private void updateSpacesVisibility(int playVisibility, int likeVisibility) {
        updateRightSpaceVisibility(playVisibility, likeVisibility);
        //更新中间距
        updateBetweenSpaceVisibility(playVisibility, likeVisibility);
    }

    /**
     * betweenSpace为两个viewVisibility都是VISIBLE的时候, 才会VISIBLE
     *
     * @param playVisibility
     * @param likeVisibility
     */
    private void updateBetweenSpaceVisibility(int playVisibility, int likeVisibility) {
        if (playVisibility == View.VISIBLE && likeVisibility == View.VISIBLE) {
            betweenSpace.setVisibility(View.VISIBLE);
        } else {
            betweenSpace.setVisibility(View.GONE);
        }
    }

    /**
     * 两者可见性相同时隐藏右侧空格, 否则显示
     *
     * @param playVisibility 播放可见性
     * @param likeVisibility 喜欢可见性
     */
    private void updateRightSpaceVisibility(int playVisibility, int likeVisibility) {
        // The right space shows only when the two containers differ, such as a lone shown count
        // next to a GONE one.
        if (playVisibility == likeVisibility) {
            rightSpace.setVisibility(View.GONE);
        } else {
            rightSpace.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点赞操作
     *
     * @param view 点赞背景可视view
     */
    private void onLikeClicked(View view) {
        // Without a network, the tap only shows a toast; the state, icon and callback stay
        // untouched.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_wemedia_error_tips_network), Toast.LENGTH_SHORT);

            return;
        }

        if (this.likeState == 1) {
            likeState = 0;
        } else {
            likeState = 1;
        }


        // The icon flips at once, before the local store or the server learns of the change; the
        // count changes later in onLocalLikeStatusUpdated.
        updateLikeStatus(likeState);
        if (null != doLikeCallback) {
            this.doLikeCallback.onDoLikeCallback(likeState);
        }
    }

    /**
     * 更新本地点赞状态并同步
     *
     * @param doLike 点赞
     */
    private void sendLikeRequest(BriefAudioAlbumItem audioAlbumItem, int doLike) {
        //更新本地状态
        AudioAlbumUtil.updateLocalLikeStatus(audioAlbumItem.id, doLike, b -> onLocalLikeStatusUpdated(doLike, b));
        //同步服务器
        AudioAlbumUtil.doLike(AudioAlbumUtil.convertArticle(audioAlbumItem), doLike);
    }

    /**
     * 本地点赞状态查询结果, 更新点赞按钮的展示
     *
     * @param likeStatus 点赞状态
     */
    private void applyLikeQueryResult(Boolean likeStatus) {
        // Maps the stored true or false to 1 or 0 and repaints only the icon.
        updateLikeStatus(likeStatus ? 1 : 0);
    }

    /**
     * 本地喜欢状态回调
     *
     * @param curLikeState 转换后的点赞状态
     * @param result       更新结果
     */
    private void onLocalLikeStatusUpdated(int curLikeState, @Nullable Boolean result) {
        // The result is not read, so the count moves by one toward curLikeState whenever the local
        // store calls back.
        updateLikeCount(curLikeState);
    }
}
