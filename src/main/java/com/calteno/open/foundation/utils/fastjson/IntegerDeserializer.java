/*
 * Deserializes a fastjson value into an Integer, accepting numeric strings as well as integer
 * literals; a JSON null yields null, and anything else falls back to 0 with the error printed, not
 * thrown.
 */
package com.calteno.open.foundation.utils.fastjson;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONLexer;
import com.alibaba.fastjson.parser.JSONToken;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import java.lang.reflect.Type;

/**
 * 序列化 将数字字符串转化为 int
 */
public class IntegerDeserializer implements ObjectDeserializer {
    @Override
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object o) {
        JSONLexer lexer = parser.lexer;
        // The null token is consumed so the lexer is left at the following token.
        if (lexer.token() == JSONToken.NULL) {
            lexer.nextToken(JSONToken.COMMA);
            return null;
        }

        // Stays 0 for other value types or unparsable text: "42" gives 42, "abc" gives 0.
        Integer result = 0;
        try {
            Object value = parser.parse();
            if(value instanceof String) {
                result = Integer.parseInt((String)value);
            } else if(value instanceof Integer) {
                result = (Integer)value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T)result;
    }

    @Override
    public int getFastMatchToken() {
        return JSONToken.LITERAL_INT;
    }

}
