/*
 * Gson factory that writes every enum type as the lowercase form of its constants and reads those
 * lowercase strings back. For each enum type, create builds a map from lowercase name to constant;
 * the returned adapter uses that map when reading and toLowercaseName when writing.
 */
package com.calteno.open.oss.internal;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Enum to Json can be lowercase
 */
public class LowercaseEnumTypeAdapterFactory implements TypeAdapterFactory {
    private static transient IpChange $ipChange;

    private String toLowercaseName(Object name) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11204")) {
            return (String) change.ipc$dispatch("11204", new Object[]{this, name});
        } else {
            // Locale.US keeps the result independent of the device locale; it lowercases
            // toString(), so an enum overriding toString is keyed by that text.
            return name.toString().toLowerCase(Locale.US);
        }
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> type) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11076")) {
            return (TypeAdapter<T>) change.ipc$dispatch("11076",
                    new Object[]{this, gson, type});
        }

        final Class<? super T> rawType = type.getRawType();
        // Returning null tells Gson this factory does not handle the type, so non-enum types use
        // other adapters.
        if (!rawType.isEnum()) {
            return null;
        }

        // If two constants lowercase to the same text, the one declared later wins, since
        // getEnumConstants returns declaration order and put overwrites.
        final Map<String, T> lowercaseToConstant = new HashMap<String, T>();
        for (Object constant : rawType.getEnumConstants()) {
            lowercaseToConstant.put(toLowercaseName(constant), (T) constant);
        }

        return new TypeAdapter<T>() {
            private static transient IpChange $ipChange;

            @Override
            public T read(JsonReader reader) throws IOException {
                IpChange readChange = $ipChange;
                if (AndroidInstantRuntime.support(readChange, "10959")) {
                    return (T) readChange.ipc$dispatch("10959",
                            new Object[]{this, reader});
                } else {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull();
                        return null;
                    } else {
                        // Lookup is exact: "download" yields DOWNLOAD, while "DOWNLOAD" or an
                        // unknown name yields null rather than an error.
                        return lowercaseToConstant.get(reader.nextString());
                    }
                }
            }

            @Override
            public void write(JsonWriter out, T value) throws IOException {
                IpChange writeChange = $ipChange;
                if (AndroidInstantRuntime.support(writeChange, "10971")) {
                    writeChange.ipc$dispatch("10971",
                            new Object[]{this, out, value});
                } else {
                    // Nulls become JSON null, matching read; DOWNLOAD is written as "download".
                    if (value == null) {
                        out.nullValue();
                    } else {
                        out.value(toLowercaseName(value));
                    }
                }

            }
        };
    }
}
