/*
 * Shows one fragment at a time in a container view by hiding the previous fragment and adding or
 * showing the next one, instead of replacing it. Callers first register a tag with a fragment
 * class and optional arguments. findFragmentByTag then reuses the manager's fragment under that
 * tag or creates a new one. switchFragment commits the hide/show transaction, records currentTag,
 * and caps the hidden fragment at STARTED while the shown one may reach RESUMED. A lifecycle
 * callback on the FragmentManager turns pause and resume into hide and show notifications, and
 * switchFragment itself sends exit and enter notifications to the single optional listener.
 */
package com.calteno.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FragmentController<T extends Fragment> {

    /**
     * Registered fragment definitions keyed by tag. A tag must be here before findFragmentByTag or
     * the tag-based switchFragment can use it, and adding the same tag again replaces its class
     * and arguments.
     */
    private final Map<String, FragmentInfo> fragmentInfos = new HashMap<>();
    @IdRes
    private int containerId;
    private FragmentManager fragmentManager;
    /**
     * Tag of the fragment last made visible by switchFragment; it stays null until the first
     * successful switch and is never cleared by remove.
     */
    private String currentTag;
    private OnFragmentCallbacksListener callbacksListener;

    public FragmentController(@IdRes int resId, @NonNull FragmentManager fm) {
        if (fm == null) {
            throw new IllegalArgumentException("FragmentManager Should Not Be Null!");
        }
        containerId = resId;
        fragmentManager = fm;
        // The false flag makes the callbacks non-recursive, so only fragments directly in this
        // manager fire them, not their child fragments. Pause and resume of every such fragment
        // are reported, including fragments this controller did not add.
        fm.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
                super.onFragmentPaused(fm, f);
                notifyFragmentHide(f);
            }

            @Override
            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                super.onFragmentResumed(fm, f);
                notifyFragmentShow(f);
            }
        }, false);
    }

    /**
     * 提供给外部使用新增FragmentInfo
     *
     * @param tag     用于区分的标签
     * @param clazz   对应Class
     * @param argBean 初始化参数
     */
    public void addFragmentInfo(@NonNull String tag, @NonNull Class<? extends T> clazz, @Nullable Bundle argBean) {
        // The Bundle is stored as given, not copied, and is applied to the fragment on each later
        // lookup while that fragment's state is not saved.
        fragmentInfos.put(tag, new FragmentInfo<>(clazz, argBean));
    }

    /**
     * 提供给外部使用新增FragmentInfo
     *
     * @param tag   用于区分的标签
     * @param clazz 对应Class
     */
    public void addFragmentInfo(@NonNull String tag, @NonNull Class<? extends T> clazz) {
        addFragmentInfo(tag, clazz, null);
    }

    /**
     * 通过Tag获取对应的Fragment, 如果Manager持有的存在，则直接返回否则新建一个
     *
     * @param tag fragment标签
     * @return 找到时返回fragment对象，否则返回null
     */
    public Fragment findFragmentByTag(@NonNull String tag) {
        // An empty tag returns null without consulting the registry, while a non-empty tag that
        // was never registered throws below.
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        Fragment cacheFragment = fragmentManager.findFragmentByTag(tag);
        Fragment creatFragment = null;
        FragmentInfo info = fragmentInfos.get(tag);
        if (info == null) {
            // The throw happens even when the manager already holds a fragment under this tag, so
            // every tag looked up here must be registered first.
            throw new IllegalStateException("尚未添加 " + tag + " 对应的FragmentInfo");
        }
        // A new instance is not added to the manager here, so two calls before a switch return two
        // different objects; only switchFragment attaches the fragment under its tag.
        if (cacheFragment == null) {
            try {
                // Reflective construction needs an accessible no-argument constructor. Any failure
                // is printed and swallowed.
                creatFragment = (Fragment) info.fragmentClass.newInstance();
                creatFragment.setArguments(info.arguments);
                return creatFragment;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            // Reached only after creation failed, and cacheFragment is null on this branch, so the
            // caller gets null.
            return cacheFragment;
        } else {
            //状态未保存时才能更新参数
            if (!cacheFragment.isStateSaved()) {
                // Fragment.setArguments throws once the fragment's state is saved, so after
                // onSaveInstanceState an existing fragment keeps its earlier arguments.
                cacheFragment.setArguments(info.arguments);
                return cacheFragment;
            }
            return cacheFragment;
        }
    }

    /**
     * 获取所有已添加FragmentInfo对应的Fragment
     */
    @NonNull
    public List<Fragment> getAllFragment() {
        if (fragmentInfos == null) {
            return Collections.emptyList();
        }
        // Each registered tag goes through findFragmentByTag, so tags with no live fragment yield
        // fresh, unattached instances, and a failed creation puts null in the list. The order
        // follows HashMap iteration, not registration order.
        List<Fragment> fragments = new ArrayList<>();
        Set<String> keys = fragmentInfos.keySet();
        for (String key : keys) {
            fragments.add(findFragmentByTag(key));
        }
        return fragments;
    }

    /**
     * 当前显示的Fragment
     */
    @Nullable
    public Fragment getCurrentFragment() {
        // The fragment is looked up again on each call rather than kept, so after remove or
        // recreation this returns whatever the manager holds now under currentTag, possibly null.
        if (!TextUtils.isEmpty(currentTag)) {
            return fragmentManager.findFragmentByTag(currentTag);
        }
        return null;
    }

    /**
     * 当前显示Fragment的标签
     */
    public String getCurrentTag() {
        return currentTag;
    }

    /**
     * 获取Fragment的初始化的参数
     *
     * @param tag 用于区分的标签
     */
    public Bundle getFragmentInitArgs(@NonNull String tag) {
        FragmentInfo fragmentInfo = fragmentInfos.get(tag);
        if (fragmentInfo == null) {
            // An unknown tag gets a new empty Bundle, but a tag registered without arguments
            // returns null.
            return new Bundle();
        }
        return fragmentInfo.arguments;
    }

    /**
     * 获取Fragment的标签，未设置时使用Fragment的类名称
     */
    public String getFragmentTag(@NonNull Fragment fragment) {
        String fragmentTag = fragment.getTag();
        if (TextUtils.isEmpty(fragmentTag)) {
            // A fragment without a tag gets its fully qualified class name here, and
            // switchFragment(Fragment) then uses that name as currentTag and as the tag it is
            // added under.
            fragmentTag = fragment.getClass().getName();
        }
        return fragmentTag;
    }

    /**
     * 将fragment从FragmentManager移除
     *
     * @param tag fragment标签
     */
    public void remove(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        Fragment removeFragment = fragmentManager.findFragmentByTag(tag);
        if (removeFragment != null) {
            // commitNow runs synchronously, so the fragment is gone when this returns. currentTag
            // is left unchanged, so getCurrentFragment returns null if the removed tag was
            // current.
            fragmentManager.beginTransaction().remove(removeFragment).commitNow();
        }
    }

    public void setOnFragmentCallbacksListener(OnFragmentCallbacksListener listener) {
        callbacksListener = listener;
    }

    /**
     * 显示指定标签的fragment
     * @param tag fragment标签
     */
    public boolean switchFragment(String tag) {
        // The fragment is resolved or created through the registry before switching, so an
        // unregistered tag throws rather than returning false.
        return switchFragment(findFragmentByTag(tag), tag);
    }

    public void updateFragmentInitArgs(@NonNull String tag, Bundle bundle) {
        FragmentInfo fragmentInfo = fragmentInfos.get(tag);
        if (fragmentInfo != null) {
            // The change only affects fragments resolved later through findFragmentByTag.
            // Unregistered tags are ignored, and a null bundle means later lookups apply null
            // arguments.
            fragmentInfo.arguments = bundle;
        }
    }

    /**
     * 显示fragment
     */
    public boolean switchFragment(Fragment fragment) {
        if (fragment == null) {
            return false;
        }
        // Uses the fragment's own tag, or its class name when it has none.
        return switchFragment(fragment, getFragmentTag(fragment));
    }

    /**
     * 添加fragment，如果已经添加过，则进行显示
     * @param fragment 需要显示的fragment
     * @param tag 显示fragment的标签，为空时不切换
     */
    public boolean switchFragment(Fragment fragment, String tag) {
        if (fragment == null || TextUtils.isEmpty(tag)) {
            return false;
        }
        Fragment lastFragment = fragmentManager.findFragmentByTag(currentTag);
        // Flushing earlier commits first makes the isAdded checks below reflect fragments added by
        // a previous commitAllowingStateLoss that had not yet run.
        fragmentManager.executePendingTransactions();
        // Switching to the fragment that is already current returns false and commits nothing.
        if (lastFragment != fragment) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            //将指定的fragment隐藏，而不是销毁
            if (lastFragment != null && lastFragment.isAdded()) {
                transaction.hide(lastFragment);
                // Capping the hidden fragment at STARTED pauses it, which fires the pause callback
                // and so onFragmentHide. The fragment stays alive with its view.
                transaction.setMaxLifecycle(lastFragment, Lifecycle.State.STARTED);
                // Exit is reported before the commit runs, while the old fragment is still
                // visible.
                notifyFragmentExit(lastFragment);
            }
            // The tag is recorded as passed in, even for an already added fragment whose own tag
            // differs.
            currentTag = tag;
            if (!fragment.isAdded()) {
                // Adding under the given tag is what lets later lookups by that tag find this
                // fragment in the manager.
                transaction.add(containerId, fragment, tag);
                transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
            } else {
                transaction.show(fragment);
                transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
            }
            // Allowing state loss lets a switch run after onSaveInstanceState; the change may then
            // be missing if the state is restored.
            transaction.commitAllowingStateLoss();
            // Runs the commit at once, so the fragment is attached and its lifecycle cap applied
            // before onFragmentEnter is delivered.
            fragmentManager.executePendingTransactions();
            notifyFragmentEnter(fragment);
            return true;
        }
        return false;
    }

    private void notifyFragmentEnter(@NonNull Fragment fragment) {
        if (callbacksListener != null) {
            callbacksListener.onFragmentEnter(fragment);
        }
    }

    private void notifyFragmentExit(@NonNull Fragment fragment) {
        if (callbacksListener != null) {
            callbacksListener.onFragmentExit(fragment);
        }
    }

    private void notifyFragmentHide(@NonNull Fragment fragment) {
        if (callbacksListener != null) {
            callbacksListener.onFragmentHide(fragment);
        }
    }

    private void notifyFragmentShow(@NonNull Fragment fragment) {
        if (callbacksListener != null) {
            callbacksListener.onFragmentShow(fragment);
        }
    }

    /**
     * Registration record pairing a fragment class with its initial arguments. arguments stays
     * mutable so updateFragmentInitArgs can replace it.
     */
    private class FragmentInfo<T> {
        @NonNull
        Class<T> fragmentClass;
        @Nullable
        Bundle arguments;

        FragmentInfo(@NonNull Class<T> clazz, @Nullable Bundle bean) {
            fragmentClass = clazz;
            arguments = bean;
        }
    }

    /**
     * Enter and exit come only from switchFragment, while hide and show come from pause and resume
     * of any top-level fragment in the manager, so a single switch can produce both kinds of
     * event.
     */
    public interface OnFragmentCallbacksListener {
        void onFragmentEnter(@NonNull Fragment fragment);

        void onFragmentExit(@NonNull Fragment fragment);

        void onFragmentHide(@NonNull Fragment fragment);

        void onFragmentShow(@NonNull Fragment fragment);
    }
}
