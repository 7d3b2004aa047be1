/*
 * Shows Markdown with a typewriter effect. All text received so far is rendered to spans by
 * MarkdownRenderer, and a main-looper Handler shows ever-longer prefixes of that result. Each tick
 * advances printedLength by chunkSize and reschedules itself after interval milliseconds. On
 * reaching the end it finishes if the stream is complete, or otherwise pauses until appendPrinting
 * re-renders longer text and reschedules. The flags started, paused and streamComplete are reset
 * or checked by every public entry point, and show mirrors progress into the optional
 * MarkDownPrintData so restore can resume a recycled view.
 */
package com.gallaren.afm.markdown.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gallaren.afm.markdown.ElementClickEventCallback;
import com.gallaren.afm.markdown.MarkdownRenderer;
import com.gallaren.afm.styles.MarkdownStyles;

import io.noties.markwon.StreamingTextView;
import io.noties.markwon.image.AsyncDrawableSpan;

/**
 * 打字机效果的 Markdown 文本：内容按 chunkSize 个字符、每 interval 毫秒逐段显示。
 * 流式场景下内容不断追加（appendPrinting 传入新的一段或累计的全文），显示追上内容时暂停等待，
 * markStreamComplete 之后追上即结束。进度保存在 {@link MarkDownPrintData}，列表复用时可恢复
 */
public class PrinterMarkDownTextView extends TextView implements StreamingTextView {

    /**
     * These defaults also replace non-positive values given to setPrintParams.
     */
    private static final int DEFAULT_INTERVAL = 30;
    private static final int DEFAULT_CHUNK = 2;

    /**
     * 打印进度，随消息保存
     */
    public static class MarkDownPrintData {
        /**
         * markdown is the full source received so far. printedLength counts characters of the
         * rendered text, not of the source.
         */
        public String markdown;
        public CharSequence showingText;
        public int printedLength;
        public boolean streamComplete;
        /**
         * Set once printing ends through finish, freezeAnimation or setMarkdownText; restore then
         * shows the full text instead of resuming.
         */
        public boolean finished;
    }

    public interface PrintingEventListener {
        void onPrintStart();

        /**
         * 显示追上了已收到的内容
         */
        void onPrintPaused(int remainingLength);

        void onPrintResumed();

        /**
         * @param fullPrint true when the print ran to the end of the text; false when
         *                  printAllImmediately cut it short
         */
        void onPrintStop(boolean fullPrint);
    }

    public interface SizeChangedListener {
        void onSizeChanged(int width, int height);
    }

    /**
     * 每次解析出新内容后对全文做额外加工（如插入卡片占位）
     */
    public interface SpannableProcessor {
        void process(SpannableStringBuilder builder);
    }

    /**
     * Bound to the main looper, so ticks run on the UI thread whichever thread created the view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance lets removeCallbacks cancel a pending tick before another is
     * posted.
     */
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    private MarkdownStyles styles;
    private MarkdownRenderer renderer;
    @Nullable
    private PrintingEventListener printingEventListener;
    @Nullable
    private SizeChangedListener sizeChangedListener;
    @Nullable
    private SpannableProcessor spannableProcessor;
    @Nullable
    private MarkDownPrintData printData;

    private int interval = DEFAULT_INTERVAL;
    private int chunkSize = DEFAULT_CHUNK;
    private String markdown = "";
    /**
     * The whole rendered text, of which a prefix is shown. It is replaced, not edited, on every
     * parse.
     */
    private SpannableStringBuilder parsed = new SpannableStringBuilder();
    /**
     * Number of rendered characters currently shown, always kept between 0 and parsed.length() by
     * show.
     */
    private int printedLength;
    /**
     * True while a print is running, including while it is paused waiting for more content.
     */
    private boolean started;
    /**
     * True when the display has caught up with the received text and no tick is pending.
     */
    private boolean paused;
    /**
     * True once no more content is expected, so catching up finishes the print instead of pausing
     * it.
     */
    private boolean streamComplete;

    public PrinterMarkDownTextView(Context context) {
        super(context);
    }

