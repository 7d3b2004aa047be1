/*
 * Checks that KEY_UID and KEY_PHONE are different keys: after both are put into the extension map,
 * each still reads back its own value.
 */
package com.alibaba.android.teleconf.sdk.objects;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

public class BigShowObjectTest {

    @Test
    public void phoneKeyDoesNotOverwriteUid() {
        BigShowObject object = new BigShowObject();
        object.extension = new HashMap<>();
        object.extension.put(BigShowObject.KEY_UID, "10086");
        object.extension.put(BigShowObject.KEY_PHONE, "13800000000");
        assertEquals("10086", object.extension.get(BigShowObject.KEY_UID));
        assertEquals("13800000000", object.extension.get(BigShowObject.KEY_PHONE));
    }
}
