package com.selrovel.idl.msgpacklite;

/**
 * Enum written on the wire as its number, not its ordinal or name.
 */
public interface PackEnum {

    int valueOf();
}
