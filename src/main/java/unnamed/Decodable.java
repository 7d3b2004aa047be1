package unnamed;

import com.selrovel.idl.Marshal;

/**
 * An IDL model decoded field by field; the same contract as {@link Marshal}, under the name some
 * models declare.
 */
public interface Decodable extends Marshal {
}
