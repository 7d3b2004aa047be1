package unnamed;

import com.selrovel.idl.Marshal;

/**
 * IDL model of the reminder (ding) server calls: a {@link Marshal} whose fields are filled one id at
 * a time by {@link #decode(int, Object)}.
 */
public interface WireMessage extends Marshal {
}
