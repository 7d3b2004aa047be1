/*
 * Keeps a tag-to-fragment map alongside a FragmentManager so that fragments in one container can
 * be switched by tag and shown again without being recreated. currentTag names the fragment last
 * shown by a push or pop. Pushing hides that fragment and shows or adds the target, while popping
 * attaches and shows the target without hiding anything. detachLastFragment and remove take
 * fragments out of view or out of the map. These four operations do nothing while the activity is
 * inactive, and they commit allowing state loss and then run the pending transactions, so the
 * manager matches the map before they return.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.tools.AndTools;

import java.util.HashMap;

public class DingtalkFragmentManager {

    /**
     * Entries stay after a fragment is hidden or detached, so a later push or pop with the same
     * tag reattaches the cached instance instead of adding the new one; only remove deletes an
     * entry.
     */
    private final HashMap<String, Fragment> fragmentCache = new HashMap<String, Fragment>();
    /**
     * Null before the first push or pop, after detachLastFragment, and after the current tag is
     * removed.
     */
    private String currentTag;
    public DingtalkFragmentManager(FragmentActivity activity, int continerId) {
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
        this.containerId = continerId;
    }
    /**
     * Same as the first constructor, but uses the given FragmentManager instead of the activity's
     * support manager.
     */
    public DingtalkFragmentManager(FragmentActivity activity, int continerId, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.containerId = continerId;
    }

    private FragmentActivity activity;
    private FragmentManager fragmentManager;
    private int containerId;

    public void addFragment(final String tag) {
        if (!AndTools.isActivityActive(activity)) {
            return;
        }
        // Any fragment already registered under this tag is detached if needed and kept in the
        // FragmentManager, so a later push or pop can attach and show it again.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (null != fragment) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (!fragment.isDetached()) {
                transaction.detach(fragment);
            }
            transaction.commit();
        }
        // When no fragment has the tag, a null value is stored; get(tag) still returns null, so a
        // later push adds the new fragment normally.
        fragmentCache.put(tag, fragment);
    }

    /**
     * The detached fragment stays in the cache, so pushing or popping its tag later reattaches it.
     * With currentTag already null, HashMap.get(null) returns null and an empty transaction is
     * committed.
     */
    public void detachLastFragment() {
        if (!AndTools.isActivityActive(activity)) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragmentCache.get(currentTag) != null) {
            transaction.detach(fragmentCache.get(currentTag));
        }
        currentTag = null;
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    public HashMap<String, Fragment> getFragmentCache() {
        return fragmentCache;
    }

    /**
     * Unlike pushFragment, the current fragment is not hidden, and the animations are the mirror
     * of the push animations.
     */
    public void popFragment(String tag, Fragment fragment, boolean withAni) {
        if (!AndTools.isActivityActive(activity)) {
            return;
        }
        if (fragment == null) return;
        if (currentTag != null && currentTag.equals(tag)) {
            // 如果是同一个Tag，则不做处理

        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (withAni) {
                transaction.setCustomAnimations(R.anim.push_right_out, R.anim.push_right_in,
                    R.anim.push_left_in, R.anim.push_left_out);
            }
            // A cached instance wins over the fragment argument, which is then dropped; the cache
            // entry keeps the instance actually shown.
            Fragment fragmentFromCache = fragmentCache.get(tag);
            if (fragmentFromCache != null) {
                // cache里存在这个fragment
                transaction.attach(fragmentFromCache);
                transaction.show(fragmentFromCache);
                fragment = fragmentFromCache;
            } else {
                transaction.add(containerId, fragment, tag);
            }
            currentTag = tag;
            fragmentCache.put(tag, fragment);
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }

    public void pushFragment(String tag, Fragment fragment) {
        pushFragment(tag, fragment, false);
    }

    public void pushFragment(String tag, Fragment fragment, boolean withAni) {
        if (!AndTools.isActivityActive(activity)) {
            return;
        }
        if (fragment == null) return;
        if (currentTag != null && currentTag.equals(tag)) {
            // 如果是同一个Tag，则不做处理

        } else {
            // 否则

            // 1 隐藏当前的
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // With an empty cache this is the first fragment, so it appears without animation even
            // when withAni is true.
            if (withAni && fragmentCache.size() > 0) {
                transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
                    R.anim.push_right_out, R.anim.push_right_in);
            }
            // When currentTag is null, get(null) returns null and nothing is hidden.
            if (fragmentCache.get(currentTag) != null) {
                transaction.hide(fragmentCache.get(currentTag));
            }

            // 2 添加下一个
            Fragment fragmentFromCache = fragmentCache.get(tag);
            if (fragmentFromCache != null) {
                // cache里存在这个fragment
                transaction.attach(fragmentFromCache);
                transaction.show(fragmentFromCache);
                fragment = fragmentFromCache;
            } else {
                transaction.add(containerId, fragment, tag);
                transaction.show(fragment);
            }
            currentTag = tag;
            fragmentCache.put(tag, fragment);
            transaction.commitAllowingStateLoss();
            // Running the transaction now means the fragment is attached and visible when the
            // method returns, so callers can use it right away.
            fragmentManager.executePendingTransactions();
        }
    }

    // instantiate the fragment by its class name through the activity's class loader
    public void pushFragment(String tag, String fragmentClassName, Bundle args) {
        // Failures are logged and never thrown. A missing class is reported by name, and any other
        // error, such as a class without a usable no-argument constructor, gets a generic message.
        try {
            Class<? extends Fragment> fragmentClass = (Class<? extends Fragment>)activity.getClassLoader().loadClass(fragmentClassName);
            Fragment fragment = fragmentClass.newInstance();
            fragment.setArguments(args);
            pushFragment(tag, fragment);
        } catch (ClassNotFoundException e) {
            RimetLog.e("pushFragment", "class " + fragmentClassName + " not exists.");
        } catch (Exception e) {
            RimetLog.e("pushFragment", "pushFragment error. ");
        }
    }

    public void remove(String tag) {
        if (!AndTools.isActivityActive(activity)) {
            return;
        }
        // Unknown or already removed tags return without a transaction.
        if (fragmentCache.get(tag) == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragmentCache.get(tag));
        // currentTag is cleared only when the removed tag was the current one.
        if (currentTag != null && currentTag.equals(tag)) {
            currentTag = null;
        }
        fragmentCache.remove(tag);
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

}
