package mtopsdk.mtop.cache.domain;

import java.io.Serializable;

/**
 * Settings of one response cache block as delivered by config: size (KB) and storage flags.
 */
public class ApiCacheBlockDo implements Serializable {
    public String blockName;
    public int blockSize;
    public boolean isCompress;
    public boolean isEncrypt;
    public boolean isRemovable = true;

    @Override
    public String toString() {
        return "ApiCacheBlockDo{blockName=" + blockName + ", blockSize=" + blockSize + ", isCompress=" + isCompress
                + ", isEncrypt=" + isEncrypt + ", isRemovable=" + isRemovable + "}";
    }
}
