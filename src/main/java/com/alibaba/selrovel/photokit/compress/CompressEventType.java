/*
 * Compress lifecycle stages, each carrying an int value that the dispatcher compares to match
 * listeners.
 */
package com.alibaba.selrovel.photokit.compress;

public enum CompressEventType {

	START(1),
	COMPRESSING(2),
	COMPLETED(3),
	CANCEL(4),
	FAIL(5);
	
	private int mValue;

	private CompressEventType(final int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}
	
}
