/*
 * Stand-in for org.altbeacon.beacon.Identifier (AltBeacon library with the maker's BLE beacon extensions; not served here).
 * Host stand-in: one beacon identifier (a UUID, a number or hex bytes).
 */
package org.altbeacon.beacon;

import java.util.UUID;

/**
 * Holds each identifier as lowercased text, so equality, hashing and order compare strings, not
 * bytes as the library does.
 */
public class Identifier implements Comparable<Identifier> {
    private final String value;

    private Identifier(String value) {
        this.value = value;
    }

    /**
     * Any string is taken; the library throws IllegalArgumentException for text that is no UUID,
     * hex or decimal number.
     */
    public static Identifier parse(String stringValue) {
        if (stringValue == null) {
            throw new NullPointerException("Identifiers cannot be constructed from null pointers but \"stringValue\" is null.");
        }
        return new Identifier(stringValue.toLowerCase(java.util.Locale.US));
    }

    public static Identifier fromInt(int intValue) {
        if (intValue < 0 || intValue > 0xFFFF) {
            throw new IllegalArgumentException("Identifiers can only be constructed from integers between 0 and 65535 (inclusive).");
        }
        return new Identifier(Integer.toString(intValue));
    }

    /**
     * Byte length ignored.
     */
    public static Identifier fromLong(long longValue, int desiredByteLength) {
        return new Identifier(Long.toString(longValue));
    }

    /** The bytes [start, end): up to two bytes a number, sixteen a UUID, others hex. */
    public static Identifier fromBytes(byte[] bytes, int start, int end, boolean littleEndian) {
        StringBuilder hex = new StringBuilder();
        for (int k = start; k < end; k++) {
            hex.append(String.format("%02x", bytes[littleEndian ? end - 1 - (k - start) : k] & 0xff));
        }
        if (end - start <= 2) {
            return new Identifier(Integer.toString(Integer.parseInt(hex.toString(), 16)));
        }
        if (end - start == 16) {
            return new Identifier(hex.insert(20, '-').insert(16, '-').insert(12, '-').insert(8, '-').toString());
        }
        return new Identifier("0x" + hex);
    }

    public static Identifier fromUuid(UUID uuid) {
        return new Identifier(uuid.toString().toLowerCase(java.util.Locale.US));
    }

    public int toInt() {
        if (value.startsWith("0x")) {
            return Integer.parseInt(value.substring(2), 16);
        }
        return Integer.parseInt(value);
    }

    public UUID toUuid() {
        return UUID.fromString(value);
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public boolean equals(Object that) {
        return that instanceof Identifier && value.equals(((Identifier) that).value);
    }

    @Override
    public int compareTo(Identifier that) {
        return value.compareTo(that.value);
    }
}
