/*
 * Stores a new title on a SingleChatTaskAdapter and rebuilds its rows from the dingList the
 * adapter already holds. It uses the same grouping rules as a ding-list refresh: a flat sorted
 * list for the current user's own chat, otherwise unmarked and marked groups each headed by a
 * title row. On the own-chat path dingList itself is sorted in place. The list is notified only
 * after items is complete.
 */
package com.alibaba.android.ding.adapter;

import com.alibaba.android.ding.base.objects.ObjectDing;
import com.pnf.dex2jar7;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AccountManager;
import unnamed.DingTaskUtil;
import unnamed.TaskComparator;
import unnamed.TitleTaskHolder;

/**
 * 重设标题的runnable
 */
public final class SetTitleRunnable implements Runnable {
    final SingleChatTaskAdapter adapter;
    final CharSequence title;

    public SetTitleRunnable(SingleChatTaskAdapter adapter, CharSequence title) {
        this.adapter = adapter;
        this.title = title;
    }

    @Override
    public final void run() {
        dex2jar7.setFlag(dex2jar7.hasFlag() ? 1 : 0);
        // This must come before the rebuild, because the TitleItem rows below read adapter.title
        // rather than this runnable's field.
        adapter.title = title;

        // items is rebuilt from scratch, so rows made with the old title are discarded.
        adapter.items.clear();

        if (adapter.userId == AccountManager.getInstance().getCurrentUid()) {//个人
            if (adapter.dingList != null) {
                Collections.sort(adapter.dingList, TaskComparator.INSTANCE);
                adapter.items.addAll(adapter.dingList);
            }
        } else {
            List<ObjectDing> unmarkedListDing = new ArrayList<ObjectDing>();
            List<ObjectDing> markedListDing = new ArrayList<ObjectDing>();
            // Null dings are skipped, so they appear in neither group.
            if (adapter.dingList != null) {
                for (ObjectDing mOD : adapter.dingList) {
                    if (mOD != null) {
                        if (DingTaskUtil.isMarked(mOD)) {
                            markedListDing.add(mOD);
                        } else {
                            unmarkedListDing.add(mOD);
                        }
                    }
                }
            }

            Collections.sort(markedListDing, TaskComparator.INSTANCE);
            Collections.sort(unmarkedListDing, TaskComparator.INSTANCE);
            // An empty group adds nothing. With one marked ding and no unmarked ones, items
            // becomes a TitleItem with true followed by that ding.
            if (!unmarkedListDing.isEmpty()) {
                adapter.items.add(new TitleTaskHolder.TitleItem(adapter.title, false));
                adapter.items.addAll(unmarkedListDing);
            }
            if (!markedListDing.isEmpty()) {
                adapter.items.add(new TitleTaskHolder.TitleItem(adapter.title, true));
                adapter.items.addAll(markedListDing);
            }

        }

        adapter.notifyDataSetChanged();
    }
}
