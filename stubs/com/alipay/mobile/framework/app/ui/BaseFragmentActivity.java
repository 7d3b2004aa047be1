/*
 * Stand-in for com.alipay.mobile.framework.app.ui.BaseFragmentActivity (the mobile framework's base
 * screen, the maker's SDK; not served): a fragment screen.
 */
package com.alipay.mobile.framework.app.ui;

import androidx.fragment.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {
}
