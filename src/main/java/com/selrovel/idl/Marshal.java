package com.selrovel.idl;

/**
 * IDL model. Encoded as a map from {@link FieldId} ids to field values; on decode each value is
 * first converted to the declared type of the field carrying that id, then handed to
 * {@link #decode(int, Object)}.
 */
public interface Marshal {

    void decode(int tag, Object value);
}
