/*
 * An edit field that treats tagged substrings as single units, where each tag belongs to a
 * strategy registered for its token. Every edit first runs through a custom input filter. The
 * filter blocks deleting sticky tags, enforces the stored length limit and lets strategies
 * intercept or swap the typed text. It also turns a backspace at a tag's end into a selection of
 * the whole tag. After each change the text watcher rebuilds the tag list from the strategies and
 * recolors the tags, and selection callbacks snap the cursor and selection to tag edges. The
 * filter, watcher, touch handling and selection code all share the tag list and the
 * tagSelected/tagSelectStart/tagSelectEnd flags, and strategies must be added before tags that use
 * their token.
 */
package com.calteno.open.commonui.tag;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.AppCompatEditText;

import com.calteno.open.commonui.tag.strategy.AbsTagStrategy;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 可添加多种@标签的输入框：<br/>
 * 1. 不可编辑；<br/>
 * 2. 粘性；<br/>
 * 3. 根据token提供自定义输入、删除策略；<br/>
 * 4. 选择区间处理；<br/>
 */
public class TagEditText extends AppCompatEditText {
    /**
     * 是否选中tag
     */
    private boolean tagSelected;
    /**
     * tag所在选择范围[ )
     */
    private int tagSelectStart = -1, tagSelectEnd = -1;
    /**
     * 点击地位置
     */
    private float touchX = -1, touchY = -1;

    /**
     * 当前包含的所有tag
     */
    private List<TagInfo>                 tags       = new ArrayList<>();
    /**
     * Keyed by token, so adding a strategy for the same token replaces the old one; HashMap
     * iteration order is unspecified, so when several strategies could intercept the same input,
     * which one acts first is not fixed.
     */
    private Map<String, AbsTagStrategy>   strategies = new HashMap<>();
    private OnContentChangedListener      contentChangedListener;
    private OnToInsertTagListener         toInsertTagListener;
    /**
     * 长度过滤器
     */
    private InputFilter.LengthFilter      lengthFilter;
    /**
     * Passed to editHelper.showExceedLenTips; when that call returns true, the debug-only length
     * toast is skipped.
     */
    private String                        exceedLenTips;
    /**
     * 删除粘性tips
     */
    private String                        deleteStickyTips;
    /**
     * tag字体颜色
     */
    private @ColorInt int                 tagTextColor;
    /**
     * tag字体样式
     */
    private Typeface                      tagTypeface;
    /**
     * 用于缓存colorSpan，刷新时移除
     */
    private List<ForegroundColorSpan>     colorSpans = new ArrayList<>();
    /**
     * 输入框编辑助手（逻辑集中处理）
     */
    private TagEditHelper                 editHelper = new TagEditHelper();

    public TagEditText(Context context) {
        this(context, null);
    }

