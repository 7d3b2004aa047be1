/*
 * Keeps a file name within two lines by cutting the middle of the base name and keeping the
 * extension, so a long name ends up as a prefix, "…" and the extension. setFileName stores the
 * full name, shows it and asks for a new layout. onLayout then runs ellipsizeFileName with the
 * view's real width: it measures the text with exceedsTwoLines and, if it is too tall, uses
 * findEllipsisIndex to binary-search the longest prefix that still fits. configureTextView caps
 * the view at two lines and turns off the built-in ellipsis, so this custom text is the only
 * truncation. Each method first asks AndroidInstantRuntime whether its id is supported and, if so,
 * hands the call to $ipChange and skips its own body.
 */
package com.alibaba.dingtalk.cspace.file_transfer.weight;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.dingtalk.cspace.utils.SpaceLogUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 处理文件名最多显示两行问题
 */
public class EllipsizeFileNameTextView extends AppCompatTextView {

    /**
     * Every method checks this field with its own string id; when support returns true, the call
     * goes through ipc$dispatch instead of the body below it.
     */
    private static transient IpChange $ipChange;

    /**
     * The full, untruncated name, kept apart from the displayed text so each layout pass cuts from
     * the whole name and not from text that was already shortened.
     */
    private String fileName;

    public EllipsizeFileNameTextView(Context context) {
        super(context);
        configureTextView();
    }

    public EllipsizeFileNameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureTextView();
    }

    public EllipsizeFileNameTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureTextView();
    }

    /**
     * Binary search over prefix lengths from 0 to text.length(): each probe tests prefix + "…" +
     * extension and moves up when it fits, down when it does not. For a 20-char base: 10 fits, 15
     * is too tall, 12 fits, 13 is too tall, and the loop ends with 12. The result stays 0 if no
     * probe fits.
     */
    private int findEllipsisIndex(@NonNull String text, String extension, int availableWidth) {
        if (AndroidInstantRuntime.support($ipChange, "54939")) {
            return (Integer) $ipChange.ipc$dispatch("54939", new Object[]{this, text, extension, availableWidth});
        }
        int start = 0;
        // Ten probes are enough to settle up to 1023 candidate lengths; for longer base names the
        // search stops early and returns the longest fitting length it has seen so far.
        final int maxIterations = 10;
        int iterations = 0;
        int end = text.length();
        int result = 0;
        while (start <= end && iterations < maxIterations) {
            iterations++;
            final int middle = (start + end) / 2;
            final String candidateString = text.substring(0, middle) + "…" + extension;
            if (exceedsTwoLines(candidateString, availableWidth)) {
                end = middle - 1;
            } else {
                start = middle + 1;
                result = middle;
            }
        }
        return result;
    }

    /**
     * Called from every constructor, so the line cap holds whichever inflation path is used.
     */
    private void configureTextView() {
        if (AndroidInstantRuntime.support($ipChange, "54956")) {
            $ipChange.ipc$dispatch("54956", new Object[]{this});
            return;
        }
        this.setMaxLines(2);
        // With no built-in ellipsis, the text view does not add its own end truncation on top of
        // the manually shortened string.
        this.setEllipsize(null);
    }

    /**
     * Lays the text out with the view's own paint at the given width, line spacing multiplier 1
     * and no extra spacing. More than two lines means the text does not fit the view.
     */
    private boolean exceedsTwoLines(@NonNull String displayText, int availableWidth) {
        if(AndroidInstantRuntime.support($ipChange,"54963")){
            return (boolean) $ipChange.ipc$dispatch("54963",new Object[]{this,displayText,availableWidth});
        }
        Layout layout = new StaticLayout(displayText, getPaint(), availableWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        return layout.getLineCount() > 2;
    }


    private void ellipsizeFileName(@NonNull String fileName) {
        if (AndroidInstantRuntime.support($ipChange, "54978")) {
            $ipChange.ipc$dispatch("54978", new Object[]{this, fileName});
            return;
        }
        SpaceLogUtil.logD("EllipsizeFileNameTextView", "processFileName");

        // 计算可用宽度，减去左右内边距
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        // 检查文件名是否超出两行显示
        if (!exceedsTwoLines(fileName, availableWidth)) {
            return;
        }

        // 找到文件名扩展名和主名称
        int dotIndex = fileName.lastIndexOf('.');
        // The part after the last dot counts as an extension only when that dot is in the last 10
        // characters. In "report.final.pdf" the dot is at 12, which is not below 16 - 10 = 6, so
        // ".pdf" is kept. Otherwise the extension is empty and the whole name is treated as the
        // base.
        if (dotIndex == -1 || dotIndex < fileName.length() - 10) {
            // 文件名没有指定扩展名或扩展名太长
            dotIndex = fileName.length();
        }
        // The extension keeps its leading dot, so the shortened name reads prefix + "…" + ".pdf".
        String extension = fileName.substring(dotIndex);
        String baseName = fileName.substring(0, dotIndex);

        // 使用二分查找找到合适的长度显示文件名
        int maxLength = findEllipsisIndex(baseName, extension, availableWidth);
        String ellipsizedName = baseName.substring(0, maxLength) + "…" + extension;
        // Only the displayed text changes; the fileName field still holds the full name for the
        // next layout pass.
        setText(ellipsizedName);
    }

    /**
     * Truncation runs after super.onLayout so getWidth reflects the new bounds, and it runs again
     * whenever the view is laid out.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (AndroidInstantRuntime.support($ipChange, "54970")) {
            $ipChange.ipc$dispatch("54970", new Object[]{this, changed, left, top, right, bottom});
            return;
        }

        super.onLayout(changed, left, top, right, bottom);
        // 只有当文件名不为空时才进行处理
        if (!TextUtils.isEmpty(fileName)) {
            ellipsizeFileName(fileName);
        }
    }

    /**
     * A null name is ignored and the previous name stays in place. The full name is shown first;
     * onLayout shortens it once the width is known.
     */
    public void setFileName(String fileName) {
        if (AndroidInstantRuntime.support($ipChange,"54984")){
            $ipChange.ipc$dispatch("54984",new Object[]{this,fileName});
            return;
        }
        if (fileName == null) {
            return;
        }
        this.fileName = fileName;
        setText(fileName);
        requestLayout(); // 促发布局重绘
    }

}
