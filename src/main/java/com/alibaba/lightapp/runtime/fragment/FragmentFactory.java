package com.alibaba.lightapp.runtime.fragment;

/**
 * Builds the container fragment for one page description (a web page model or a tab set).
 */
public interface FragmentFactory<D> {

    <T extends BaseRuntimeFragment> T factory(D data);
}
