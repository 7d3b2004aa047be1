/*
 * Declares an abstract subclass of DingtalkBaseFragment that adds no members of its own.
 */
package com.alibaba.android.dingtalk.userbase;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

public abstract class AbsSearchBreadCrumbsFragment extends DingtalkBaseFragment {
}
