package unnamed;

import com.selrovel.idl.msgpacklite.unpacker.Input;

import java.io.IOException;

/** Reads the untyped MessagePack values of an IDL payload; {@link MessageParser} types them. */
public class MessageReader extends com.selrovel.idl.MessageReader {

    public MessageReader(Input input) {
        super(input);
    }

    /** The next value of the payload. */
    public Object read() throws IOException {
        return getNextValue();
    }
}
