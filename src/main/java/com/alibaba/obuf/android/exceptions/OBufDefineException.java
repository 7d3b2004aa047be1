/*
 * Checked exception that carries only a message string.
 */
package com.alibaba.obuf.android.exceptions;

public class OBufDefineException extends Exception {

	public OBufDefineException(String msg) {
		super(msg);
	}
}
