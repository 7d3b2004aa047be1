/*
 * Gson adapter that reads an int from a JSON number or string and writes the Integer unchanged;
 * every unreadable case yields 0 instead of throwing.
 */
package com.calteno.open.foundation.utils.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.io.IOException;

/**
 * 序列化 将数字、字符串转化为 int
 */

public class IntegerTypeAdapter extends TypeAdapter<Integer> {
 
    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        out.value(value);
    }
 
    @Override
    public Integer read(JsonReader in) throws IOException {
        // Null and other tokens such as objects or arrays are skipped, not just peeked, so the
        // reader moves past the value before 0 is returned.
        if(in.peek() == JsonToken.NULL) {
            in.skipValue();
            return 0;
        } else if(in.peek() == JsonToken.STRING) {
            int value = 0;
            try {
                value = StringUtil.parseInt(in.nextString());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return value;
        } else if(in.peek() == JsonToken.NUMBER) {
            int value = 0;
            try {
                // Number tokens are read as text, so a decimal like 1.5 fails Integer.parseInt and
                // the catch leaves 0.
                value = Integer.parseInt(in.nextString());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return value;
        }  else {
            in.skipValue();
            return 0;
        }
    }
}
