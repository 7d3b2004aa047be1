/*
 * An empty Fragment subclass that adds no views, state or behavior.
 */
package com.alibaba.android.qgsport.fragment;

import androidx.fragment.app.Fragment;

public class NewBieGuideFragment extends Fragment {
}
