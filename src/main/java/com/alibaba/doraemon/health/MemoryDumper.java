package com.alibaba.doraemon.health;

/**
 * Dumps the memory state of a module when the health component asks for it.
 */
public interface MemoryDumper {
    String dumpMemory();
}
