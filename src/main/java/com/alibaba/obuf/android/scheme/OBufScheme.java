/*
 * Describes an interface-style OBufObject type from its public getter and setter methods: each
 * getter defines a field, and a setter must agree with it in type. Fields from super-interfaces
 * are merged in, then all fields are sorted by name bytes and numbered. An instance keeps its
 * field values in an Object array indexed by that order. The array is wrapped either by a
 * generated $$Builder object or by a dynamic proxy over OBufBaseObject. Decoded values may arrive
 * as LazyObject entries, which getValue decodes on first access.
 */
package com.alibaba.obuf.android.scheme;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.bytes.BytesWriter;
import com.alibaba.obuf.android.exceptions.OBufDefineException;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.obufobject.OBufBaseObject;
import com.alibaba.obuf.android.obufobject.OBufObject;
import com.alibaba.obuf.android.obufobject.OBufObjectBuilder;
import com.alibaba.obuf.android.obufobject.OBufPoxyObject;
import com.alibaba.obuf.android.serialization.LazyObject;
import com.alibaba.obuf.android.serialization.encoder.objects.OBufObjectEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * OBufObject对象描述
 *
 */
public class OBufScheme implements Scheme {

    /**
     * Holds one scheme per class, guarded by the synchronized static getScheme.
     */
    private static final HashMap<Class, OBufScheme> schemeCache = new HashMap<Class, OBufScheme>();
    private Class clazz;

    private byte[] metaBytes;

    private int metaSize;
    private OBufObjectEncoder encoder;
    private FieldHolder[] fields;
    /**
     * Holders for the getters found on this type, keyed by field name; indexOf reads their index.
     */
    private HashMap<String, FieldHolder> fieldsByName;
    /**
     * Template of per-field defaults, built once; callers only ever receive copies of it.
     */
    private Object[] defaultValues;
    /**
     * Generated builder if one was found; when it is null, instances are proxies.
     */
    private OBufObjectBuilder builder;

