package com.alibaba.android.user.extra;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A comparator that can be kept in serialized state (e.g. of a sorted collection).
 */
public interface SerializableComparator<T> extends Comparator<T>, Serializable {
}
