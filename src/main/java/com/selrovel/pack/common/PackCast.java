/*
 * Converts between Java objects and a byte stream of consecutive values read by the idl
 * MessageReader and written by MessageWriter, with Converter turning raw decoded values into the
 * requested types. Encoding a non-batch array writes each element as its own top-level value, and
 * the Type[] decode reads every value back. An argument array therefore round-trips as separate
 * values, matched to parameter types by position.
 */
package com.selrovel.pack.common;

import com.selrovel.idl.Converter;
import com.selrovel.idl.MessageReader;
import com.selrovel.idl.MessageWriter;
import com.selrovel.idl.msgpacklite.unpacker.StreamInput;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PackCast implements Cast {

    protected PackCast() {
    }

    @Override
    public Object cast(byte[] bytes, Type type) throws Exception {
        ByteArrayInputStream in = null;
        if (bytes != null && bytes.length > 0) {
            try {
                in = new ByteArrayInputStream(bytes);
                MessageReader reader = new MessageReader(new StreamInput(in,
                    bytes.length));
                // Only the first value is read; any bytes after it are left unread.
                return Converter.castByType(type, reader.getNextValue());
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception ignore) {
                }
            }
        } else {
            return null;
        }
    }

    @Override
    public Object[] cast(byte[] bytes, Type[] type) throws Exception {
        ByteArrayInputStream in = null;
        if (bytes != null && bytes.length > 0) {
            try {
                in = new ByteArrayInputStream(bytes);
                MessageReader reader = new MessageReader(new StreamInput(in,
                    bytes.length));
                List<Object> values = new ArrayList<Object>();
                while (reader.hasMore()) {
                    values.add(reader.getNextValue());
                }
                // More values than types is an error: 3 values with 2 types throws with sizes 3
                // and 2 in the message.
                if (values.size() > type.length) {
                    throw new Exception("origin parameters size "
                        + values.size() + " but type size " + type.length);
                }
                // Missing trailing values are padded with null, so 1 value for 3 types becomes [v,
                // null, null] before conversion.
                while (values.size() < type.length) {
                    values.add(null);
                }
                return Converter.batchCast(type, values.toArray());
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception ignore) {
                }
            }
        } else {
            return null;
        }
    }

    @Override
    public byte[] cast(Object obj, boolean batch) throws Exception {
        MessageWriter writer = null;
        try {
            writer = new MessageWriter();
            // Batch, null or non-array objects are written as one value. Otherwise each element,
            // boxed by Array.get even for primitive arrays, is written separately, so new
            // Object[]{1, "a"} yields two values.
            if (batch || obj == null || !obj.getClass().isArray()) {
                writer.write(obj);
            } else {
                int len = Array.getLength(obj);
                for (int idx = 0; idx < len; ++idx) {
                    writer.write(Array.get(obj, idx));
                }
            }
            return writer.toByteArray();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception ignore) {
            }
        }
    }

}
