/*
 * Shows an audio album's play count and like count side by side in one row, and shrinks the count
 * texts when they do not fit. Inflation captures each count text's original layout params and
 * pixel size. bindViewData first sets container and gap visibility, then writes the
 * comma-formatted counts. Every count write ends in calculateUpdateTextSize, which restores those
 * originals and posts a measurement that either halves the free width or trims each text's width
 * in proportion to its own. Each trimmed text then steps its font down one pixel at a time until
 * it fits or reaches the floor size.
 */
package com.alibaba.android.uc.business.audio.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.service.dataservice.audio.album.bean.BriefAudioAlbumItem;
import com.alibaba.android.uc.service.dataservice.audio.album.util.AudioAlbumUtil;
import com.alibaba.android.uc.utils.CommonCountUtil;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class AudioBriefPlayAndLikeCountWidget extends LinearLayout {
    private LinearLayout playCountContainer;
    private LinearLayout likeCountContainer;
    private TextView playCountText;
    private TextView likeCountText;
    private Space betweenSpace;
    /**
     * Captured right after inflation; calculateUpdateTextSize puts these back before each
     * measurement so that one shrink never compounds into the next.
     */
    private ViewGroup.LayoutParams playTextOriginParams;
    private ViewGroup.LayoutParams likeTextOriginParams;
    private float playTextOriginSize;
    private float likeTextOriginSize;

    /**
     * Floor size in pixels for shrinkTextToFit, resolved once when the class loads.
     */
    private static float minTextSize = ResHelper.getDimenInt(R.dimen.common_dimen_5);


    public AudioBriefPlayAndLikeCountWidget(Context context) {
        this(context, null);
    }

    public AudioBriefPlayAndLikeCountWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioBriefPlayAndLikeCountWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AudioBriefPlayAndLikeCountWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // The children exist only after this call; if inflation returns null, every view field
        // stays null.
        inflateViews(context);
    }

    private void inflateViews(@NonNull Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.audio_brief_play_like_count_layout, null);
        if (null == root) {
            return;
        }
        playCountContainer = root.findViewById(R.id.ll_brief_audio_play_count);
        likeCountContainer = root.findViewById(R.id.ll_brief_like_count);

        playCountText = root.findViewById(R.id.tv_brief_audio_play_count);
        likeCountText = root.findViewById(R.id.tv_brief_like_count);
        playCountText.setIncludeFontPadding(false);
        likeCountText.setIncludeFontPadding(false);
        // Taken before any shrink, these are the baseline that each later calculateUpdateTextSize
        // restores.
        playTextOriginParams = playCountText.getLayoutParams();
        likeTextOriginParams = likeCountText.getLayoutParams();
        playTextOriginSize = playCountText.getTextSize();
        likeTextOriginSize = likeCountText.getTextSize();

        // When the system lookup returns null, the texts keep the typeface from the layout.
        Typeface typeface = TypeFaceUtil.getSysTypeface("DEFAULT");
        if (null != typeface) {
            playCountText.setTypeface(typeface);
            likeCountText.setTypeface(typeface);

        }

        betweenSpace = root.findViewById(R.id.sp_brief_between_play_like);


        addView(root);
    }

    /**
     * 核心绑定数据入口
     *
     * @param data 数据模型
     */
    public void bindViewData(BriefAudioAlbumItem data) {
        // A null item leaves the widget showing whatever it showed before.
        if (null == data) {

            return;
        }

        boolean playCountShowEnable = data.audioPlayCountShowEnable;
        boolean likeShowEnable = data.audioLikeShowEnable;
        long playCount = data.audioPlayCount;
        long likeCount = data.audioLikeCount;

        //1. 容器可见性
        updatePlayAndLikeContainerVisibility(playCountShowEnable, likeShowEnable);
        //2. 播放和喜欢数据
        bindPlayAndLikeCount(playCount, likeCount, playCountShowEnable, likeShowEnable);
    }

    /**
     * 绑定播放和喜欢数据
     *
     * @param playCount 播放数
     * @param likeCount 喜欢数
     */
    public void bindPlayAndLikeCount(long playCount, long likeCount, boolean playCountShowEnable, boolean likeCountShowEnable) {
        // A negative count or a disabled flag skips the write and leaves the previous text, but
        // the size pass below still runs for both texts.
        if (playCount >= 0 && playCountShowEnable) {
            if (null != playCountText) {
                playCountText.setText(CommonCountUtil.formatWithComma(playCount));
            }
        }

        if (likeCount >= 0 && likeCountShowEnable) {
            if (null != likeCountText) {
                likeCountText.setText(CommonCountUtil.formatWithComma(likeCount));
            }
        }

        calculateUpdateTextSize();
    }

    /**
     * 计算适配更新字数大小
     */
    public void calculateUpdateTextSize() {
        if (null == playCountText || null == likeCountText) {
            return;
        }

        // Restoring first matters: shrinkTextToFit starts from the current size and the branches
        // below set fixed widths, so without this a second bind would start from an already shrunk
        // size.
        if (null != playTextOriginParams) {
            playCountText.setLayoutParams(playTextOriginParams);
        }
        if (null != likeTextOriginParams) {
            likeCountText.setLayoutParams(likeTextOriginParams);
        }
        playCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, playTextOriginSize);
        likeCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, likeTextOriginSize);

        // Posted so that the widget width, gap width and text heights are read on a later turn of
        // the main thread, after the restored sizes have been applied.
        playCountText.post(new Runnable() {
            @Override
            public void run() {
                int totalWidth = getWidth();
                // A hidden count keeps its old text, so neither it nor its icon counts.
                boolean playShown = null == playCountContainer || playCountContainer.getVisibility() == VISIBLE;
                boolean likeShown = null == likeCountContainer || likeCountContainer.getVisibility() == VISIBLE;
                int shownCount = (playShown ? 1 : 0) + (likeShown ? 1 : 0);
                // Space left for the shown texts after the gap and the paddings. If the dimens
                // resolve to 12 px and 2 px, a width of 300 with a 10 px gap and both shown gives
                // 300 - 10 - 24 - 4 = 262, so halfWidth is 131.
                int availableDrawWidth = totalWidth - betweenSpace.getWidth() - ResHelper.getDimenInt(R.dimen.common_dimen_12) * shownCount - ResHelper.getDimenInt(R.dimen.common_dimen_2) * shownCount;
                // A width of zero or less, as when the widget has not been laid out yet, keeps the
                // restored original sizes.
                if (availableDrawWidth <= 0) {
                    return;
                }

                float playTextWidth = playShown ? AudioAlbumUtil.measureText(playCountText) : 0;
                float likeTextWidth = likeShown ? AudioAlbumUtil.measureText(likeCountText) : 0;

                int halfWidth = availableDrawWidth / 2;
                // 如果都超过一半, 则平均分并重新缩小
                if (playTextWidth >= halfWidth && likeTextWidth >= halfWidth) {
                    // Each text gets exactly half. The height is the one measured in the current
                    // layout pass. When neither branch applies, the original widths and sizes
                    // restored before posting stay in place.
                    playCountText.setLayoutParams(new LinearLayout.LayoutParams(halfWidth, playCountText.getHeight()));
                    likeCountText.setLayoutParams(new LinearLayout.LayoutParams(halfWidth, likeCountText.getHeight()));

                    // Each text shrinks on its own from the restored size, so the two counts can
                    // end up in different font sizes.
                    shrinkTextToFit(playCountText, halfWidth, minTextSize);
                    shrinkTextToFit(likeCountText, halfWidth, minTextSize);

                } else if (playTextWidth + likeTextWidth > availableDrawWidth) {
                    // 按比例分摊超出部分
                    float portion = (playTextWidth + likeTextWidth - availableDrawWidth);
                    // Each text gives up a share of the overflow in proportion to its own width
                    // over both widths. With 200 available and widths 150 and 100, the overflow is
                    // 50, so the new widths are 120 and 80 and fill the available width.
                    int playNewWidth = (int) (playTextWidth - (portion * playTextWidth / (playTextWidth + likeTextWidth)));
                    // The divisor is positive here, because the two widths together exceed
                    // availableDrawWidth, which is above zero.
                    int likeNewWidth = (int) (likeTextWidth - (portion * likeTextWidth / (playTextWidth + likeTextWidth)));
                    playCountText.setLayoutParams(new LinearLayout.LayoutParams(playNewWidth, playCountText.getHeight()));
                    likeCountText.setLayoutParams(new LinearLayout.LayoutParams(likeNewWidth, likeCountText.getHeight()));
                    shrinkTextToFit(playCountText, playNewWidth, minTextSize);
                    shrinkTextToFit(likeCountText, likeNewWidth, minTextSize);
                }
            }
        });
    }


    /**
     * Always lowers the size at least once, even for text that already fits. It keeps stepping
     * down by one pixel while the size is above minTextSize and the text still overflows, so 30 px
     * text that first fits at 26 px stops at 26. The applied size is clamped to minTextSize, but
     * the returned value can be below it.
     */
    private float shrinkTextToFit(TextView textView, int availableWidth, float minTextSize) {
        float textSize = textView.getTextSize();
        do {
            textSize -= 1;
        } while (textSize > minTextSize && !fitsInWidth(textView, textSize, availableWidth));

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(textSize, minTextSize));
        return textSize;
    }

    /**
     * Measures with a fresh TextPaint that carries only the trial size, not the view's typeface.
     * Text fits when its truncated width is at most maxWidth. A null view or null text never fits,
     * so the shrink loop runs all the way to the floor.
     */
    private boolean fitsInWidth(TextView textView, float textSizeF, int maxWidth) {
        if (null == textView) {
            return false;
        }

        CharSequence text = textView.getText();

        if (null == text) {
            return false;
        }

        TextPaint textPaint = new TextPaint();
        String rawText = text.toString();

        textPaint.setTextSize(textSizeF);
        if (maxWidth < (int) textPaint.measureText(rawText)) {
            return false;
        }


        return true;
    }



    /**
     * 更新播放和点赞容器可见性, 如果都不可见, 则整个容器隐藏
     *
     * @param playCountShowEnable 播放条件展示
     * @param likeCountShowEnable 点赞条件展示
     */
    public void updatePlayAndLikeContainerVisibility(boolean playCountShowEnable, boolean likeCountShowEnable) {
        // With both counts off, the whole widget is hidden, and the early return leaves the
        // containers and gap as they were.
        if (!playCountShowEnable && !likeCountShowEnable) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        if (null != playCountContainer) {
            playCountContainer.setVisibility(playCountShowEnable ? VISIBLE : GONE);
        }

        if (null != likeCountContainer) {
            likeCountContainer.setVisibility(likeCountShowEnable ? VISIBLE : GONE);
        }

        //更新中间间隔, 当且仅当都可见时显示
        updateSpaceVisibility(playCountShowEnable, likeCountShowEnable);
    }

    /**
     * 当且仅当都显示的时候, 中间间隔显示, 否则隐藏
     */
    private void updateSpaceVisibility(boolean playCountShowEnable, boolean likeCountShowEnable) {
        // The gap appears only between two shown counts; a lone count gets no gap.
        if (playCountShowEnable && likeCountShowEnable) {
            betweenSpace.setVisibility(VISIBLE);
        } else {
            betweenSpace.setVisibility(GONE);
        }
    }
}
