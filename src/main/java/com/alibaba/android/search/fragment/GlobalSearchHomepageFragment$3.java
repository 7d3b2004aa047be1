/*
 * Touch listener that hides the soft keyboard through the fragment's activity on any touch, and
 * returns false so the touched view still handles the event as usual.
 */
package com.alibaba.android.search.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.dingtalkbase.tools.AndTools;

public class GlobalSearchHomepageFragment$3 implements View.OnTouchListener{
        GlobalSearchHomepageFragment fragment;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            AndTools.hideKeyboard(fragment.getActivity(), view);
            return false;
        }
    }
