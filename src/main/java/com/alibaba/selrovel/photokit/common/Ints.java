/*
 * Returns the largest of one or more ints; an empty array fails the precondition, e.g. max(3, 7,
 * 2) gives 7.
 */
package com.alibaba.selrovel.photokit.common;

import com.alibaba.doraemon.utils.Preconditions;

public class Ints {

	private Ints() {

	}

	public static int max(int... array) {
		Preconditions.checkArgument(array.length > 0);
		int max = array[0];
		for (int i = 1; i < array.length; i++) {
			if (array[i] > max) {
				max = array[i];
			}
		}
		return max;
	}

}
