/*
 * Checked exception carrying only a message, thrown by BytesReader on a negative length or a read
 * past the start of its region.
 */
package com.alibaba.obuf.android.exceptions;

public class OBufParseException extends Exception {

	public OBufParseException(String msg) {
		super(msg);
	}
}