    public PrinterMarkDownTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PrinterMarkDownTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null styles fall back to the default styles. LinkMovementMethod makes the renderer's
     * ClickableSpans respond to taps.
     */
    public void init(@Nullable MarkdownStyles styles, @Nullable ElementClickEventCallback callback) {
        this.styles = styles != null ? styles : MarkdownStyles.getDefaultStyles();
        this.renderer = new MarkdownRenderer(this.styles, callback);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Rendering before init uses default styles and no click callback.
     */
    private MarkdownRenderer renderer() {
        if (renderer == null) {
            init(null, null);
        }
        return renderer;
    }

    /**
     * @param intervalMillis 每段之间的间隔
     * @param chunkSize      每段的字符数
     */
    public void setPrintParams(int intervalMillis, int chunkSize) {
        this.interval = intervalMillis > 0 ? intervalMillis : DEFAULT_INTERVAL;
        this.chunkSize = chunkSize > 0 ? chunkSize : DEFAULT_CHUNK;
    }

    public void setPrintingEventListener(@Nullable PrintingEventListener listener) {
        this.printingEventListener = listener;
    }

    public void setSizeChangedListener(@Nullable SizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }

    public void setSpannableProcessor(@Nullable SpannableProcessor processor) {
        this.spannableProcessor = processor;
    }

    public void setPrintData(@Nullable MarkDownPrintData data) {
        this.printData = data;
    }

    /**
     * 解析后的全文（含尚未显示的部分）
     */
    public SpannableStringBuilder getParsedContentText() {
        return parsed;
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    public boolean isStreaming() {
        // True only for a started print whose stream has not been marked complete, including while
        // paused.
        return started && !streamComplete;
    }

    /**
     * Re-renders the whole source each time, so new text that changes earlier structure, such as a
     * closing ** pair, restyles text already shown. Each image drawable gets this view as its
     * invalidate target, and the processor runs last on the fresh builder.
     */
    private void parse(String text) {
        markdown = text == null ? "" : text;
        parsed = renderer().render(markdown);
        for (AsyncDrawableSpan span : parsed.getSpans(0, parsed.length(), AsyncDrawableSpan.class)) {
            span.getDrawable().setInvalidateTarget(this);
        }
        if (spannableProcessor != null) {
            spannableProcessor.process(parsed);
        }
    }

    private void show(int length) {
        // Clamps the length to the rendered text; for example, 10 shown plus a chunk of 2 with 11
        // characters shows 11. A partial prefix is a copy holding only the spans inside that
        // range, clipped where they cross the cut.
        printedLength = Math.max(0, Math.min(length, parsed.length()));
        CharSequence showing = printedLength >= parsed.length() ? parsed
                : new SpannableStringBuilder(parsed, 0, printedLength);
        setText(showing);
        // Progress is written into printData on every display update.
        if (printData != null) {
            printData.markdown = markdown;
            printData.showingText = showing;
            printData.printedLength = printedLength;
            printData.streamComplete = streamComplete;
        }
    }

    /**
     * 不带动画，直接显示全部内容
     */
    public void setMarkdownText(String text) {
        // Cancels any pending tick and shows everything without calling any listener method.
        handler.removeCallbacks(tickRunnable);
        started = false;
        paused = false;
        streamComplete = true;
        parse(text);
        show(parsed.length());
        if (printData != null) {
            printData.finished = true;
        }
    }

    /**
     * 从头开始逐段显示
     */
    public void startPrinting(String text) {
        // Renders before starting, shows nothing and calls onPrintStart. The first tick is
        // scheduled after one interval, so the first characters appear only then.
        handler.removeCallbacks(tickRunnable);
        parse(text);
        started = true;
        paused = false;
        streamComplete = false;
        if (printData != null) {
            printData.finished = false;
        }
        show(0);
        if (printingEventListener != null) {
            printingEventListener.onPrintStart();
        }
        handler.postDelayed(tickRunnable, interval);
    }

    /**
     * 流式追加
     *
     * @param text      increment 为 true 时是新到的一段，为 false 时是目前为止收到的全文
     * @param increment text 是否为增量
     */
    public void appendPrinting(String text, boolean increment) {
        // An increment is added to the stored source, and a null increment adds nothing; for
        // example, "Hel" plus "lo" becomes "Hello", which is then re-rendered in full. When no
        // print is running, including after one has finished, the whole text is printed again from
        // the start.
        String full = increment ? markdown + (text == null ? "" : text) : text;
        if (!started) {
            startPrinting(full);
            return;
        }
        parse(full);
        // Re-rendering can shorten the output: "**a" renders as 3 characters, but "**a**" renders
        // as 1. Progress past the new end is therefore pulled back.
        if (printedLength > parsed.length()) {
            show(parsed.length());
        }
        // Only a paused print is rescheduled; a running print already has a tick pending that
        // picks up the longer text.
        if (paused) {
            paused = false;
            if (printingEventListener != null) {
                printingEventListener.onPrintResumed();
            }
            handler.postDelayed(tickRunnable, interval);
        }
    }

    /**
     * 追加新到的一段
     */
    public void appendPrinting(String text) {
        appendPrinting(text, true);
    }

    /**
     * 不会再有新内容；显示追上后结束
     */
    public void markStreamComplete() {
        // If the display has already caught up, the print finishes now; otherwise the tick that
        // reaches the end finishes it. Before a print starts this only sets the flag, which
        // startPrinting then resets to false.
        streamComplete = true;
        if (printData != null) {
            printData.streamComplete = true;
        }
        if (started && paused) {
            finish(true);
        }
    }

    /**
     * 立即显示全部并结束
     */
    public void printAllImmediately() {
        // Shows everything even when no print is running, but only a running print calls
        // onPrintStop(false), whether or not its stream was complete.
        handler.removeCallbacks(tickRunnable);
        show(parsed.length());
        if (started) {
            finish(false);
        }
    }

    /**
     * 停在当前进度，不再继续，也不回调结束
     */
    public void freezeAnimation() {
        // Keeps the current text and printedLength without calling onPrintStop. printData is
        // marked finished, so a later restore shows the full text instead of resuming.
        handler.removeCallbacks(tickRunnable);
        started = false;
        paused = false;
        if (printData != null) {
            printData.finished = true;
        }
    }

    /**
     * 列表复用前清空
     */
    public void resetForReuse() {
        // printData is detached before the text is cleared, so the previous item's saved progress
        // keeps its values.
        handler.removeCallbacks(tickRunnable);
        started = false;
        paused = false;
        streamComplete = false;
        markdown = "";
        parsed = new SpannableStringBuilder();
        printedLength = 0;
        printData = null;
        setText("");
    }

    /**
     * 恢复保存的进度；未结束时从保存的位置继续逐段显示
     */
    public void restore(@Nullable MarkDownPrintData data) {
        // With null data this only cancels the pending tick and detaches printData. Otherwise it
        // re-renders the saved source instead of reusing showingText, so this view's styles and
        // processor apply.
        handler.removeCallbacks(tickRunnable);
        printData = data;
        if (data == null) {
            return;
        }
        streamComplete = data.streamComplete;
        parse(data.markdown);
        if (data.finished) {
            started = false;
            show(parsed.length());
            return;
        }
        // Resumes at the saved length without calling onPrintStart. A stream that had already
        // caught up runs one tick and pauses again.
        started = true;
        paused = false;
        show(data.printedLength);
        handler.postDelayed(tickRunnable, interval);
    }

    private void tick() {
        // A tick after printing has stopped does nothing.
        if (!started) {
            return;
        }
        if (printedLength < parsed.length()) {
            show(printedLength + chunkSize);
        }
        // Checked again after advancing, so the tick that reaches the end finishes or pauses at
        // once instead of waiting another interval.
        if (printedLength >= parsed.length()) {
            if (streamComplete) {
                finish(true);
            } else {
                paused = true;
                if (printingEventListener != null) {
                    // Pausing happens only once everything received is shown, so the remaining
                    // length passed is always 0.
                    printingEventListener.onPrintPaused(0);
                }
            }
            return;
        }
        handler.postDelayed(tickRunnable, interval);
    }

    /**
     * Shared by tick, markStreamComplete and printAllImmediately; fullPrint tells the listener
     * whether the print reached the end or was cut short.
     */
    private void finish(boolean fullPrint) {
        handler.removeCallbacks(tickRunnable);
        started = false;
        paused = false;
        if (printData != null) {
            printData.finished = true;
        }
        if (printingEventListener != null) {
            printingEventListener.onPrintStop(fullPrint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(w, h);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ticks stop while the view is detached, but started and paused are left as they are.
        handler.removeCallbacks(tickRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattachment resumes only a running, unpaused print, removing any pending tick first so
        // only one is queued. A paused print keeps waiting for appendPrinting.
        if (started && !paused) {
            handler.removeCallbacks(tickRunnable);
            handler.postDelayed(tickRunnable, interval);
        }
    }

    @NonNull
    public String getMarkdown() {
        // The source received so far; never null, because parse substitutes an empty string.
        return markdown;
    }
}
