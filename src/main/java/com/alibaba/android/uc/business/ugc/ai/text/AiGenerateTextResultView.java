/*
 * Shows streamed AI-generated text in a scrolling Markdown view, with a disclaimer line below it,
 * and passes most calls straight through to the inner PrinterMarkDownTextView. A caller starts a
 * session with startPrinting, feeds chunks through appendPrinting, then calls markStreamComplete
 * once the source is done. setState uses the loading status to reset or flush the printed text and
 * to show or hide the disclaimer. The event listener is kept in a field so that it can be set
 * again on the inner view after each reset.
 */
package com.alibaba.android.uc.business.ugc.ai.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.ugc.ai.AiAguaUtils;
import com.alibaba.android.uc.business.ugc.ai.widget.status.AiLoadingStatus;
import com.alibaba.android.ucfeeds.R;
import com.gallaren.afm.markdown.widget.PrinterMarkDownTextView;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

/**
 * AI 文字生成结果展示视图
 */
public class AiGenerateTextResultView extends ScrollView {
    private PrinterMarkDownTextView markdownView;
    private TextView tipView;
    /**
     * Kept here as well as on the inner view because setState sets it on the inner view again
     * after resetForReuse.
     */
    @Nullable
    private PrinterMarkDownTextView.PrintingEventListener printingEventListener;

    public AiGenerateTextResultView(@NonNull Context context) {
        this(context, null);
    }

    public AiGenerateTextResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AiGenerateTextResultView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates with attach set to true, so the layout's children become this ScrollView's
        // content; the two lookups below depend on this having run first.
        LayoutInflater.from(context).inflate(R.layout.view_ai_stream_text, this, true);
        markdownView = findViewById(R.id.ai_stream_text_markdown);
        tipView = findViewById(R.id.ai_stream_text_tip);

        // Fill viewport lets short content stretch to the full height, while the scrollbar and the
        // overscroll effect are turned off.
        setFillViewport(true);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);

        // The paragraph styles come from AiGenerateTextStyle, and the same system default typeface
        // is applied to both the generated text and the disclaimer.
        markdownView.init(AiGenerateTextStyle.buildChatStyles(), null);
        Typeface chatTypeface = TypeFaceUtil.getSysTypeface("DEFAULT");
        markdownView.setTypeface(chatTypeface);
        tipView.setTypeface(chatTypeface);
        tipView.setText(AiAguaUtils.getGenerateTextDisclaimer());
    }

    /**
     * 打字机流式追加一段文本
     *
     * @param text 文本
     */
    public void appendPrinting(@Nullable String text) {
        markdownView.appendPrinting(text);
    }

    /**
     * 获取生成的文本
     *
     * @return 生成的文本
     */
    @NonNull
    public String getGeneratedText() {
        return markdownView.getText().toString();
    }

    /**
     * 是否已开始上屏
     */
    public boolean isStarted() {
        return markdownView.isStarted();
    }

    /**
     * 标记流式输出的数据源全部完成
     */
    public void markStreamComplete() {
        markdownView.markStreamComplete();
    }

    /**
     * 设置打字机事件监听
     */
    public void setPrintingEventListener(@Nullable PrinterMarkDownTextView.PrintingEventListener listener) {
        printingEventListener = listener;
        markdownView.setPrintingEventListener(listener);
    }

    /**
     * 根据加载状态更新视图
     */
    public void setState(@NonNull AiLoadingStatus status) {
        // The disclaimer shows only in COMPLETE; every other status hides it.
        tipView.setVisibility(status == AiLoadingStatus.COMPLETE ? View.VISIBLE : View.GONE);
        switch (status) {
            case LOADING:
            case EDITING:
            case FAIL:
                // LOADING, EDITING and FAIL clear a session that has already started, so the next
                // startPrinting begins empty, and then scroll back to the top.
                if (markdownView.isStarted()) {
                    markdownView.resetForReuse();
                    markdownView.setPrintingEventListener(printingEventListener);
                }
                scrollTo(0, 0);
                break;
            case COMPLETE:
                // COMPLETE flushes any text not yet typed out, so the full result shows at once.
                if (markdownView.isStarted()) {
                    markdownView.printAllImmediately();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 开始打字机模式
     */
    public void startPrinting(@Nullable String sessionId) {
        markdownView.startPrinting(sessionId);
    }

    /**
     * 打字机事件简化监听
     */
    public static class PrintingEventAdapter implements PrinterMarkDownTextView.PrintingEventListener {
        /**
         * Every callback is a no-op, so a caller can subclass this and override only the events it
         * needs.
         */
        @Override
        public void onPrintStart() {
        }

        @Override
        public void onPrintStop(boolean isComplete) {
        }

        @Override
        public void onPrintPaused(int position) {
        }

        @Override
        public void onPrintResumed() {
        }
    }
}
