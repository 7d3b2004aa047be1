/*
 * Hover-top component without data; all behaviour comes from BaseHoverTopComponentFragment.
 */
package com.alibaba.android.uc.business.template.fragment;

public class STFeedsHoverTopComponentFragment extends BaseHoverTopComponentFragment<Void> {}
