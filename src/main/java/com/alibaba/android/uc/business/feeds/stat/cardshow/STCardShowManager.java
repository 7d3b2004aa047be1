/*
 * Holds the process-wide style-type lists that STCardShowForLogServer reads to decide how article
 * cards with sub items are exposed. One list holds styles never exposed, one holds styles reported
 * only through their sub items, and one holds styles whose sub items are not reported. The single
 * instance is created lazily, registration adds a style type at most once per list, and clear
 * empties all three.
 */
package com.alibaba.android.uc.business.feeds.stat.cardshow;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public final class STCardShowManager {
    private static transient IpChange $ipChange;

    private List<Integer> styleTypeWithoutSubItem = new ArrayList<>();
    private List<Integer> styleTypeOnlySubItem = new ArrayList<>();
    private List<Integer> styleTypeNoExpose = new ArrayList<>();

    /**
     * Lazily assigned by getInstance and never reset in this class.
     */
    private static STCardShowManager instance;

    private STCardShowManager() {
    }

    /**
     * Synchronized on the class, so concurrent first calls still create just one instance.
     */
    public static synchronized STCardShowManager getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86809")) {
            return (STCardShowManager) ipChange.ipc$dispatch("86809", new Object[0]);
        }
        if (instance == null) {
            instance = new STCardShowManager();
        }
        return instance;
    }

    public void clear() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86808")) {
            ipChange.ipc$dispatch("86808", new Object[]{this});
            return;
        }
        styleTypeWithoutSubItem.clear();
        styleTypeOnlySubItem.clear();
        styleTypeNoExpose.clear();
    }

    /**
     * Returns the stored list itself rather than a copy, so later registrations and clear() are
     * visible through any reference already handed out.
     */
    public synchronized List<Integer> getStyleTypeListNoExpose() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86810")) {
            return (List) ipChange.ipc$dispatch("86810", new Object[]{this});
        }
        return styleTypeNoExpose;
    }

    public synchronized List<Integer> getStyleTypeListWithoutSubItem() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86811")) {
            return (List) ipChange.ipc$dispatch("86811", new Object[]{this});
        }
        return styleTypeWithoutSubItem;
    }

    public synchronized List<Integer> getStyleTypeOnlySubItem() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86812")) {
            return (List) ipChange.ipc$dispatch("86812", new Object[]{this});
        }
        return styleTypeOnlySubItem;
    }

    public synchronized void registerStyleTypeNoExpose(int type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86813")) {
            ipChange.ipc$dispatch("86813", new Object[]{this, Integer.valueOf(type)});
            return;
        }
        // The int is autoboxed to Integer, so the duplicate check compares values, e.g.
        // registering 5 twice leaves a single 5.
        if (!styleTypeNoExpose.contains(type)) {
            styleTypeNoExpose.add(type);
        }
    }

    public synchronized void registerStyleTypeOnlySubItem(int type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86814")) {
            ipChange.ipc$dispatch("86814", new Object[]{this, Integer.valueOf(type)});
            return;
        }
        if (!styleTypeOnlySubItem.contains(type)) {
            styleTypeOnlySubItem.add(type);
        }
    }

    public synchronized void registerStyleTypeWithoutSubItem(int type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86815")) {
            ipChange.ipc$dispatch("86815", new Object[]{this, Integer.valueOf(type)});
            return;
        }
        if (!styleTypeWithoutSubItem.contains(type)) {
            styleTypeWithoutSubItem.add(type);
        }
    }
}
