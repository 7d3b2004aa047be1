/*
 * Log sink whose sendLog accepts text and discards it.
 */
package com.ali.music.media.player;

public class TTLogCollect {
	public static  void sendLog(String text) {
	}
}
