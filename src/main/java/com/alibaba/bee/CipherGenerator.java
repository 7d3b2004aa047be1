package com.alibaba.bee;

/**
 * Supplies the password of encrypted bee databases.
 */
public interface CipherGenerator {
    String generate();
}
