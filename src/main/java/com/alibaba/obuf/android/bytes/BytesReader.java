/*
 * Decodes values from a region of a byte array by reading backwards, from the end of the region
 * toward its start, so values come out in the reverse of the order BytesWriter appends them.
 * Integers are variable-length runs of 7-bit groups whose stop byte has its top bit clear;
 * booleans, bytes, shorts and floating-point values all go through the int or long decoder.
 * Readers come from a shared pool through obtainBytesReader and go back through recycle, after
 * which the caller must not use them.
 */
package com.alibaba.obuf.android.bytes;

import com.alibaba.obuf.android.exceptions.OBufParseException;

import java.util.LinkedList;

public class BytesReader {
	private byte[] data;
	private int offset;
	private int length;
	/**
	 * Absolute index into data just above the next unread byte; it starts at offset + length and
	 * only moves down, and every read checks it against offset as the lower bound.
	 */
	private int cursor;
	
	/**
	 * Shared free list of readers, capped at 64 by recycleBytesReader; both pool methods are
	 * synchronized on the class because the list is static.
	 */
	private static LinkedList<BytesReader> readerPool = new LinkedList<BytesReader>();
	
	private BytesReader(byte data[], int offset, int length){
		reset(data, offset, length);
	}

	private BytesReader reset(byte data[], int offset, int length){
		this.data = data;
		this.offset = offset;
		this.length = length;
		// Reading starts at the end of the region, so a fresh reader yields the last bytes first.
		this.cursor = offset + length;
		return this;
	}
	
	synchronized public static BytesReader obtainBytesReader(byte data[], int offset, int length){
		if(readerPool.size() > 0){
			return readerPool.remove().reset(data, offset, length);
		}
		return new BytesReader(data, offset, length);
	}
	
	synchronized public static void recycleBytesReader(BytesReader reader){
		//防止游离对象过多 占用内存
		if(readerPool.size() < 64){
			// Resetting to null drops the reference to the caller's array while the reader waits
			// in the pool.
			readerPool.add(reader.reset(null, 0, 0));
		}
	}
	
	/**
	 * @return cursor
	 */
	public int getCursor() {
		return cursor;
	}

	/**
	 * @return data
	 */
	public byte[] getData() {
		return data;
	}

	/**
	 * @return length
	 */
	public int getLength() {
		return length;
	}

	/**
	 * @return offset
	 */
	public int getOffset() {
		return offset;
	}
	
	public boolean readBoolean() throws OBufParseException{
		return this.readInt() != 0;
	}

	public byte readByte() throws OBufParseException{
		return (byte)this.readInt();
	}
	
	/**
	 * Copies the length bytes just below the cursor into bytes starting at offset, keeping their
	 * order in data; a length of zero copies nothing and leaves the cursor in place.
	 */
	public void readBytes(byte[] bytes, int offset, int length) throws OBufParseException {
		if(length < 0){
			throw new OBufParseException("length is lower than 0.");
		}
		int newCursor = cursor - length;
		cursor = newCursor;
		if(newCursor < this.offset){
			throw new OBufParseException("reader cursor out of bound.");
		}
		System.arraycopy(this.data, newCursor, bytes, offset, length);
	}
	
	/**
	 * Hands out a pooled reader over the length bytes just below the cursor, sharing this reader's
	 * array without copying, and moves this reader past them; the caller should recycle the
	 * returned reader.
	 */
	public BytesReader readBytesReader(int length) throws OBufParseException{
		if(length < 0){
			throw new OBufParseException("length is lower than 0.");
		}
		int newCursor = cursor - length;
		cursor = newCursor;
		if(newCursor < this.offset){
			throw new OBufParseException("reader cursor out of bound.");
		}
		return obtainBytesReader(data, newCursor, length);
	}
	
	public double readDouble() throws OBufParseException {
		return Double.longBitsToDouble(this.readLong());
	}
	
	/**
	 * Skips length bytes without reading them, under the same bounds rule as readBytes.
	 */
	public void readEmpty(int length) throws OBufParseException{
		if(length < 0){
			throw new OBufParseException("length is lower than 0.");
		}
		int newCursor = cursor - length;
		cursor = newCursor;
		if(newCursor < this.offset){
			throw new OBufParseException("reader cursor out of bound.");
		}
	}
	
	public float readFloat() throws OBufParseException{
		return Float.intBitsToFloat(this.readInt());
	}

	/**
	 * Takes one byte per step from the cursor downward, placing each 7-bit group above the earlier
	 * ones; a byte with its top bit clear ends the value. For example bytes 0x00, 0xE4 in array
	 * order are read as 0xE4 (100, go on) and then 0x00 (stop), giving 100.
	 */
	public int readInt() throws OBufParseException{
		int result = 0;
		for (int shift = 0; shift < 35; shift += 7) {
			if(this.cursor <= this.offset){
				throw new OBufParseException("reader cursor out of bound.");
			}
			byte b = this.data[--this.cursor];
			result |= (b & 0x7F) << shift;
			if (b >= 0) {
				// last byte of the varint: sign-extend the collected bits.
				shift = 25 - shift;
				if(shift > 0){
					result = (result << shift) >> shift;
				}
				return result;
			}
		}
		// If all five bytes had the top bit set, up to four more are skipped until a stop byte,
		// and the int built from the first five is returned unchanged.
		for (int shift = 35; shift < 63; shift += 7) {
			if(this.cursor <= this.offset){
				throw new OBufParseException("reader cursor out of bound.");
			}
			if (this.data[--this.cursor] >= 0) {
				break;
			}
		}
		return result;
	}
	
	/**
	 * Same scheme as readInt for up to eight bytes, sign-extending by 57 - shift so that 7k bits
	 * fill 64; eight bytes end at shift 49, giving a shift of 8.
	 */
	public long readLong() throws OBufParseException{
		long result = 0;
		for (int shift = 0; shift < 56; shift += 7) {
			if(this.cursor <= this.offset){
				throw new OBufParseException("reader cursor out of bound.");
			}
			byte b = this.data[--this.cursor];
			result |= ((long) b & 0x7F) << shift;
			if (b >= 0) {
				// last byte of the varint: sign-extend the collected bits.
				shift = 57 - shift;
				return (result << shift) >> shift;
			}
		}
		
		if(this.cursor <= this.offset){
			throw new OBufParseException("reader cursor out of bound.");
		}
		
		// With no stop byte among the first eight, the ninth byte carries the full top 8 bits,
		// matching BytesWriter's nine-byte form; its top bit is data, not a stop flag.
		byte b = this.data[--this.cursor];
		result |= ((long) b & 0xFF) << 56;
		return result;
	}
	
	public short readShort() throws OBufParseException{
		return (short)this.readInt();
	}
	
	/**
	 * The next obtainBytesReader may hand this same object to another caller, so no reference to
	 * it should be kept.
	 */
	public void recycle(){
		recycleBytesReader(this);
	}
}
