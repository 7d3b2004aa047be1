/*
 * Converts between an object and a flat String-to-String map by reflection, using each public
 * field's Gson @SerializedName value as the key. Do2StringMap writes numbers, booleans and strings
 * with String.valueOf and turns every other field type into JSON through GsonProxy. StringMap2Do
 * reverses this, parsing each string back to the field's type or decoding the JSON. Only public
 * fields carrying the annotation take part, and most per-field failures are swallowed so that one
 * bad field leaves the others intact.
 */
package com.alibaba.android.dingtalkbase.models.dos;

import com.alibaba.android.dingtalkbase.utils.GsonProxy;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class DoUtils {

    /**
     * Returns null for a null object, otherwise a new map that may be empty. A simple-typed field
     * holding null is left out rather than stored as "null"; for other types an entry is added
     * only when GsonProxy returns a non-null string.
     */
    public static <T> Map<String, String> Do2StringMap(T obj)
    {
        if(obj == null) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        // getFields returns public fields only, including inherited public ones, so private or
        // protected fields are never copied even when annotated.
        Field[] fields = obj.getClass().getFields();
        if(fields != null) {
            for (Field f : fields) {
                SerializedName serializedName = f.getAnnotation(SerializedName.class);
                if(serializedName != null)
                {
                    String key = serializedName.value();
                    if(key != null)
                    {
                        // 转换主要类型
                        if(f.getType() == int.class || f.getType() == Integer.class
                                || f.getType() == long.class || f.getType() == Long.class
                                || f.getType() == float.class || f.getType() == Float.class
                                || f.getType() == double.class || f.getType() == Double.class
                                || f.getType() == short.class || f.getType() == Short.class
                                || f.getType() == boolean.class || f.getType() == Boolean.class
                                || f.getType() == String.class
                        )
                        {
                            // Simple types go through String.valueOf, so an int field holding 42
                            // becomes "42" and a boolean true becomes "true"; char, byte and enum
                            // fields are not in the list above and take the JSON branch.
                            try {
                                if(f.get(obj) != null) {
                                    map.put(key, String.valueOf(f.get(obj)));
                                }
                            }catch(Exception e){

                            }
                        }
                        else
                        {
                            // 转换次要类型
                            String json = null;
                            try {
                                // If Gson throws, json stays null and the key is left out instead
                                // of the whole conversion failing.
                                json = GsonProxy.toJson(f.get(obj));
                            }catch(Exception e){

                            }
                            if(json != null){
                                map.put(key, json);
                            }
                        }
                    }
                }
            }
        }

        return map;
    }

    /**
     * Needs clazz to have an accessible no-argument constructor; if newInstance fails, the stack
     * trace is printed and null is returned. A key that is missing from the map, or mapped to
     * null, leaves that field at whatever value the constructor gave it.
     */
    public static <T> T StringMap2Do(Map<String, String> map, Class<T> clazz)
    {
        if(map == null || clazz == null){
            return null;
        }

        T t = null;
        try {
            t = clazz.newInstance();
        }catch (Exception e){
            e.printStackTrace();
        }

        if(t == null){
            return null;
        }

        Field[] fields = clazz.getFields();
        if(fields != null) {
            for (Field field : fields) {
                SerializedName serializedName = field.getAnnotation(SerializedName.class);
                if(serializedName != null)
                {
                    String key = serializedName.value();
                    if(key != null)
                    {
                        // Only keys named by annotations are looked up, so extra map entries with
                        // no matching field are ignored.
                        String value = map.get(key);
                        if(value != null)
                        {
                            // 转换主要类型
                            if(field.getType() == int.class){
                                try {
                                    // A value that does not parse for the type, such as "abc" or
                                    // "3.5" for an int, throws NumberFormatException; it is
                                    // swallowed, the field keeps its default and the loop goes on
                                    // to the next field.
                                    field.setInt(t, Integer.valueOf(value));
                                }catch (Exception e){}
                            } else if (field.getType() == Integer.class) {
                                try {
                                    field.set(t, Integer.valueOf(value));
                                }catch (Exception e){}
                            }
                            else if(field.getType() == long.class){
                                try {
                                    field.setLong(t, Long.valueOf(value));
                                }catch (Exception e){}
                            } else if (field.getType() == Long.class) {
                                try {
                                    field.set(t, Long.valueOf(value));
                                }catch (Exception e){}
                            }
                            else if(field.getType() == float.class){
                                try {
                                    field.setFloat(t, Float.valueOf(value));
                                }catch (Exception e){}
                            } else if (field.getType() == Float.class) {
                                try {
                                    field.set(t, Float.valueOf(value));
                                }catch (Exception e){}
                            }
                            else if(field.getType() == double.class){
                                try {
                                    field.setDouble(t, Double.valueOf(value));
                                }catch (Exception e){}
                            } else if (field.getType() == Double.class) {
                                try {
                                    field.set(t, Double.valueOf(value));
                                }catch (Exception e){}
                            }
                            else if(field.getType() == short.class){
                                try {
                                    field.setShort(t, Short.valueOf(value));
                                }catch (Exception e){}
                            } else if (field.getType() == Short.class) {
                                try {
                                    field.set(t, Short.valueOf(value));
                                }catch (Exception e){}
                            }
                            else if(field.getType() == boolean.class){
                                try {
                                    // Boolean.valueOf never throws: any text other than a
                                    // case-insensitive "true" gives false, so "yes" or "1" sets
                                    // the field to false.
                                    field.setBoolean(t, Boolean.valueOf(value));
                                }catch (Exception e){}
                            } else if (field.getType() == Boolean.class) {
                                try {
                                    field.set(t, Boolean.valueOf(value));
                                }catch (Exception e){}
                            }
                            else if(field.getType() == String.class){
                                try {
                                    field.set(t, value);
                                }catch (Exception e){}
                            }
                            else
                            {
                                // 转换次要类型
                                Object obj = GsonProxy.fromJson(value, field.getType());
                                try {
                                    field.set(t, obj);
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                }
            }
        }
        return t;
    }
}
