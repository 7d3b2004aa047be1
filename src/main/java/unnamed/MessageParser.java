package unnamed;

import com.selrovel.idl.Converter;

/** Turns an untyped MessagePack value into an instance of an IDL model class. */
public final class MessageParser {

    private MessageParser() {
    }

    public static Object parse(Class<?> type, Object value) throws Exception {
        return Converter.castByType(type, value);
    }

    public static <T> T parse(Class<T> type, byte[] payload) {
        return type.cast(Converter.convertBytes2Object(type, payload));
    }
}
