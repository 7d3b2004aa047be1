package unnamed;

import com.selrovel.idl.Marshal;

/**
 * Name some teleconf IDL models use for the IDL message type: an object the IDL decoder fills
 * field by field through {@link Marshal#decode(int, Object)}.
 */
public interface kfj extends Marshal {
}
