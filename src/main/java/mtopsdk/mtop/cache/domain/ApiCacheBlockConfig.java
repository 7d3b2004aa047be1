package mtopsdk.mtop.cache.domain;

import java.io.Serializable;
import java.util.List;

/**
 * The apis whose responses go into one cache block.
 */
public class ApiCacheBlockConfig implements Serializable {
    public String blockName;
    public List<String> apiCacheKeys;

    public ApiCacheBlockConfig(String blockName, List<String> apiCacheKeys) {
        this.blockName = blockName;
        this.apiCacheKeys = apiCacheKeys;
    }
}
