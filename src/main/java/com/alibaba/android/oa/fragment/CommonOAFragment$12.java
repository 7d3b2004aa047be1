package com.alibaba.android.oa.fragment;

import java.util.Comparator;

import unnamed.MicroGridItem;

/**
 * Orders grid items by app order. Items without an app sort after all items with an app and keep
 * their relative order among themselves.
 */
final class CommonOAFragment$12 implements Comparator {
    final CommonOAFragment fragment;

    CommonOAFragment$12(CommonOAFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int compare(final Object o1, final Object o2) {
        MicroGridItem appItem1 = (MicroGridItem) o1;
        MicroGridItem appItem2 = (MicroGridItem) o2;
        if (appItem1.app != null && appItem2.app != null) {
            return appItem1.app.order - appItem2.app.order;
        }
        return (appItem1.app == null ? 1 : 0) - (appItem2.app == null ? 1 : 0);
    }
}
