package unnamed;

import com.selrovel.idl.msgpacklite.PackEnum;

/**
 * Enum of an IDL model that travels on the wire as its number ({@link #valueOf()}); the same
 * contract as the IDL layer's {@link PackEnum}.
 */
public interface IdlEnumValue extends PackEnum {
}
