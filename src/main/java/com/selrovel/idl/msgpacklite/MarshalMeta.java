/*
 * Builds and caches per-class reflective metadata for marshalling: the qualifying annotated fields
 * with their ids, raw and generic types, plus a flag for whether the class declares a decode
 * method. get first checks the concurrent cache, and on a miss scans the class and stores the
 * result.
 */
package com.selrovel.idl.msgpacklite;

import com.selrovel.idl.FieldId;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MarshalMeta {

    public static class MarshalObjectMeta{
        public Class<?> marshalClass;
        public List<FieldInfo> fields;
        /**
         * The default of true is always overwritten by the constructor.
         */
        public boolean canAccessDecodeMethod = true;

        private MarshalObjectMeta(Class<?> marshalClass, List<FieldInfo> fields, boolean canAccessDecodeMethod){
            this.marshalClass = marshalClass;
            this.fields = fields;
            this.canAccessDecodeMethod = canAccessDecodeMethod;
        }
    }

    /**
     * Keyed by class; this code never removes entries.
     */
    private static ConcurrentHashMap<Class<?>, MarshalObjectMeta> cache = new ConcurrentHashMap<Class<?>, MarshalObjectMeta>();

    public static MarshalObjectMeta get(Class<?> clz){
        MarshalObjectMeta w = cache.get(clz);
        if(w != null) return w;

        // Only fields declared on this class itself are seen; inherited fields are not collected.
        Field[] fields = clz.getDeclaredFields();
        List<FieldInfo> fieldInfos = new ArrayList<FieldInfo>();
        for(Field f : fields){
            if(!MarshalHelper.canMarshal(f)) continue;

            FieldInfo fi = new FieldInfo();

            fi.field = f;
            FieldId aid = f.getAnnotation(FieldId.class);
            fi.fieldId = aid.value();

            fi.fieldClazz = f.getType();

            Type type = f.getGenericType();

            fi.genericType = type;

            fieldInfos.add(fi);
        }

        // records whether the class declares its own decode method
        boolean decodeMethod = false;
        Method[] methods = clz.getDeclaredMethods();
        for(Method m : methods){
            // Matches by name alone, so any decode method, whatever its parameters, return type or
            // visibility, sets the flag.
            if("decode".equals(m.getName())){
                decodeMethod = true;
                break;
            }
        }

        MarshalObjectMeta mar = new MarshalObjectMeta(clz, fieldInfos, decodeMethod);
        // Two threads that miss the cache at once may both build metadata; putIfAbsent keeps the
        // first, but each thread returns the object it built itself.
        cache.putIfAbsent(clz, mar);

        return mar;
    }
}
