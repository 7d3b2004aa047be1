/*
 * Plain int constants naming cache strategies, passed around as ints, not an enum.
 */
package com.calteno.open.imageknife.config;

public class CacheStrategy {
    // 明确表示，由框架自己决定
    public static final int DEFAULT = 0;
    // 内存
    public static final int MEMORY = 1;
    // 磁盘
    public static final int DISK = 2;
    // 自动适应
    public static final int AUTO_MEMORY = 3;
}
