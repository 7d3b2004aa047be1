package com.alibaba.android.user.contact.utils;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Phone-book helpers: the names of entries that are not people (e.g. the app's own service
 * numbers written into the phone book) and are left out of the phone contacts list.
 */
public final class LocalContactHelper {

    /** Names left out of the phone contacts list. */
    public static final Set<String> filterName = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    private LocalContactHelper() {
    }

    public static void addFilteredName(String name) {
        if (name != null && !name.isEmpty()) {
            filterName.add(name);
        }
    }
}
