/*
 * Sends category change events to listeners held in one static CopyOnWriteArrayList. Each on
 * method checks its argument, and most also drop categories that CategoryTools filters as
 * unsupported system ones. It then posts a Runnable through CallbackUtils.runOnUiThread that calls
 * the matching callback on each registered listener. The list is read when the Runnable runs, so a
 * listener registered after posting but before the run still gets that event. Copy-on-write
 * iteration lets listeners register or unregister during a dispatch without breaking the loop.
 */
package com.alibaba.wukong.im.category;

import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Conversation;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class CategoryEventPoster {
    private static transient IpChange $ipChange;

    /**
     * Duplicates are allowed, so a listener registered twice is notified twice per event, and each
     * unregister call removes one occurrence.
     */
    private static final List<CategoryChangeListener> listeners = new CopyOnWriteArrayList<CategoryChangeListener>();

    private CategoryEventPoster() {
    }

    public static void registerCategoryChangeListener(CategoryChangeListener listener) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "17977")) {
            $ipChange.ipc$dispatch("17977", new Object[]{listener});
            return;
        }

        if (listener == null) {
            return;
        }

        listeners.add(listener);
    }

    public static void unregisterCategoryChangeListener(CategoryChangeListener listener) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "17981")) {
            $ipChange.ipc$dispatch("17981", new Object[]{listener});
            return;
        }

        if (listener == null) {
            return;
        }

        listeners.remove(listener);
    }

    /**
     * Skips null and filtered categories; the same object goes to every listener.
     */
    public static void onAdd(final CategoryObject category) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "17875")) {
            $ipChange.ipc$dispatch("17875", new Object[]{category});
            return;
        }

        if (category == null || CategoryTools.filterUnSupportSystemCategory(category.id)) {
            return;
        }

        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "17728")) {
                    $ipChange.ipc$dispatch("17728", new Object[]{this});
                    return;
                }

                // Runs on the UI thread; a listener that throws ends the loop, so the listeners
                // after it miss this event.
                for (CategoryChangeListener listener : listeners) {
                    listener.onCategoryAdd(category);
                }
            }
        });
    }

    /**
     * Only null is rejected here: the list is passed on without the system-category filter, and an
     * empty list still reaches listeners.
     */
    public static void onRefreshAll(final List<CategoryObject> categories) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "17920")) {
            $ipChange.ipc$dispatch("17920", new Object[]{categories});
            return;
        }

        if (categories == null) {
            return;
        }

        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "17826")) {
                    $ipChange.ipc$dispatch("17826", new Object[]{this});
                    return;
                }

                for (CategoryChangeListener listener : listeners) {
                    listener.onCategoryRefresh(categories);
                }
            }
        });
    }

    /**
     * Uses the same null and filter checks as onAdd before calling onTitleChange.
     */
    public static void onTitleChange(final CategoryObject category) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "17970")) {
            $ipChange.ipc$dispatch("17970", new Object[]{category});
            return;
        }

        if (category == null || CategoryTools.filterUnSupportSystemCategory(category.id)) {
            return;
        }

        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "17654")) {
                    $ipChange.ipc$dispatch("17654", new Object[]{this});
                    return;
                }

                for (CategoryChangeListener listener : listeners) {
                    listener.onTitleChange(category);
                }
            }
        });
    }

    public static void onSortChange(final List<CategoryObject> categories) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "17963")) {
            $ipChange.ipc$dispatch("17963", new Object[]{categories});
            return;
        }

        if (categories == null) {
            return;
        }

        // Filtering removes entries from the caller's own list through its ListIterator, so that
        // list must support remove. Listeners receive this same list object, even if it ends up
        // empty.
        ListIterator<CategoryObject> iter = categories.listIterator();
        while (iter.hasNext()) {
            CategoryObject object = iter.next();
            if (object == null || CategoryTools.filterUnSupportSystemCategory(object.id)) {
                iter.remove();
            }
        }

        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "17777")) {
                    $ipChange.ipc$dispatch("17777", new Object[]{this});
                    return;
                }

                for (CategoryChangeListener listener : listeners) {
                    listener.onCategorySortChange(categories);
                }
            }
        });
    }

    public static void onRemove(final CategoryObject category) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "17953")) {
            $ipChange.ipc$dispatch("17953", new Object[]{category});
            return;
        }

        if (category == null || CategoryTools.filterUnSupportSystemCategory(category.id)) {
            return;
        }

        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "17668")) {
                    $ipChange.ipc$dispatch("17668", new Object[]{this});
                    return;
                }

                for (CategoryChangeListener listener : listeners) {
                    listener.onCategoryRemoved(category);
                }
            }
        });
    }

    public static void onCategoryIdChange(final List<Conversation> conversations) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "17912")) {
            $ipChange.ipc$dispatch("17912", new Object[]{conversations});
            return;
        }

        // Null and empty lists are both dropped, and conversations are not filtered by category.
        if (conversations == null || conversations.isEmpty()) {
            return;
        }

        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "17859")) {
                    $ipChange.ipc$dispatch("17859", new Object[]{this});
                    return;
                }

                for (CategoryChangeListener listener : listeners) {
                    listener.onCategoryIdChange(conversations);
                }
            }
        });
    }
}
