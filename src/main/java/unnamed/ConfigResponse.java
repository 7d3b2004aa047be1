package unnamed;

import com.selrovel.idl.Marshal;

import java.util.HashMap;
import java.util.Map;

/**
 * Response of a config IDL call; its fields are kept by wire tag.
 */
public class ConfigResponse implements Marshal {

    public final Map<Integer, Object> fields = new HashMap<>();

    @Override
    public void decode(int tag, Object value) {
        fields.put(tag, value);
    }

    public Object get(int tag) {
        return fields.get(tag);
    }

    public void put(int tag, Object value) {
        fields.put(tag, value);
    }
}
