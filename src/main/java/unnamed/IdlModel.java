package unnamed;

import com.selrovel.idl.Marshal;

/**
 * A model carried by IDL calls; it decodes itself field by field from the wire ({@link Marshal}).
 */
public interface IdlModel extends Marshal {
}
