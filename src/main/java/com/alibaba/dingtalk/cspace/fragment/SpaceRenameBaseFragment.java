/*
 * A deprecated, empty subclass of CSpaceBaseFragment that adds only the static IpChange hook
 * field.
 */
package com.alibaba.dingtalk.cspace.fragment;

import com.android.alibaba.ip.runtime.IpChange;

/**
 * 空间重命名Fragment基类
 */
@Deprecated
public class SpaceRenameBaseFragment extends CSpaceBaseFragment {

    public static transient volatile IpChange $ipChange;

}