    /**
     * Scans public methods, which include inherited ones. Only getters create fields; setters are
     * recorded in setterFieldsByName only to check their type. Because either method may come
     * first, the type check runs on whichever of the pair is seen second. A setter with no getter
     * adds no field.
     */
    private OBufScheme(Class type) throws OBufDefineException {
        this.clazz = type;

        List<FieldHolder> fields = new ArrayList<FieldHolder>();
        fieldsByName = new HashMap<String, FieldHolder>();

        // 本类的定义
        Method[] ms = type.getMethods();
        if (ms != null && ms.length > 0) {
            HashMap<String, FieldHolder> setterFieldsByName = new HashMap<String, FieldHolder>();
            for (Method m : ms) {
                String methodName = m.getName();
                // get/set
                if (methodName.length() > 3) {
                    if (methodName.startsWith("get")) {

                        String fieldName = SchemeUtils.getNameFromGetterSetter(methodName);
                        Type fieldType = m.getGenericReturnType();

                        if (!SchemeUtils.isTypeAllow(fieldType)) {
                            throw new OBufDefineException(fieldType
                                    + " is not allowed type in field " + fieldName);
                        }

                        // If the setter was seen earlier, its parameter type must equal this
                        // getter's return type.
                        if (setterFieldsByName.containsKey(fieldName)) {
                            if (!setterFieldsByName.get(fieldName).type.equals(fieldType)) {
                                throw new OBufDefineException("field " + fieldName
                                        + " getter and setter type is not equals");
                            }
                        }

                        if (fieldsByName.containsKey(fieldName)) {
                            throw new OBufDefineException("field " + fieldName
                                    + " has multiple getter");
                        }

                        // A get method with parameters is rejected rather than skipped.
                        if (!(m.getGenericParameterTypes().length == 0)) {
                            throw new OBufDefineException("field " + fieldName
                                    + " getter method parameter is not empty");
                        }

                        FieldHolder fieldHolder = new FieldHolder();
                        fieldHolder.name = fieldName;
                        fieldHolder.nameBytes = fieldName.getBytes();
                        fieldHolder.type = fieldType;
                        fields.add(fieldHolder);

                        fieldsByName.put(fieldName, fieldHolder);

                    } else if (methodName.startsWith("set")) {
                        String fieldName = SchemeUtils.getNameFromGetterSetter(methodName);

                        Type[] ft = m.getGenericParameterTypes();

                        if (ft.length != 1) {
                            throw new OBufDefineException("field " + fieldName
                                    + " setter parameter length is not 1");
                        }

                        if (fieldsByName.containsKey(fieldName)) {
                            FieldHolder fieldHolder = fieldsByName.get(fieldName);
                            if (!fieldHolder.type.equals(ft[0])) {
                                throw new OBufDefineException("field " + fieldName
                                        + " getter and setter type is not equals");
                            }
                        }

                        if (setterFieldsByName.containsKey(fieldName)) {
                            throw new OBufDefineException("field " + fieldName
                                    + " has multiple setter");
                        }

                        // getGenericReturnType returns void.class itself for void methods, so
                        // equals works here.
                        if (!void.class.equals(m.getGenericReturnType())) {
                            throw new OBufDefineException("field " + fieldName
                                    + " setter return type is not void");
                        }

                        // Holds only the type, for the later getter check.
                        FieldHolder fieldHolder = new FieldHolder();
                        fieldHolder.type = ft[0];
                        setterFieldsByName.put(fieldName, fieldHolder);
                    }
                }
            }
        }

        // 父类的定义
        if (type.getInterfaces() != null && type.getInterfaces().length > 0) {
            Class[] interfaceClasses = type.getInterfaces();
            for (Class interfaceClass : interfaceClasses) {
                Scheme supperScheme = OBufScheme.getScheme(interfaceClass);
                FieldHolder[] supperFields = supperScheme.getFields();
                fields = SchemeUtils.mergeSuperFields(fields, supperFields);
            }
        }

        // 排序
        Collections.sort(fields, new Comparator<FieldHolder>() {

            public int compare(FieldHolder o1, FieldHolder o2) {

                byte[] o1Bytes = o1.nameBytes;
                byte[] o2Bytes = o2.nameBytes;
                return SchemeUtils.bytesCompare(o1Bytes, 0, o1Bytes.length, o2Bytes, 0,
                        o2Bytes.length);
            }
        });

        int fieldLength = fields.size();
        this.fields = new FieldHolder[fieldLength];
        // 加索引
        fields.toArray(this.fields);
        for (int fi = 0; fi < fieldLength; fi++) {
            this.fields[fi].index = fi;
        }

        initBuilder();
    }

    /**
     * Primitive types get a boxed zero or false, because a proxy that returns null from a method
     * with a primitive return type throws NullPointerException. Every other type, generic ones
     * included, gets null; for example, int and String fields default to 0 and null.
     */
    private Object defaultValueOf(Type type) {
        if (type.equals(byte.class)) {
            return (byte) 0;
        } else if (type.equals(short.class)) {
            return (short) 0;
        } else if (type.equals(int.class)) {
            return 0;
        } else if (type.equals(long.class)) {
            return 0L;
        } else if (type.equals(float.class)) {
            return 0f;
        } else if (type.equals(double.class)) {
            return 0d;
        } else if (type.equals(boolean.class)) {
            return false;
        } else
            return null;
    }

