/*
 * Base for per-kind tag strategies: confirmed tags are kept in mTagInfoList and newly found ones
 * in mTempTagInfoList. Tags enter through addTagTemp or a subclass, and getTagList(clearPosition)
 * drops temporary tags that reach past that position before merging the rest into the confirmed
 * list. syncEditInfoWhenEdit then keeps confirmed tags in line with later edits, shifting those
 * after the edit and deleting those it overlaps. Subclasses supply buildTagStr and may override
 * the trigger, input-filter and token hooks, which return false or null here.
 */
package com.calteno.open.commonui.tag.strategy;

import android.text.Spanned;

import androidx.annotation.NonNull;

import com.calteno.open.commonui.tag.OnToInsertTagListener;
import com.calteno.open.commonui.tag.TagInfo;
import com.calteno.open.commonui.tag.TagUtils;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsTagStrategy {

    /**
     * 标签列表
     */
    protected List<TagInfo> mTagInfoList = new ArrayList<>();
    /**
     * Tags gathered but not yet confirmed; getTagList moves the surviving ones into mTagInfoList.
     */
    protected List<TagInfo> mTempTagInfoList = new ArrayList<>();

    /**
     * 删除临时保存的标签中起始或结束位置超出clearPosition的数据
     */
    private void removeStaleTempTags(int clearPosition) {
        if (CollectionUtil.isEmpty(mTempTagInfoList)) {
            return;
        }

        TagUtils.sortTags(mTempTagInfoList);
        // 倒序遍历移除
        for (int i = mTempTagInfoList.size() - 1; i >= 0; i--) {
            TagInfo tagInfo = mTempTagInfoList.get(i);
            // Example: with clearPosition 10, a tag spanning 6 to 12 is dropped because its end
            // passes 10, while one spanning 3 to 10 is kept.
            if (tagInfo.getStart() >= clearPosition || tagInfo.getEnd() > clearPosition) {
                mTempTagInfoList.remove(i);
                Logger.d("TagStrategy", "删除临时记录：" + tagInfo.getText());
            }
        }
    }

    public final void addTagTemp(TagInfo tagInfo) {
        // Null or invalid tags are dropped without notice.
        if (tagInfo == null || !tagInfo.isValid()) {
            return;
        }
        mTempTagInfoList.add(tagInfo);
    }

    @NonNull
    public abstract String buildTagStr(@NonNull TagInfo tagInfo);

    public final void clearTagInfoList() {
        mTempTagInfoList.clear();
        mTagInfoList.clear();
    }

    public boolean checkNeedToInsertTag(@NonNull String input, @NonNull OnToInsertTagListener toInsertTagListener) {
        return false;
    }

    /**
     * Returns the strategy's own list rather than a copy, so later changes from
     * syncEditInfoWhenEdit show in what the caller holds.
     */
    public final List<TagInfo> getTagList(int clearPosition) {
        removeStaleTempTags(clearPosition);

        // 将剩余的临时标签合并到标签列表
        mTagInfoList.addAll(mTempTagInfoList);
        mTempTagInfoList.clear();

        return mTagInfoList;
    }

    public String interceptInputFilter(String source, int sourceStart, int sourceEnd, Spanned dest, int destStart, int destEnd) {
        return null;
    }

    public String replaceToken() {
        return null;
    }

    /**
     * 编辑文本后同步标签位置
     *
     * @param input      编辑最新文本
     * @param editable   被编辑的文本对象
     * @param editStart  编辑开始位
     * @param editOffset 编辑结束位
     */
    public final void syncEditInfoWhenEdit(String input, Spanned editable, int editStart, int editOffset) {
        if (CollectionUtil.isEmpty(mTagInfoList)) {
            return;
        }
        // An insertion, where editStart equals editOffset, skips this check; otherwise replacing a
        // range with identical text would change no offsets.
        if (editStart != editOffset && StringUtil.equals(input, editable.subSequence(editStart, editOffset).toString())) {
            // 内容前后一致，无需处理
            return;
        }

        TagUtils.sortTags(mTagInfoList);

        // Example: replacing the range 6 to 8 with "abc" gives 3 - 2 = 1.
        int deltaLength = input.length() - (editOffset - editStart);
        // 移除无效元素
        for (int i = mTagInfoList.size() - 1; i >= 0; i--) {
            TagInfo tagInfo = mTagInfoList.get(i);

            // Continuing the example, a tag starting at 10 moves to 11 and a tag ending at 5 is
            // untouched, while a tag spanning 7 to 9 overlaps the edit and is removed; looping
            // backwards means a removal never skips an element.
            if (tagInfo.getStart() >= editOffset && deltaLength != 0) {
                tagInfo.offsetStart(deltaLength);
                continue;
            }

            if (tagInfo.getEnd() <= editStart || tagInfo.getStart() >= editOffset) {
                // 在范围之外，不受影响
                continue;
            }

            // 与编辑区间重叠的标签被删除
            mTagInfoList.remove(i);
            Logger.d("TagStrategy", "删除：" + tagInfo.getText());
        }
    }
}