    public TagEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Tags default to the field's own text color, so they look like plain text until
        // setTagTextColor is called.
        tagTextColor = getCurrentTextColor();
        // The filter goes in through appendInputFilter, which calls super.setFilters, because the
        // overridden setFilters is final and refuses non-empty arrays.
        initListeners();
    }

    /**
     * ================================== 初始化 ====================================
     */
    private void installInputFilter() {
        appendInputFilter(new InputFilter() {

            // Consulted only when an insert listener is set; returns the replacement of the first
            // strategy that reports the typed text should become a tag, else null.
            private String getTagReplacement(String text) {
                if (toInsertTagListener == null) {
                    return null;
                }
                for (AbsTagStrategy strategy : strategies.values()) {
                    if (strategy.checkNeedToInsertTag(text, toInsertTagListener)) {
                        return strategy.replaceToken();
                    }
                }
                return null;
            }

            // Every strategy gets the same edit so each can shift or drop its own tag offsets,
            // even when another strategy handled the input.
            private void syncTagInfo(String inputStr, Spanned dest, int dstart, int dend) {
                for (AbsTagStrategy strategy : strategies.values()) {
                    strategy.syncEditInfoWhenEdit(inputStr, dest, dstart, dend);
                }
            }

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning the existing dest range as the replacement leaves the text unchanged,
                // which cancels the edit; this is how every rejection in this filter works.
                if (editHelper.tryDelSticky(tags, dstart, dend)) {
                    // 1. 用于删除粘性tag的问题
                    showStickyDeleteTips();
                    return dest.subSequence(dstart, dend);
                } else if (lengthFilter != null) {
                    // 2. 用于长度输入框的统计（分别判断输入与删除的情况下）
                    int checkLen = dest.length() + (end - start) - (dend - dstart) - lengthFilter.getMax();
                    if (checkLen > 0) {
                        // The third argument is true when the edit replaces existing characters
                        // rather than only inserting.
                        showExceedLengthToast(source.toString(), dend - dstart, dend != dstart);
                        return dest.subSequence(dstart, dend);
                    }
                }
                /**
                 * 3. 各个strategy优先处理各自token字符串的输入修改！！！
                 */
                String inputStr = source.toString();
                // The first strategy that returns non-empty text wins; its text replaces the input
                // and is then synced to all strategies.
                for (AbsTagStrategy strategy : strategies.values()) {
                    String intercept = strategy.interceptInputFilter(inputStr, start, end, dest, dstart, dend);
                    if (StringUtil.isNotEmpty(intercept)) {
                        syncTagInfo(intercept, dest, dstart, dend);
                        return intercept;
                    }
                }
                /**
                 * 4. 将用户输入的token替换为match
                 */
                String replaceToken = getTagReplacement(inputStr);
                // Returning null from a filter keeps the source as typed, so when no strategy
                // matched, replaceToken stays null and the user's own input goes through.
                if (replaceToken != null) {
                    inputStr = replaceToken;
                }
                // A tag was selected by the previous backspace, so this edit (usually the second
                // backspace) replaces the whole selected tag; clearing the flags lets it through.
                if (tagSelected) {
                    syncTagInfo(inputStr, dest, dstart, dend);
                    // tag处于选中态时再次编辑，重置tag选择态
                    resetTagSelection(false);
                    return replaceToken;
                }
                // Only a single-character deletion with no new text counts here; typing, pasting
                // and multi-character deletions are synced and accepted at once.
                boolean isDel = StringUtil.isEmpty(inputStr) && (dend - dstart == 1);
                if (!isDel) {
                    syncTagInfo(inputStr, dest, dstart, dend);
                    return replaceToken;
                }
                /**
                 * 5. 判断是否删除了某个tag的尾部，是则选中该tag（sticky tag不可删除）
                 */
                String left = dest.subSequence(0, dend).toString();
                if (!CollectionUtil.isEmpty(tags)) {
                    OUT_TAG:
                    for (TagInfo info : tags) {
                        if (!info.isValid()) {
                            continue;
                        }
                        String tag = info.getText();
                        // Example: text "hi @Bob" with tag "@Bob" at 3..7; backspace deletes 6..7,
                        // left is "hi @Bob" and dend is 7, so the tag matches.
                        if (left.endsWith(tag) && (dend == info.getEnd())) {
                            if (info.isSticky()) {
                                showStickyDeleteTips();
                                return dest.subSequence(dstart, dend);
                            }
                            /**
                             * 非sticky tag：选中整个tag
                             */
                            tagSelectStart = dend - tag.length();
                            // Continuing the example, the selection becomes 3..7;
                            // onSelectionChanged then finds both ends on tag edges and leaves it
                            // alone.
                            tagSelectEnd = dend;
                            tagSelected = true;
                            setSelection(tagSelectStart, tagSelectEnd);
                            break OUT_TAG;
                        }
                    }
                }
                // 判断是否需要执行拦截
                if (tagSelected) {
                    // The first backspace only selects the tag and deletes nothing; the
                    // tagSelected branch above handles the next edit.
                    return dest.subSequence(dstart, dend);
                } else {// 删除正常字符
                    syncTagInfo(inputStr, dest, dstart, dend);
                    return replaceToken;
                }
            }
        });
    }

    private void installTextWatcher() {
        addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // While a whole-tag selection is pending, the watcher restores that selection and
                // skips refreshing spans and notifying the listener.
                if (tagSelected && tagSelectStart >= 0 && tagSelectEnd > tagSelectStart) {
                    setSelection(tagSelectStart, tagSelectEnd);
                } else {
                    // 刷新tag相关信息
                    refreshTagSpans();
                    if (contentChangedListener != null) {
                        // The listener gets the live tags list, which is cleared and refilled on
                        // the next refresh.
                        contentChangedListener.onContentChanged(getText().toString(), tags);
                    }
                }
            }
        });
    }

    private void clearTags() {
        tags.clear();
        for (AbsTagStrategy strategy : strategies.values()) {
            // Strategies keep their own tag records, so they must be cleared too or
            // refreshTagSpans would bring the tags back.
            strategy.clearTagInfoList();
        }
        colorSpans.clear();
    }

    private void initListeners() {
        installInputFilter();
        installTextWatcher();
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // touchX/touchY are recorded in dispatchTouchEvent; a long press inside the
                // current selection is consumed so the default long-press handling does not start.
                int offset = getOffsetForPosition(touchX, touchY);
                if (offset > getSelectionStart() && offset < getSelectionEnd()) {
                    // 点击位置在选中区域内时消费长按事件
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * ================================================== 拦截光标
     */
    private void adjustCursor(int offset) {
        // A cursor on a tag edge stays put unless the tag is sticky. A cursor inside a tag snaps
        // to the nearer edge, with ties going to the end: for tag 3..7, offset 5 gives 2 >= 2 and
        // moves to 7, while offset 4 gives 1 < 3 and moves to 3.
        for (TagInfo tag : tags) {
            if (!tag.isValid()) {
                continue;
            }
            int start = tag.getStart(), end = tag.getEnd();
            if (offset == start || offset == end) {
                Logger.d("TagEditText", tag.getText() + " 头尾部");
                if (tag.isSticky()) {
                    // sticky tag的光标只能停在尾部
                    setSelection(tag.getEnd());
                }
                break;
            } else if (offset > start && offset < end) {
                int newOffset = offset - start >= end - offset ? end : start;
                Logger.d("TagEditText", tag.getText() + " 中间，重定位到头尾部");
                if (tag.isSticky()) {
                    // sticky tag的光标只能停在尾部
                    newOffset = tag.getEnd();
                }
                // setSelection fires onSelectionChanged again, which finds the cursor on an edge
                // and stops.
                setSelection(newOffset);
            }
        }
    }

    /**
     * Widens a range so any tag it partly covers is fully inside it, or pushes the start past a
     * sticky tag. Example: tag 3..7 with selection 5..10 becomes 3..10, and selection 1..5 becomes
     * 1..7.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    private void adjustSelection(int start, int end) {
        if (start == end) {
            adjustCursor(start);
            return;
        }
        // Selection ends can arrive reversed, for example when dragging backwards; swapping keeps
        // start <= end for the checks below.
        if (start > end) {
            int temp = end;
            end = start;
            start = temp;
        }
        int newSt = start, newEd = end;
        for (TagInfo tag : tags) {
            if (!tag.isValid()) {
                continue;
            }
            // 1. 起点在中间
            if (start >= tag.getStart() && start < tag.getEnd()) {
                newSt = tag.getStart();
                if (tag.isSticky()) {
                    newSt = tag.getEnd();
                }
            }
            // 2. 终点在中间
            if (end > tag.getStart() && end <= tag.getEnd()) {
                newEd = tag.getEnd();
            }
        }
        // 3. 是否需要重新设置
        if (newSt != start || newEd != end) {
            /**
             * 4. 重新设置后会重新触发调用，所以不用担心异常死循环
             */
            setSelection(newSt, newEd);
        }
    }

    /**
     * ================================================= 刷新tag相关的Span信息
     */
    private void refreshTagSpans() {
        // The tag list is rebuilt from the strategies, then the old color spans are removed and
        // new ones are added: first the base color over the whole text, then the tag color over
        // each tag range.
        Editable editable = getText();
        int len = editable.length();
        if (len <= 0) {
            // Empty text resets all tag state, including the strategies', so clearing the field
            // forgets every tag.
            clearTags();
            return;
        }
        // 1. 清理
        tags.clear();
        // 2. 更新 (需要保证start和end已经被修正)
        for (AbsTagStrategy strategy : strategies.values()) {
            // Each strategy receives the current length so it can return only tags that fit the
            // text.
            tags.addAll(strategy.getTagList(len));
        }
        // 3. 移除旧的颜色span
        if (!CollectionUtil.isEmpty(colorSpans)) {
            for (ForegroundColorSpan span : colorSpans) {
                editable.removeSpan(span);
            }
        }
        // 4. 恢复输入框的颜色
        ForegroundColorSpan textColorSpan = new ForegroundColorSpan(getCurrentTextColor());
        // A base span in the current text color covers the whole text, so characters no longer in
        // a tag lose the tag color; EXCLUSIVE_EXCLUSIVE keeps text typed at a span's edge outside
        // it.
        editable.setSpan(textColorSpan, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        colorSpans.add(textColorSpan);
        // 5. 设置tag颜色和字体
        for (TagInfo tag : tags) {
            ForegroundColorSpan span = new ForegroundColorSpan(tagTextColor);
            editable.setSpan(span, tag.getStart(), tag.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            colorSpans.add(span);
            if (tagTypeface != null) {
                editable.setSpan(new TagTextHelper.CustomTypefaceSpan(tagTypeface),
                        tag.getStart(), tag.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void resetTagSelection(boolean clearBgColor) {
        // Called with true only on touch-down; color 0 is a fully transparent background over the
        // previously selected tag range.
        if (clearBgColor && (tagSelectStart >= 0 && tagSelectEnd > tagSelectStart)) {
            getText().setSpan(new BackgroundColorSpan(0),
                    tagSelectStart, tagSelectEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tagSelected = false;
        tagSelectStart = tagSelectEnd = -1;
    }

    private void showStickyDeleteTips() {
        // A custom tip is shown when set; otherwise only debug builds show the fallback text, and
        // release builds stay silent.
        if (StringUtil.isNotEmpty(deleteStickyTips)) {
            ToastManager.getInstance().showToast(deleteStickyTips, Toast.LENGTH_SHORT);
        } else if (Foundation.isDebug()) {
            ToastManager.getInstance().showToast("Sticky标签不支持删除", Toast.LENGTH_SHORT);
        }
    }

    private void showExceedLengthToast(String content, int replace, boolean isReplace) {
        if (editHelper.showExceedLenTips(exceedLenTips)) {
            return;
        }
        if (Foundation.isDebug()) {
            // The debug toast shows the length the edit would produce. Example: length 8, content
            // "abc" replacing 1 char gives 8+3-1 = 10.
            int lenBefore = getText().length();
            ToastManager.getInstance().showToast("当前长度 "
                    + lenBefore + (isReplace ? "，替换为\"" : "，加上\"")
                    + content + "\"，长度 "
                    + (lenBefore + content.length() - replace), Toast.LENGTH_SHORT);
        }
    }

    public interface OnContentChangedListener {

        void onContentChanged(String content, List<TagInfo> tags);
    }

    /**
     * ================================================= 记录点击位置，按下时重置tag选择态
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 判定有效区域（可选择区域）
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Any new touch-down drops a pending whole-tag selection, so the cursor can move
            // freely afterwards.
            resetTagSelection(true);
        }
        touchX = ev.getX();
        touchY = ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // After UP or CANCEL the position reads -1, so only a touch still in progress can be
            // checked by the long-press handler.
            touchX = -1;
            touchY = -1;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearTags();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // With no tags there are no edges to snap to, so the default selection behavior stays.
        if (CollectionUtil.isEmpty(tags)) {
            return;
        }
        int textLen = getText().length();
        // A cursor or selection starting at the end of the text is left as is.
        if (selStart >= textLen) { // 光标在末尾时不处理
            return;
        }
        if (selStart == selEnd) {
            adjustCursor(selStart);
        } else {
            adjustSelection(selStart, selEnd);
        }
    }

    /**
     * ============================== 提供给外部使用的功能 ======================================
     */

    /**
     * 添加tag策略
     *
     * @param token    标签关键字符 例如‘！！’
     * @param strategy 针对token的策略
     */
    public void addTagStrategy(@NonNull String token, @NonNull AbsTagStrategy strategy) {
        strategies.put(token, strategy);
    }

    /**
     * add tag，如果内容为空直接赋值（setText）
     *
     * @param tagInfo tag信息
     */
    public void addTag(TagInfo tagInfo) {
        // A null tag or a tag with empty text is ignored.
        if (tagInfo == null || StringUtil.isEmpty(tagInfo.getText())) {
            return;
        }
        Editable editable = getText();
        int cursorSt = getSelectionStart();
        // A negative selection means there is no cursor, so the tag is appended at the end.
        if (cursorSt < 0) {
            cursorSt = editable == null ? 0 : editable.length();
        }
        int cursorEnd = getSelectionEnd();
        if (cursorEnd < 0) {
            cursorEnd = cursorSt;
        }
        // 1. 查找token对应的策略
        String token = tagInfo.getToken();
        AbsTagStrategy strategy = strategies.get(token);
        // With no strategy for the token, the text is inserted as plain text and no TagInfo is
        // tracked.
        if (strategy == null) {
            // 没有对应策略时直接插入文本
            if (editable == null) {
                setText(tagInfo.getText());
            } else {
                if (cursorEnd < 0 || cursorSt == cursorEnd) {
                    editable.insert(cursorSt, tagInfo.getText());
                } else {
                    editable.replace(Math.min(cursorSt, cursorEnd), Math.max(cursorSt, cursorEnd), tagInfo.getText());
                }
            }
            return;
        }
        // The strategy builds the final tag string first, so the length check below measures what
        // will actually be inserted.
        tagInfo.setText(strategy.buildTagStr(tagInfo));
        // 2. 判断长度，超过长度不添加
        int removeTokenLen = tagInfo.needPreToken() ? 0 : tagInfo.getToken().length();
        if (lengthFilter != null) {
            int editableLen = editable == null ? 0 : editable.length();
            // The +1 counts the trailing space added below. Example: max 20, length 15, "@Bob"
            // with a 1-char token gives 15+4-1+1 = 19, so the tag is accepted.
            if (editableLen + tagInfo.getText().length() - removeTokenLen + 1 > lengthFilter.getMax()) {
                showExceedLengthToast(tagInfo.getText(), removeTokenLen, false);
                return;
            }
        }
        // 3. 正常添加处理
        tagInfo.setStart(cursorSt - removeTokenLen);
        // The strategy holds the tag before the text changes, so the filter sync and watcher
        // refresh set off by the insert already include it.
        strategy.addTagTemp(tagInfo);
        // 4. 添加到输入框
        if (editable == null) {
            setText(tagInfo.getText());
        } else {
            // 去掉token
            String content = tagInfo.getText().substring(removeTokenLen) + " ";
            if (cursorEnd < 0 || cursorSt == cursorEnd) {
                editable.insert(cursorSt, content);
            } else {
                editable.replace(Math.min(cursorSt, cursorEnd),
                        Math.max(cursorSt, cursorEnd), content);
            }
        }
    }

    public List<TagInfo> getTags() {
        // This is the live internal list, cleared and refilled on each text change.
        return tags;
    }

    public void setOnContentChangedListener(@NonNull OnContentChangedListener l) {
        contentChangedListener = l;
    }

    public void setOnToInsertTagListener(@NonNull OnToInsertTagListener l) {
        toInsertTagListener = l;
    }

    public void setDeleteStickyTips(String deleteStickyTips) {
        this.deleteStickyTips = deleteStickyTips;
    }

    public void setExceedLenTips(String exceedLenTips) {
        this.exceedLenTips = exceedLenTips;
    }

    @Override
    public final void setFilters(InputFilter[] filters) {
        // Rejects any non-empty array and never calls super, so filters can only be added through
        // appendInputFilter.
        if (filters.length > 0) {
            AssertUtil.fail("TagEditText please use appendInputFilter！");
        }
    }

    public void appendInputFilter(@NonNull InputFilter filter) {
        if (filter instanceof InputFilter.LengthFilter) {
            // The length limit is not installed as a real filter; only the last one given is
            // stored, and it is enforced in step 2 of the tag filter and in addTag.
            lengthFilter = (InputFilter.LengthFilter) filter;
        } else {
            InputFilter[] filters = getFilters();
            // The new filter goes after the existing ones, so filters installed earlier, including
            // the tag filter, run first.
            InputFilter[] newFilters = Arrays.copyOf(filters, filters.length + 1);
            newFilters[filters.length] = filter;
            super.setFilters(newFilters);
        }
    }

    /**
     * ================================================ 样式配置 =====================
     */
    public void setTagTextColor(@ColorInt int tagTextColor) {
        this.tagTextColor = tagTextColor;
    }

    public void setTagTypeface(@NonNull Typeface tagTypeface) {
        this.tagTypeface = tagTypeface;
    }

    public void setSelectedBgColor(@ColorInt int color) {
        setHighlightColor(color);
    }

    public void setSelectedHandleColor(@StyleRes int styleId) {
        Resources.Theme theme = getContext().getTheme();
        if (theme != null) {
            // Force true overrides attribute values already in the theme; the change applies to
            // the context's whole theme, not just this view.
            theme.applyStyle(styleId, true);
        }
    }

    public void setTextWithTags(CharSequence text, List<TagInfo> tags) {
        // Tags go to their strategies before setText so the watcher's refresh rebuilds and colors
        // them; tags whose token has no strategy are dropped.
        if (!CollectionUtil.isEmpty(tags)) {
            for (TagInfo tag : tags) {
                String token = tag.getToken();
                AbsTagStrategy strategy = strategies.get(token);
                if (strategy != null) {
                    strategy.addTagTemp(tag);
                }
            }
        }
        setText(text);
    }

    public static class TextWatcherAdapter implements TextWatcher {

        /**
         * A private constructor means only TagEditText itself can create this empty watcher base.
         */
        private TextWatcherAdapter() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
