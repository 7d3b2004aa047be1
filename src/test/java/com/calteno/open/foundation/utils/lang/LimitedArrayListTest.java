package com.calteno.open.foundation.utils.lang;

import static org.junit.Assert.assertEquals;

import com.alibaba.android.rimet.start.HostInstrumentation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The bounded list drops what does not fit: an element inserted at the end of a full list is the
 * one dropped, and the list keeps what it holds.
 */
@RunWith(RobolectricTestRunner.class)
public class LimitedArrayListTest {

    @After
    public void handBackInstrumentation() {
        HostInstrumentation.restore();
    }

    @Test
    public void insertAtTheEndOfAFullListKeepsItsElements() {
        LimitedArrayList<String> list = new LimitedArrayList<>(3);
        list.addAll(Arrays.asList("a", "b", "c"));
        list.add(3, "d");
        assertEquals(Arrays.asList("a", "b", "c"), list);
    }
}
