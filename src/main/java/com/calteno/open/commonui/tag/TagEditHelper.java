/*
 * Holds the editing checks for a tag text view. One shows an over-length toast at most once per
 * 500 ms window. The other reports whether a deletion range reaches into the first sticky tag.
 */
package com.calteno.open.commonui.tag;

import android.os.SystemClock;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;

import java.util.List;

/**
 * @description TagTextView 编辑、删除、更新 等操作的辅助类
 */
public class TagEditHelper {

    //记录最后一次 超过长度提示 的时间 戳, 500ms 内不重复提示
    private long lastTipTime;

    TagEditHelper() {

    }

    public boolean showExceedLenTips(String text) {
        if (StringUtil.isEmpty(text)) {
            return false;
        }

        long curTime = SystemClock.elapsedRealtime();
        // A suppressed call does not update lastTipTime, so the 500 ms window is counted from the
        // last toast actually queued.
        if (SystemClock.elapsedRealtime() - lastTipTime <= 500) {
            return false;
        }
        lastTipTime = curTime;

        // The toast is posted through ThreadManager instead of being shown on the calling thread.
        // A true result means a toast was queued.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                ToastManager.getInstance().showToast(text, Toast.LENGTH_SHORT);
            }
        });

        return true;
    }

    /**
     * 是否 尝试删除 sticky tag
     */
    @Nullable
    public boolean tryDelSticky(List<TagInfo> infos, int delStart, int delEnd) {
        if (CollectionUtil.isEmpty(infos)) {
            return false;
        }

        // Only the first sticky tag counts. With its end at 5, a deletion from 3 to 4 returns
        // true, while one from 6 to 8 returns false.
        TagInfo tagInfo = null;
        for (TagInfo info : infos) {
            if (info.isSticky()) {
                tagInfo = info;
                break;
            }
        }

        //删除范围 是否在 sticky tag 尾部之前
        return tagInfo != null && (delStart < tagInfo.getEnd() || delEnd < tagInfo.getEnd());
    }

}
