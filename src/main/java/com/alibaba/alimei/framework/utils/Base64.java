/*
 * Converts between bytes and padded Base64 text with character-code arithmetic. encode packs each
 * 3-byte group into four 6-bit values and maps them to letters, digits, '+' and '/'. decode maps
 * the symbols back and unpacks each group of four into three bytes. The String overloads use the
 * platform default charset and delegate to the byte-array forms.
 */
package com.alibaba.alimei.framework.utils;

/**
 * 类<code>Base64</code>处理字符串的Base64编码（解码）.<br>
 */
public class Base64 {

	private Base64() {
	}

	/**
	 * 将Base64编码的字符串转换回字节数组.<br> 与{@link #encode(byte[])}方法相对应.
	 *
	 * @param data Base64编码的字符串.<br>
	 * @return 返回字节数组.<br>
	 * @see #encode(byte[])
	 */
	public static final byte[] decode(String data) {
		if (data == null) {
			return null;
		}

		return decode(data.getBytes());
	}

	/**
	 * 将字节数组进行Base64编码.<br> 与{@link #decode(byte[])}方法相对应.
	 *
	 * @param data 待转化的字节数组.
	 * @return 返回转化后的字符串.
	 * @see #decode(byte[])
	 */
	public static final String encode(byte[] data) {
		if (data == null) {
			return null;
		}

		// Two spare zero bytes let the last group read temp[m+1] and temp[m+2] without going past
		// the end. The length also fixes the output size: 1 byte gives 3/3*4 = 4 symbols, and 0
		// bytes give 0.
		byte[] temp = new byte[data.length + 2];
		System.arraycopy(data, 0, temp, 0, data.length);

		byte[] b64c = new byte[(temp.length / 3) * 4];

		for (int m = 0, n = 0; m < data.length; m += 3, n += 4) {
			b64c[n] = (byte) (temp[m] >>> 2 & 0x3F);
			b64c[n + 1] = (byte) (temp[m + 1] >>> 4 & 0x0F | temp[m] << 4 & 0x3F);
			b64c[n + 2] = (byte) (temp[m + 1] << 2 & 0x3F | temp[m + 2] >>> 6 & 0x03);
			b64c[n + 3] = (byte) (0x3F & temp[m + 2]);
		}

		for (int x = 0; x < b64c.length; x++) {
			if (b64c[x] < 26) {
				b64c[x] = (byte) (b64c[x] + 65);
			}
			else if (b64c[x] < 52) {
				b64c[x] = (byte) (b64c[x] + 97 - 26);
			}
			else if (b64c[x] < 62) {
				b64c[x] = (byte) (b64c[x] + 48 - 52);
			}
			else if (b64c[x] < 63) {
				b64c[x] = '+';
			}
			else {
				b64c[x] = '/';
			}
		}

		// Overwrites the symbols that came from padding bytes. One input byte gives 4/3 = 1, so
		// indexes 3 and 2 become "=". Two bytes give 8/3 = 2, so only index 3 changes. Three bytes
		// give 4, so nothing changes.
		for (int x = b64c.length - 1; x > (data.length * 4) / 3; x--) {
			b64c[x] = '=';
		}

		return new String(b64c);
	}

	/**
	 * 将Base64编码的字节数组转换回字节数组.<br> 与{@link #encode(byte[])}方法相对应.
	 *
	 * @param data Base64编码的字节数组.<br>
	 * @return 返回字节数组.<br>
	 * @see #encode(byte[])
	 */
	public static final byte[] decode(byte[] data) {
		int len = data.length;
		while (len > 0 && data[len - 1] == '=') {
			len--;
		}
		// Each 4-symbol group carries 3 bytes, so one byte is subtracted per group from the
		// unpadded symbol count: "TWE=" gives 3 - 1 = 2 bytes. This count needs the '=' padding to
		// be present.
		int value = Math.max(0, len - (data.length / 4));
		byte[] temp = new byte[value];
		int temp1, temp2, temp3, temp4, x, charValue, cc = 0;
		// Rewrites the caller's array in place, replacing each symbol with its 6-bit value and '='
		// with 0.
		for (x = 0; x < data.length; x++) {
			if (data[x] == '=') {
				data[x] = 0;
			}
			else if (data[x] == '/') {
				data[x] = 63;
			}
			else if (data[x] == '+') {
				data[x] = 62;
			}
			else if ((data[x] >= '0') && (data[x] <= '9')) {
				data[x] = (byte) (data[x] + 4);
			}
			else if ((data[x] >= 'a') && (data[x] <= 'z')) {
				data[x] = (byte) (data[x] - 71);
			}
			else if ((data[x] >= 'A') && (data[x] <= 'Z')) {
				data[x] = (byte) (data[x] - 65);
			}
		}

		// Each full group of four values yields three bytes; the loop stops before a partial final
		// group.
		for (x = 0; x < temp.length - 2; x += 3) {
			temp1 = (data[cc] << 2);
			temp1 = temp1 & 0xFF;
			temp2 = (data[cc + 1] >>> 4);
			temp2 = temp2 & 0x03;
			temp[x] = (byte) (temp1 | temp2);

			temp2 = (data[cc + 1] << 4);
			temp2 = temp2 & 0xFF;
			temp3 = (data[cc + 2] >>> 2);
			temp3 = temp3 & 0x0F;
			temp[x + 1] = (byte) (temp2 | temp3);

			temp3 = (data[cc + 2] << 6);
			temp3 = temp3 & 0xFF;
			temp4 = (data[cc + 3]);
			temp4 = temp4 & 0x3F;
			temp[x + 2] = (byte) (temp3 | temp4);

			cc += 4;
		}

		// The one or two leftover bytes come from the last group's first two or three values.
		if (x < temp.length) {
			temp1 = (data[cc] << 2);
			temp1 = temp1 & 0xFF;
			temp2 = (data[cc + 1] >>> 4);
			temp2 = temp2 & 0x03;
			temp[x] = (byte) (temp1 | temp2);
		}

		x = x + 1;
		if (x < temp.length) {
			temp2 = (data[cc + 1] << 4);
			temp2 = temp2 & 0xFF;
			temp3 = (data[cc + 2] >>> 2);
			temp3 = temp3 & 0x0F;
			temp[x] = (byte) (temp2 | temp3);
		}

		return temp;
	}

	/**
	 * 将字符串进行Base64编码，null返回空字符串.
	 *
	 * @param data 待转化的字符串.
	 * @return 返回转化后的字符串.
	 */
	public static final String encode(String data) {
		if (data == null) {
			return "";
		}

		return encode(data.getBytes());
	}
}
