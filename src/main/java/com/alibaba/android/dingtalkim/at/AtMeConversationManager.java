/*
 * Keeps a set of conversation keys in memory and mirrors it into one per-user preference string as
 * a comma-joined list. The constructor loads the stored list on a work thread. Insert, delete and
 * clear each change the set on a thread from createWorkThread and then rewrite the preference.
 * When a delete empties the set, the new-@ flag in AtMeVersionManager is reset on the main looper.
 * getInstance creates one instance lazily with double-checked locking.
 */
package com.alibaba.android.dingtalkim.at;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.threadpool.Thread;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.util.HashSet;
import java.util.Set;

public class AtMeConversationManager {
    /**
     * Volatile so that the unlocked first check in getInstance never sees a half-built instance.
     */
    private static volatile AtMeConversationManager instance = null;
    private static Object lock = new Object();
    /**
     * Filled by loadConversations and rewritten to preferences after every change that alters it.
     */
    private Set<String> conversationKeys = new HashSet<>();
    public static AtMeConversationManager getInstance() {

        // The outer check skips the lock once the instance exists; the inner check stops two
        // racing callers from both constructing one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AtMeConversationManager();
                }
            }
        }
        return instance;
    }

    private AtMeConversationManager() {
        // Loading runs off the caller's thread, so the set can still be empty just after
        // getInstance returns.
        Thread thread = createWorkThread();
        thread.start(new Runnable() {
            @Override
            public void run() {
                loadConversations();
            }
        });
    }

    private  Thread createWorkThread() {
        return AndTools.createThread("AtMeConv", 1);
    }
    private void loadConversations() {
        // Clearing first makes a reload replace the set rather than merge into it.
        conversationKeys.clear();
        String keys = PreferenceUtils.getUserString("pref_key_at_me_conv");
        if (!TextUtils.isEmpty(keys)) {
            // For example "a,,b," yields a and b: split drops the trailing empty string, and the
            // isEmpty check skips the empty middle item.
            String[] items = keys.split(",");
            for (String item : items) {
                if (!TextUtils.isEmpty(item)) {
                    conversationKeys.add(item);
                }
            }
        }
    }
    private void saveConversations(boolean needNotify) {
        // Keys {a, b} are written as "a,b," in HashSet iteration order; the trailing comma is
        // harmless because loading skips empty items.
        if (conversationKeys.size() > 0) {
            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            String keyStr;
            for (String key : conversationKeys) {
                sb.append(key).append(",");
            }
            keyStr = sb.toString();
            PreferenceUtils.setUserString("pref_key_at_me_conv", keyStr);
        } else {
            PreferenceUtils.setUserString("pref_key_at_me_conv", "");
            // Only deleteConversation passes true, so removing the last key clears the new-@ flag,
            // while clearConversations leaves it; the post makes listeners run on the main thread.
            if (needNotify) {
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        AtMeVersionManager.getInstance().setAtNew(false);
                    }
                });

            }
        }
    }
    public void clearConversations() {
        Thread work = createWorkThread();
        work.start(new Runnable() {
            @Override
            public void run() {
                conversationKeys.clear();
                saveConversations(false);
            }
        });
    }

    public void deleteConversation(final String conversationKey) {
        // TextUtils.isEmpty is true for null too, so null and empty keys return before any thread
        // is started.
        if (TextUtils.isEmpty(conversationKey)) {
            return;
        }
        Thread work = createWorkThread();
        work.start(new Runnable() {
            @Override
            public void run() {
                // A missing key causes no write and no notification.
                if (conversationKeys.contains(conversationKey)) {
                    conversationKeys.remove(conversationKey);
                    saveConversations(true);
                }
            }
        });
    }

    public void insertConversation(final String conversationKey) {
        if (TextUtils.isEmpty(conversationKey)) {
            return;
        }
        Thread thread = createWorkThread();
        thread.start(new Runnable() {
            @Override
            public void run() {
                // A duplicate insert is a no-op and skips the preference write.
                if (!conversationKeys.contains(conversationKey)) {
                    conversationKeys.add(conversationKey);
                    saveConversations(false);
                }
            }
        });
    }
}
