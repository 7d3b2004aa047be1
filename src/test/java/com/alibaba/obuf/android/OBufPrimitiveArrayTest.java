package com.alibaba.obuf.android;

import static org.junit.Assert.assertEquals;

import com.alibaba.android.rimet.start.HostInstrumentation;
import com.alibaba.obuf.android.scheme.NormalScheme;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A model with a primitive array field (no generated adapter, so it runs on the reflective one)
 * goes to bytes and back; and a newer model with one more field, sorting before the sent ones,
 * reads the older bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class OBufPrimitiveArrayTest {

    @After
    public void handBackInstrumentation() {
        HostInstrumentation.restore();
    }

    public static class Packed {
        public int[] ids;
        public String name;
    }

    public static class Named {
        public String name;
        public String title;
    }

    /** the same model in a newer app, with one field more that sorts before the others */
    public static class NamedV2 {
        public String alias;
        public String name;
        public String title;
    }

    private static Packed packed() {
        Packed p = new Packed();
        p.ids = new int[]{3, 1, 4};
        p.name = "Gus";
        return p;
    }

    @Test
    public void primitiveArraysGoToBytesAndBack() throws Exception {
        NormalScheme scheme = NormalScheme.getScheme(Packed.class);
        Object back = scheme.toObject(scheme.toByteArray(packed()), false);
        assertEquals(new Gson().toJson(packed()), new Gson().toJson(back));
    }

    @Test
    public void newerModelReadsOlderBytes() throws Exception {
        Named n = new Named();
        n.name = "Gus";
        n.title = "Lead";
        byte[] bytes = NormalScheme.getScheme(Named.class).toByteArray(n);
        NamedV2 back = (NamedV2) NormalScheme.getScheme(NamedV2.class).toObject(bytes, false);
        assertEquals(null, back.alias);
        assertEquals("Gus", back.name);
        assertEquals("Lead", back.title);
    }
}
