package com.alibaba.obuf.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.dingtalk.userbase.model.LabelObject;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptSettingObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.WorkStatusObject;
import com.alibaba.obuf.android.normalobject.NormalObjectAdapter;
import com.alibaba.obuf.android.scheme.FieldHolder;
import com.alibaba.obuf.android.scheme.NormalScheme;
import com.google.gson.Gson;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * Binary models: nothing in the tree calls the library outside its own folder (no anchor
 * to join), so this calls its own entry, {@link NormalScheme}, directly. An employee with its
 * department, the department's settings, a label and a work status goes to bytes and back with
 * every field intact, through the generated {@code $$Adapter}; and every contact model's adapter
 * reads and fills at index i the field that the scheme numbers i (fields sorted by name), also
 * once the scheme of a subclass (the employee extension) has numbered its own merged fields.
 */
public class OBufModelTest {

    @Test
    public void employeeGoesToBytesAndBack() throws Exception {
        OrgEmployeeObject emp = fill(new OrgEmployeeObject(), 10);
        OrgDeptObject dept = fill(new OrgDeptObject(), 40);
        dept.deptSetting = fill(new OrgDeptSettingObject(), 60);
        emp.deptList = Arrays.asList(dept);
        emp.labels = Arrays.asList(fill(new LabelObject(), 80), fill(new LabelObject(), 90));
        emp.mWorkStatusObject = fill(new WorkStatusObject(), 100);
        emp.roles = Arrays.asList(3, 1);

        NormalScheme scheme = NormalScheme.getScheme(OrgEmployeeObject.class);
        assertTrue(scheme.getAdapter().getClass().getName().endsWith("OrgEmployeeObject$$Adapter"));
        Object back = scheme.toObject(scheme.toByteArray(emp), false);
        assertEquals(new Gson().toJson(emp), new Gson().toJson(back));
    }

    @Test
    public void everyAdapterFollowsTheSchemeOrder() throws Exception {
        NormalScheme.getScheme(OrgEmployeeExtensionObject.class);
        File dir = new File(OrgEmployeeObject.class.getResource("").toURI());
        int adapters = 0;
        for (String file : dir.list()) {
            if (!file.endsWith("$$Adapter.class")) {
                continue;
            }
            String model = "com.alibaba.android.dingtalk.userbase.model."
                    + file.substring(0, file.length() - "$$Adapter.class".length());
            NormalScheme scheme = NormalScheme.getScheme(Class.forName(model));
            NormalObjectAdapter adapter = scheme.getAdapter();
            assertEquals(model + "$$Adapter", adapter.getClass().getName());
            Object source = fill(adapter.newInstance(), 1);
            Object copy = adapter.newInstance();
            for (FieldHolder holder : scheme.getFields()) {
                Object value = holder.field.get(source);
                assertEquals(model + "." + holder.name, value, adapter.readField(source, holder.index));
                if (value != null) {
                    adapter.fillField(copy, holder.index, value);
                }
            }
            assertEquals(model, new Gson().toJson(source), new Gson().toJson(copy));
            adapters++;
        }
        assertEquals(27, adapters);
    }

    /** gives each plain field (text, number, flag) of the object a value of its own */
    static <T> T fill(T object, int seed) throws Exception {
        int n = seed;
        for (Class<?> c = object.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                Class<?> t = f.getType();
                n++;
                if (t == String.class) {
                    f.set(object, f.getName() + n);
                } else if (t == int.class || t == Integer.class) {
                    f.set(object, n);
                } else if (t == long.class || t == Long.class) {
                    f.set(object, 1000L * n);
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(object, n % 2 == 0);
                } else if (t == double.class || t == Double.class) {
                    f.set(object, n + 0.5);
                }
            }
        }
        return object;
    }
}
