/*
 * Encodes values onto an OutputStream as signed variable-length integers, plus raw byte runs, in
 * the layout BytesReader decodes from the end backwards. Each int or long is cut into 7-bit groups
 * written from the highest group down: the first byte has its top bit clear and every later byte
 * has 0x80 set, so a backwards reader meets the low bits first and stops at the clear byte.
 * Booleans, bytes, shorts and floating-point bit patterns all go through appendInt or appendLong,
 * and cursor counts every byte passed to the stream.
 */
package com.alibaba.obuf.android.bytes;

import java.io.IOException;
import java.io.OutputStream;

public class BytesWriter{
	/**
	 * Scratch bytes reused by every append, sized for the nine-byte long form.
	 */
	private byte[] buffer;
	/**
	 * Total bytes written through this writer, not a position in buffer; each append raises it
	 * only after out.write returns, so a write that throws leaves it unchanged.
	 */
	private int cursor = 0;
	private OutputStream out;
	
	public BytesWriter(OutputStream out){
		buffer = new byte[9];
		this.out = out;
	}
	
	/**
	 * writes true as 1, false as 0.
	 */
	public void appendBoolean(boolean _b) throws IOException{
		this.appendInt(_b ? 1:0);
	}
	
	/**
	 * write one byte.
	 */
	public void appendByte(byte _b) throws IOException{
		// The byte is sign-extended to int, so -1 is written as the single byte 0x7F and
		// BytesReader.readByte's cast gives -1 back.
		this.appendInt(_b);
	}
	
	/**
	 * Append bytes to the output stream.
	 */
	public void appendBytes(byte[] _buffer, int _offset, int _length) throws IOException{
		// Raw bytes carry no length or stop flags; BytesReader.readBytes takes the length from its
		// own caller.
		out.write(_buffer, _offset, _length);
		this.cursor += _length;
	}
	
	/**
	 * write a double.
	 */
	public void appendDouble(double _d) throws IOException{
		this.appendLong(Double.doubleToLongBits(_d));
	}
	
	/**
	 * write a float.
	 */
	public void appendFloat(float _f) throws IOException{
		// The raw IEEE bits are written as a varint, so a value such as 1.0f, whose bits are
		// 0x3F800000, is above the four-byte range and takes five bytes.
		this.appendInt(Float.floatToIntBits(_f));
	}
	
	/**
	 * write an int.
	 */
	public void appendInt(int _v) throws IOException{
		// Each branch covers the signed range of 7k bits, from -64..63 for one byte up to
		// -134217728..134217727 for four; anything wider takes five bytes.
		if(_v <= 63  &&  _v >= -64)
		{
			// 1个字节能放下的情况
			this.buffer[0] = (byte)(_v & 0x7F);
			out.write(this.buffer, 0, 1);
			this.cursor += 1;
		}
		else if(_v <= 8191 && _v >= -8192)
		{
			// 2个字节
			this.buffer[0] = (byte)((_v>>7) & 0x7F);
			this.buffer[1] = (byte)((_v & 0x7F) | 0x80);
			out.write(this.buffer, 0, 2);
			this.cursor += 2;
		}
		else if(_v <= 1048575 && _v >= -1048576)
		{	
			// 3个字节
			this.buffer[0] = (byte)((_v>>14) & 0x7F);
			this.buffer[1] = (byte)(((_v>>7) & 0x7F) | 0x80);
			this.buffer[2] = (byte)((_v&0x7F) | 0x80);
			out.write(this.buffer, 0, 3);
			this.cursor += 3;
		}
		else if(_v <= 134217727 && _v >= -134217728)
		{	
			// 4个字节
			this.buffer[0] = (byte)((_v>>21) & 0x7F);
			this.buffer[1] = (byte)(((_v>>14) & 0x7F) | 0x80);
			this.buffer[2] = (byte)(((_v>>7) & 0x7F) | 0x80);
			this.buffer[3] = (byte)((_v&0x7F) | 0x80);
			out.write(this.buffer, 0, 4);
			this.cursor += 4;
		}
		else
		{	
			// 5个字节
			this.buffer[0] = (byte)((_v>>28) & 0x7F);
			this.buffer[1] = (byte)(((_v>>21) & 0x7F) | 0x80);
			this.buffer[2] = (byte)(((_v>>14) & 0x7F) | 0x80);
			this.buffer[3] = (byte)(((_v>>7) & 0x7F) | 0x80);
			this.buffer[4] = (byte)((_v&0x7F) | 0x80);
			out.write(this.buffer, 0, 5);
			this.cursor += 5;
		}
	}
	
