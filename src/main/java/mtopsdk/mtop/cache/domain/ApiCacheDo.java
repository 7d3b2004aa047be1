package mtopsdk.mtop.cache.domain;

import java.io.Serializable;

/**
 * Cache rule of one api/version: which cache block holds its responses and whether the entry is
 * private to the user.
 */
public class ApiCacheDo implements Serializable {
    public String api;
    public String v;
    public String blockName;
    public boolean privateScope = true;

    public ApiCacheDo(String api, String v, String blockName) {
        this.api = api;
        this.v = v;
        this.blockName = blockName;
    }

    @Override
    public String toString() {
        return "ApiCacheDo{api=" + api + ", v=" + v + ", blockName=" + blockName + ", privateScope=" + privateScope + "}";
    }
}
