package com.dingtalk.cryptokit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Random;

/**
 * Encryption kit: text and binary data are encrypted with AES-CBC and decrypted back with
 * the same key; the text form carries the cipher's id and the key's version in front
 * ("id_version_hexdump"); another key does not give the text back.
 */
public class CryptoKitTest {

    // AES-128/256-CBC round trips, with the id and version header
    @Test
    public void encryptsAndDecryptsWithHeader() throws Exception {
        byte[] key128 = new byte[16];
        byte[] key256 = new byte[32];
        new Random(4101).nextBytes(key128);
        new Random(4102).nextBytes(key256);
        String text = "季度会议纪要 4101";

        String sealed = CryptoKit.encryptUtf8TextAsHexdumpWithHeader("aes128cbc", key128, 3, text);
        assertTrue(sealed, sealed.startsWith("1_3_"));
        String hexdump = sealed.substring("1_3_".length());
        assertTrue(hexdump, hexdump.matches("[0-9a-f]+"));
        assertEquals(text, CryptoKit.decryptUtf8TextFromHexdump(Algorithm.AES_128_CBC, key128, hexdump));

        byte[] data = new byte[5000];
        new Random(4103).nextBytes(data);
        byte[] cipher = CryptoKit.encryptBinary(Algorithm.AES_256_CBC, key256, data);
        assertNotEquals(data.length, cipher.length);
        assertArrayEquals(data, CryptoKit.decryptBinary(Algorithm.AES_256_CBC, key256, cipher));

        byte[] other = key128.clone();
        other[0] ^= 1;
        String wrong;
        try {
            wrong = CryptoKit.decryptUtf8TextFromHexdump(Algorithm.AES_128_CBC, other, hexdump);
        } catch (CryptoException e) {
            wrong = null;
        }
        assertNotEquals("another key gave the text back", text, wrong);
    }
}
