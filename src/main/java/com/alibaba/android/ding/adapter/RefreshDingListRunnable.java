/*
 * Rebuilds a SingleChatTaskAdapter's rows from a new collection of dings, then redraws the list.
 * It writes the adapter's package-visible fields directly. dingList is replaced first, and items
 * is rebuilt from it. When the adapter's userId equals the current account's uid, the sorted dings
 * are added as a flat list. Otherwise they are split into an unmarked and a marked group, and each
 * non-empty group is preceded by a title row. notifyDataSetChanged comes last, so the list only
 * sees the finished items.
 */
package com.alibaba.android.ding.adapter;

import com.alibaba.android.ding.base.objects.ObjectDing;
import com.pnf.dex2jar7;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import unnamed.AccountManager;
import unnamed.DingTaskUtil;
import unnamed.TaskComparator;
import unnamed.TitleTaskHolder;

/**
 * 刷新任务
 */
public final class RefreshDingListRunnable implements Runnable {
    final SingleChatTaskAdapter adapter;
    final Collection dings;

    public RefreshDingListRunnable(SingleChatTaskAdapter adapter, Collection dings) {
        this.adapter = adapter;
        this.dings = dings;
    }

    @Override
    public final void run() {
        dex2jar7.setFlag(dex2jar7.hasFlag() ? 1 : 0);
        // A null collection leaves dingList empty rather than failing, so the list ends up with no
        // rows.
        adapter.dingList.clear();
        if (dings != null) {
            adapter.dingList.addAll(dings);
        }

        adapter.items.clear();

        // Comparing against the current uid picks the layout: the user's own chat gets one sorted
        // list with no title rows.
        if (adapter.userId == AccountManager.getInstance().getCurrentUid()) {//个人
            if (adapter.dingList != null) {
                Collections.sort(adapter.dingList, TaskComparator.INSTANCE);
                adapter.items.addAll(adapter.dingList);
            }
        } else {
            List<ObjectDing> unmarkedListDing = new ArrayList<ObjectDing>();
            List<ObjectDing> markedListDing = new ArrayList<ObjectDing>();

            if (adapter.dingList != null) {
                // Null entries are dropped on this branch, so they get neither a group nor a row.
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
            // Unmarked dings come first, and an empty group gets no title row. For example, two
            // unmarked and zero marked dings give three items: one TitleItem with false, then the
            // two dings.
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
