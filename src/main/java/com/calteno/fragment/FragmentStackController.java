/*
 * Keeps a stack of fragments in one container: each pushed fragment is added under a tag built
 * from an increasing index, and pop removes the top one. indexStack mirrors those tags in the
 * FragmentManager. The constructor rebuilds it from the manager's fragments, so a recreated
 * activity continues the same sequence. The constructor also registers a back callback, so back
 * presses pop the stack and finish the activity when one or no entry remains.
 */
package com.calteno.fragment;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 区别FragmentController是显示隐藏，这里是直接加入FragmentManager
 */
public class FragmentStackController {

    private AppCompatActivity activity;
    private FragmentManager fragmentManager;
    @IdRes
    private int containerId;
    /**
     * Indices of the stacked fragments in ascending order, with the last element as the top.
     * Pushes append the current maximum plus one, so the order holds without sorting again.
     */
    private List<Integer> indexStack = new ArrayList<>();

    public FragmentStackController(AppCompatActivity fragmentActivity, @IdRes int containerViewId) {
        this.activity = fragmentActivity;
        this.fragmentManager = fragmentActivity.getSupportFragmentManager();
        this.containerId = containerViewId;
        // Must run before any push so that nextIndex continues after the restored entries. For
        // example, tags _fragment_stack_0 and _fragment_stack_2 restore as [0, 2], and the next
        // push uses 3.
        restoreIndexStack();
        //处理回退键问题
        OnBackPressedCallback mOnBackCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                popFragment();
            }
        };
        // Tied to the activity's lifecycle and created enabled, so back presses reach popFragment.
        fragmentActivity.getOnBackPressedDispatcher().addCallback(fragmentActivity, mOnBackCallback);
    }

    private String stackTag(int index) {
        return "_fragment_stack_" + index;
    }

    private void restoreIndexStack() {
        String prefix = "_fragment_stack_";
        for (Fragment fragment : fragmentManager.getFragments()) {
            String tag = fragment.getTag();
            if (tag != null && tag.startsWith(prefix)) {
                // parseInt throws NumberFormatException for a suffix that is not a whole number.
                indexStack.add(Integer.parseInt(tag.substring(prefix.length())));
            }
        }
        Collections.sort(indexStack);
    }

    private void finishActivity() {
        activity.finish();
    }

    private int nextIndex() {
        if (indexStack.size() == 0) {
            return 0;
        }
        // The maximum plus one: [0, 2] gives 3, and an empty stack gives 0.
        return indexStack.get(indexStack.size() - 1) + 1;
    }

    private Fragment findFragment(String tag) {
        return fragmentManager.findFragmentByTag(tag);
    }

    private int topIndex() {
        if (CollectionUtil.isEmpty(indexStack)) {
            return -1;
        } else {
            return indexStack.get(indexStack.size() - 1);
        }
    }

    /**
     * 获取当前的Fragment
     */
    public Fragment getTopFragment() {
        if (indexStack.isEmpty()) {
            return null;
        }
        return findFragment(stackTag(topIndex()));
    }

    public void popFragment() {
        // With one or no entry the activity finishes instead of emptying the container, and the
        // last fragment is left in place.
        if (indexStack.size() <= 1) {
            finishActivity();
            return;
        }
        Fragment topFragment = getTopFragment();
        if (topFragment == null) {
            return;
        }
        // The index is dropped only once a fragment was found and its removal queued; if the
        // lookup fails, the stack is left unchanged.
        fragmentManager.beginTransaction().remove(topFragment).commitAllowingStateLoss();
        indexStack.remove(indexStack.size() - 1);
    }

    public void pushFragment(Fragment fragment) {
        int index = nextIndex();
        String tag = stackTag(index);
        fragmentManager.beginTransaction()
                .add(containerId, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
        // The index is recorded right after commit is scheduled. The transaction may not have run
        // yet, so findFragment can miss the new tag until it does.
        indexStack.add(index);
    }
}
