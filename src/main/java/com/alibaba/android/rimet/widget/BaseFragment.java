package com.alibaba.android.rimet.widget;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

/**
 * Base of the shell's own fragments (the enterprise editor).
 */
public abstract class BaseFragment extends DingtalkBaseFragment {
}
