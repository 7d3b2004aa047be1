/*
 * Defines a chained writer of MessagePack values, with primitive, boxed, BigInteger, byte, string,
 * Date and generic Object overloads. It is Closeable and Flushable, so callers flush and close it
 * when done. Arrays and maps are written in three steps: a begin call carrying the count, then the
 * elements, then an end call, which has an overload taking a check flag.
 */
package com.selrovel.idl.msgpacklite.packer;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Date;

/**
 * Writes values in MessagePack form. Every write returns the packer so calls can be chained.
 */
public interface Packer extends Closeable, Flushable {

    Packer write(boolean v) throws IOException;

    Packer write(byte v) throws IOException;

    Packer write(short v) throws IOException;

    Packer write(int v) throws IOException;

    Packer write(long v) throws IOException;

    Packer write(float v) throws IOException;

    Packer write(double v) throws IOException;

    Packer write(Boolean v) throws IOException;

    Packer write(Byte v) throws IOException;

    Packer write(Short v) throws IOException;

    Packer write(Integer v) throws IOException;

    Packer write(Long v) throws IOException;

    Packer write(BigInteger v) throws IOException;

    Packer write(Float v) throws IOException;

    Packer write(Double v) throws IOException;

    Packer write(byte[] array) throws IOException;

    /**
     * Writes length bytes of array, starting at index start.
     */
    Packer write(byte[] array, int start, int length) throws IOException;

    Packer write(ByteBuffer buffer) throws IOException;

    Packer write(String s) throws IOException;

    Packer write(Date d) throws IOException;

    /**
     * Writes any supported value: models, enums, collections, maps, arrays and the scalar types.
     */
    Packer write(Object o) throws IOException;

    Packer writeNil() throws IOException;

    /**
     * MessagePack puts the element count in the array header, so size must be known before the
     * elements are written.
     */
    Packer writeArrayBegin(int size) throws IOException;

    Packer writeArrayEnd(boolean check) throws IOException;

    Packer writeArrayEnd() throws IOException;

    /**
     * For a map, size counts key-value pairs, not single values.
     */
    Packer writeMapBegin(int size) throws IOException;

    Packer writeMapEnd(boolean check) throws IOException;

    Packer writeMapEnd() throws IOException;
}