	/**
	 * write a long.
	 */
	public void appendLong(long _v) throws IOException{
		// Same layout as appendInt, with one more branch for every 7 bits, up to eight bytes
		// holding 56 bits, -36028797018963968..36028797018963967.
		if(_v <= 63L && _v >= -64L)
		{
			// 1个字节能放下的情况
			this.buffer[0] = (byte)(_v & 0x7FL);
			out.write(this.buffer, 0, 1);
			this.cursor += 1;
		}
		else if(_v <= 8191L && _v >= -8192L)
		{
			// 2个字节
			this.buffer[0] = (byte)((_v>>7) & 0x7FL);
			this.buffer[1] = (byte)((_v & 0x7FL) | 0x80L);
			out.write(this.buffer, 0, 2);
			this.cursor += 2;
		}
		else if(_v <= 1048575L && _v >= -1048576L)
		{
			// 3个字节
			this.buffer[0] = (byte)((_v>>14) & 0x7FL);
			this.buffer[1] = (byte)(((_v>>7) & 0x7FL) | 0x80L);
			this.buffer[2] = (byte)((_v&0x7FL) | 0x80L);
			out.write(this.buffer, 0, 3);
			this.cursor += 3;
		}
		else if(_v <= 134217727L && _v >= -134217728L)
		{	
			// 4个字节
			this.buffer[0] = (byte)((_v>>21) & 0x7FL);
			this.buffer[1] = (byte)(((_v>>14) & 0x7FL) | 0x80L);
			this.buffer[2] = (byte)(((_v>>7) & 0x7FL) | 0x80L);
			this.buffer[3] = (byte)((_v&0x7FL) | 0x80L);
			out.write(this.buffer, 0, 4);
			this.cursor += 4;
		}
		else if(_v <= 17179869183L && _v >= -17179869184L)
		{	
			// 5个字节
			this.buffer[0] = (byte)((_v>>28) & 0x7FL);
			this.buffer[1] = (byte)(((_v>>21) & 0x7FL) | 0x80L);
			this.buffer[2] = (byte)(((_v>>14) & 0x7FL) | 0x80L);
			this.buffer[3] = (byte)(((_v>>7) & 0x7FL) | 0x80L);
			this.buffer[4] = (byte)((_v&0x7FL) | 0x80L);
			out.write(this.buffer, 0, 5);
			this.cursor += 5;
		}
		else if(_v <= 2199023255551L && _v >= -2199023255552L)
		{	
			// 6个字节
			this.buffer[0] = (byte)((_v>>35) & 0x7FL);
			this.buffer[1] = (byte)(((_v>>28) & 0x7FL) | 0x80L);
			this.buffer[2] = (byte)(((_v>>21) & 0x7FL) | 0x80L);
			this.buffer[3] = (byte)(((_v>>14) & 0x7FL) | 0x80L);
			this.buffer[4] = (byte)(((_v>>7) & 0x7FL) | 0x80L);
			this.buffer[5] = (byte)((_v&0x7FL) | 0x80L);
			out.write(this.buffer, 0, 6);
			this.cursor += 6;
		}
		else if(_v <= 281474976710655L && _v >= -281474976710656L)
		{	
			// 7个字节
			this.buffer[0] = (byte)((_v>>42) & 0x7FL);
			this.buffer[1] = (byte)(((_v>>35) & 0x7FL) | 0x80L);
			this.buffer[2] = (byte)(((_v>>28) & 0x7FL) | 0x80L);
			this.buffer[3] = (byte)(((_v>>21) & 0x7FL) | 0x80L);
			this.buffer[4] = (byte)(((_v>>14) & 0x7FL) | 0x80L);
			this.buffer[5] = (byte)(((_v>>7) & 0x7FL) | 0x80L);
			this.buffer[6] = (byte)((_v&0x7FL) | 0x80L);
			out.write(this.buffer, 0, 7);
			this.cursor += 7;
		}
		else if(_v <= 36028797018963967L && _v >= -36028797018963968L)
		{	
			// 8个字节
			this.buffer[0] = (byte)((_v>>49) & 0x7FL);
			this.buffer[1] = (byte)(((_v>>42) & 0x7FL) | 0x80L);
			this.buffer[2] = (byte)(((_v>>35) & 0x7FL) | 0x80L);
			this.buffer[3] = (byte)(((_v>>28) & 0x7FL) | 0x80L);
			this.buffer[4] = (byte)(((_v>>21) & 0x7FL) | 0x80L);
			this.buffer[5] = (byte)(((_v>>14) & 0x7FL) | 0x80L);
			this.buffer[6] = (byte)(((_v>>7) & 0x7FL) | 0x80L);
			this.buffer[7] = (byte)((_v&0x7FL) | 0x80L);
			out.write(this.buffer, 0, 8);
			this.cursor += 8;
		}
		else 
		{	
			// 9个字节, 第一个字节存放完整的高8位
			this.buffer[0] = (byte)((_v>>56) & 0xFFL);
			this.buffer[1] = (byte)(((_v>>49) & 0x7FL) | 0x80L);
			this.buffer[2] = (byte)(((_v>>42) & 0x7FL) | 0x80L);
			this.buffer[3] = (byte)(((_v>>35) & 0x7FL) | 0x80L);
			this.buffer[4] = (byte)(((_v>>28) & 0x7FL) | 0x80L);
			this.buffer[5] = (byte)(((_v>>21) & 0x7FL) | 0x80L);
			this.buffer[6] = (byte)(((_v>>14) & 0x7FL) | 0x80L);
			this.buffer[7] = (byte)(((_v>>7) & 0x7FL) | 0x80L);
			this.buffer[8] = (byte)((_v&0x7FL) | 0x80L);
			out.write(this.buffer, 0, 9);
			this.cursor += 9;
		}
	}
	
	/**
	 * write a short.
	 */
	public void appendShort(short _s) throws IOException{
		this.appendInt(_s);
	}
	
	/**
	 * 目前写到哪里了.
	 */
	public int getCursor(){
		return this.cursor;
	}
	
	public OutputStream getOutputStream(){
		return this.out;
	}
}