    @SuppressWarnings("unchecked")
    private void initBuilder() {
        try {
            String adapterClazzName = clazz.getName() + "$$Builder";
            Class<OBufObjectBuilder> interfaceClazz = OBufObjectBuilder.class;
            Class adapterClazz = Class.forName(adapterClazzName);
            if (interfaceClazz.isAssignableFrom(adapterClazz)) {
                try {
                    builder = (OBufObjectBuilder) adapterClazz.getConstructor().newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * For a name missing from fieldsByName, get returns null and the dereference throws
     * NullPointerException.
     */
    private int indexOf(String name) {
        return fieldsByName.get(name).index;
    }

    private void writeMeta(BytesWriter writer) throws IOException, OBufDefineException {
        synchronized (this) {
            if (metaBytes == null) {
                SchemeUtils.ByteArrayOutputStreamHack unblockBytes = SchemeUtils.genMeta(this);
                metaBytes = unblockBytes.getBuf();
                metaSize = unblockBytes.size();
            }
        }
        writer.appendBytes(metaBytes, 0, metaSize);
    }

    /**
     * Synchronized, so concurrent first requests build one scheme per class; the recursive
     * interface lookups re-enter the same lock.
     */
    public static synchronized OBufScheme getScheme(Class type) throws OBufDefineException {
        OBufScheme scheme = schemeCache.get(type);
        if (scheme == null) {
            scheme = new OBufScheme(type);
            schemeCache.put(type, scheme);
        }
        return scheme;
    }

    /**
     * Built once, from field encoders in index order.
     */
    synchronized OBufObjectEncoder getEncoder() throws OBufDefineException {
        if (encoder == null) {
            encoder = new OBufObjectEncoder();
            encoder.init(SchemeUtils.genFieldEncoders(fields));
        }
        return encoder;
    }

    /**
     * Fills the template once under the lock, then returns a fresh copy, so each new instance owns
     * its array and setValue on one object never changes another's defaults. For example, fields
     * of type long and List give the template {0L, null}, and each call returns a new two-element
     * array holding those values.
     */
    public Object[] getDefaultValues() {
        synchronized (this) {
            if (defaultValues == null) {
                int fieldLen = fields.length;
                defaultValues = new Object[fieldLen];
                for (int i = 0; i < fieldLen; i++) {
                    defaultValues[i] = defaultValueOf(fields[i].type);
                }
            }
        }
        Object[] defaultClones = new Object[defaultValues.length];
        System.arraycopy(defaultValues, 0, defaultClones, 0, defaultValues.length);
        return defaultClones;
    }

    public FieldHolder[] getFields() {
        return fields;
    }

    public String getName() {
        return clazz.getName();
    }

    public Object getValue(String fieldName, Object[] values) throws OBufParseException {
        return getValue(indexOf(fieldName), values);
    }

    /**
     * Uses the generated builder when present. Otherwise it returns a proxy implementing both the
     * class and OBufObject, so callers can cast the result to either type and pass it to
     * toByteArray.
     */
    public Object newInstance() {

        if (builder != null) {
            return builder.build(this, getDefaultValues());
        } else {
            OBufBaseObject base = new OBufBaseObject(this, getDefaultValues());
            return Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz, OBufObject.class}, new OBufPoxyObject(base));
        }
    }

    public void setValue(String fieldName, Object fieldValue, Object[] values) {
        setValue(indexOf(fieldName), fieldValue, values);
    }

    /**
     * The encoded object is written first and the cached meta block is appended after it.
     */
    public byte[] toByteArray(OBufObject object) throws IOException, OBufDefineException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BytesWriter writer = new BytesWriter(baos);

        getEncoder().writeObject(object, writer);

        writeMeta(writer);

        return baos.toByteArray();
    }

    /**
     * The pooled reader is recycled in finally, so it is released even when parsing throws.
     */
    public Object toObject(byte[] bytes, boolean allowExpand) throws OBufParseException,
            OBufDefineException {

        BytesReader reader = BytesReader.obtainBytesReader(bytes, 0, bytes.length);
        try {
            return SchemeUtils.readMeta(this, reader, allowExpand).read(reader);
        } finally {
            reader.recycle();
        }
    }

    /**
     * A LazyObject entry is decoded on first read and the result is stored back, so later reads
     * return it without decoding again.
     */
    public Object getValue(int fieldIndex, Object[] values) throws OBufParseException {
        Object value = values[fieldIndex];
        if (value instanceof LazyObject) {
            value = ((LazyObject) value).decode();
            values[fieldIndex] = value;
        }
        return value;
    }

    /**
     * A LazyObject that is being replaced is destroyed before its slot is overwritten.
     */
    public void setValue(int fieldIndex, Object fieldValue, Object[] values) {
        Object oldValue = values[fieldIndex];
        if (oldValue instanceof LazyObject) {
            ((LazyObject) oldValue).destroy();
        }
        values[fieldIndex] = fieldValue;
    }

    /**
     * Wraps the given array directly without copying, so the new object shares it and writes
     * through to it; any LazyObject entries are decoded on first getValue.
     */
    public Object newInstance(Object[] values) {
        if (builder != null) {
            return builder.build(this, values);
        } else {
            OBufBaseObject base = new OBufBaseObject(this, values);
            return Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz, OBufObject.class}, new OBufPoxyObject(base));
        }
    }
}
