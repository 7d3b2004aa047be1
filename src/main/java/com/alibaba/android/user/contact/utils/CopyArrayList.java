/*
 * An ArrayList whose constructors pass straight through. Its override widens removeRange from
 * protected to public, so callers can drop a span of elements directly. ipc$super lets a patch
 * routine reach the ArrayList implementation.
 */
package com.alibaba.android.user.contact.utils;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Collection;

public class CopyArrayList<E> extends ArrayList<E> {
    public static transient volatile IpChange $ipChange;

    public CopyArrayList(Collection<? extends E> c) {
        super(c);
    }

    public CopyArrayList() {
    }

    /**
     * Removes the elements from fromIndex inclusive up to toIndex exclusive. For example,
     * [a,b,c,d] with removeRange(1,3) leaves [a,d]. Out-of-range bounds make ArrayList throw.
     */
    @Override
    public void removeRange(int fromIndex, int toIndex) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("removeRange.(II)V", new Object[]{this, new Integer(fromIndex), new Integer(toIndex)});
            return;
        }
        super.removeRange(fromIndex, toIndex);
    }

    public static Object ipc$super(CopyArrayList list, String s, Object... os) {
        try {
            switch (s.hashCode()) {
                case 117664640:
                    list.super$removeRange(((Number) os[0]).intValue(), ((Number) os[1]).intValue());
                    return null;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            s, Integer.valueOf(s.hashCode()), "com/alibaba/android/user/contact/utils/CopyArrayList"));
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void super$removeRange(int p0, int p1) {
        super.removeRange(p0, p1);
    }
}
