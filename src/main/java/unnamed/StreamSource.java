package unnamed;

import com.selrovel.idl.msgpacklite.unpacker.StreamInput;

import java.io.InputStream;

/** A MessagePack input over a stream of the given length. */
public class StreamSource extends StreamInput {

    public StreamSource(InputStream input, int limit) {
        super(input, limit);
    }
}
