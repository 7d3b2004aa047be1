/*
 * A LinkedList whose add appends and then drops head elements beyond the limit; with limit 3, a
 * fourth add evicts the oldest.
 */
package com.calteno.open.theme.download.utils;

import java.util.LinkedList;

public class LimitedQueue<E> extends LinkedList<E>
{
    private int mLimit;

    public LimitedQueue(int limit)
    {
        mLimit = limit;
    }

    @Override
    public boolean add(E o)
    {
        super.add(o);
        while (size() > mLimit)
        {
            super.remove();
        }
        return true;
    }
}
