/*
 * Abstract DingtalkBaseFragment subtype that adds no members of its own, so it serves only as a
 * distinct type.
 */
package com.alibaba.android.xuexi.base.interfaces;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

public abstract class StudyFragment extends DingtalkBaseFragment{
}
