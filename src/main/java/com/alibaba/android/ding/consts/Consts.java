/*
 * Maps the two own-task finish states to the integer codes 0 and 1, returned by getValue.
 */
package com.alibaba.android.ding.consts;

public final class Consts {

	/**
	 * 自己完成，未完成
	 */
	public static enum TASK_FINISH_STATUS_TYPE {
		TASK_FINISH(0), //自己未完成
		TASK_DONE(1);   //自己完成
		
		
		private int value;
		
		TASK_FINISH_STATUS_TYPE(final int value) {
			this.value = value;
		}
		
		public final int getValue() {
			return this.value;
		}
	}
}
