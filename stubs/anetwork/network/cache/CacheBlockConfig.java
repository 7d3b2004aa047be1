/*
 * Stand-in for anetwork.network.cache.CacheBlockConfig (the maker's network library; not served):
 * settings of one cache block.
 */
package anetwork.network.cache;

public class CacheBlockConfig {
    public final String blockName;
    public final int blockSize;
    public final boolean isCompress;
    public final boolean isEncrypt;
    public final boolean isRemovable;

    public CacheBlockConfig(String blockName, int blockSize, boolean isCompress, boolean isEncrypt, boolean isRemovable) {
        this.blockName = blockName;
        this.blockSize = blockSize;
        this.isCompress = isCompress;
        this.isEncrypt = isEncrypt;
        this.isRemovable = isRemovable;
    }
}
