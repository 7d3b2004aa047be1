/*
 * Describes a plain Java class for serialization from its non-static fields, including fields
 * merged in from superclasses. The fields are sorted and numbered so that each index names one
 * field. getScheme builds one scheme per class and caches it; the adapter, encoder and meta bytes
 * are then created lazily and reused. toByteArray writes the object through the encoder and
 * appends the meta block, and toObject hands the bytes to SchemeUtils.readMeta, whose result reads
 * the object back.
 */
package com.alibaba.obuf.android.scheme;

import com.alibaba.obuf.android.bytes.BytesReader;
import com.alibaba.obuf.android.bytes.BytesWriter;
import com.alibaba.obuf.android.exceptions.ExceptionReporter;
import com.alibaba.obuf.android.exceptions.OBufDefineException;
import com.alibaba.obuf.android.exceptions.OBufParseException;
import com.alibaba.obuf.android.normalobject.NormalObjectAdapter;
import com.alibaba.obuf.android.normalobject.UniversalNormalObjectAdapter;
import com.alibaba.obuf.android.serialization.encoder.objects.NormalObjectEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 普通对象描述定义
 *
 */
public class NormalScheme implements Scheme {

    /**
     * Holds one scheme per class; access is guarded by the synchronized static getScheme, because
     * HashMap itself is not thread-safe.
     */
    private static final HashMap<Class, NormalScheme> schemeCache = new HashMap<Class, NormalScheme>();
    private NormalObjectAdapter adapter;

    private Class clazz;

    /**
     * Cached meta encoding; only the first metaSize bytes are appended.
     */
    private byte[] metaBytes;

    private int metaSize;

    private NormalObjectEncoder encoder;

    private FieldHolder[] fields;

    /**
     * Rejects any field whose generic type SchemeUtils disallows by throwing OBufDefineException.
     * It then merges in superclass fields, sorts and numbers all fields, and finally looks for a
     * generated adapter.
     */
    private NormalScheme(Class type) throws OBufDefineException {
        this.clazz = type;

        List<FieldHolder> fields = new ArrayList<FieldHolder>();

        // 本类的定义
        Field[] fs = type.getDeclaredFields();
        if (fs != null && fs.length > 0) {
            for (Field field : fs) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers)) {
                    continue;
                }
                String fieldName = field.getName();
                Type fieldType = field.getGenericType();
                if (!SchemeUtils.isTypeAllow(fieldType)) {
                    throw new OBufDefineException(fieldType + " is not allowed type in field "
                            + fieldName);
                }
                FieldHolder fieldHolder = new FieldHolder();
                fieldHolder.name = fieldName;
                fieldHolder.nameBytes = fieldName.getBytes();
                fieldHolder.type = fieldType;

                fieldHolder.field = field;

                // Required so that the reflective adapter can read and write private or protected
                // fields.
                field.setAccessible(true);

                fields.add(fieldHolder);
            }
        }

        // 父类的定义
        if (!Object.class.equals(type.getSuperclass())) {
            Scheme supperScheme = NormalScheme.getScheme(type.getSuperclass());
            FieldHolder[] supperFields = supperScheme.getFields();
            fields = SchemeUtils.mergeSuperFields(fields, supperFields);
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
        // Each index equals the array position: three sorted fields get 0, 1 and 2, and these are
        // the numbers that fillField and readField receive.
        for (int fi = 0; fi < fieldLength; fi++) {
            this.fields[fi].index = fi;
        }

        loadAdapter();
    }

    @SuppressWarnings("unchecked")
    private void loadAdapter() {
        try {
            String adapterClazzName = clazz.getName() + "$$Adapter";
            Class<NormalObjectAdapter> interfaceClazz = NormalObjectAdapter.class;
            Class adapterClazz = Class.forName(adapterClazzName);
            if (interfaceClazz.isAssignableFrom(adapterClazz)) {
                try {
                    adapter = (NormalObjectAdapter) adapterClazz.getConstructor().newInstance();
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
     * The meta bytes are generated once under the scheme's lock; later calls only append the
     * cached bytes.
     */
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
     * Being static and synchronized, concurrent first requests build only one scheme per class;
     * the recursive superclass lookup in the constructor re-enters the same lock.
     */
    public synchronized static NormalScheme getScheme(Class type) throws OBufDefineException {
        NormalScheme scheme = schemeCache.get(type);
        if (scheme == null) {
            scheme = new NormalScheme(type);
            schemeCache.put(type, scheme);
        }
        return scheme;
    }

    /**
     * Built once from field encoders in index order and from getAdapter, so the adapter is
     * resolved before the first encode.
     */
    synchronized NormalObjectEncoder getEncoder() throws OBufDefineException {
        if (encoder == null) {
            encoder = new NormalObjectEncoder();
            encoder.init(SchemeUtils.genFieldEncoders(fields), getAdapter());
        }
        return encoder;
    }

    /**
     * Without a public no-argument constructor, the error is reported and null is returned.
     */
    public synchronized NormalObjectAdapter getAdapter() {
        if (adapter == null) {
            try {
                Constructor constructor = clazz.getConstructor();
                adapter = new UniversalNormalObjectAdapter(constructor, fields);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                ExceptionReporter.onDefineException(e.getMessage(), e);
            }
        }
        return adapter;
    }

    public FieldHolder[] getFields() {
        return fields;
    }

    public String getName() {
        return clazz.getName();
    }

    public Object newInstance() {
        return getAdapter().newInstance();
    }

    /**
     * The encoded object is written first and the cached meta block is appended after it.
     */
    public byte[] toByteArray(Object object) throws IOException, OBufDefineException {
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
}
