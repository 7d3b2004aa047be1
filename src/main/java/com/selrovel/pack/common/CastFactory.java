package com.selrovel.pack.common;

/**
 * Picks the codec named by a request's "dt" header: "j" for JSON, anything else (or none) for
 * MessagePack.
 */
public final class CastFactory {

    public static final String TYPE_PACK = "p";
    public static final String TYPE_JSON = "j";

    private static final Cast PACK = new PackCast();
    private static volatile Cast json;

    private CastFactory() {
    }

    public static Cast getCast(String dataType) {
        if (TYPE_JSON.equals(dataType)) {
            Cast c = json;
            if (c == null) {
                synchronized (CastFactory.class) {
                    if (json == null) {
                        json = new JsonCast();
                    }
                    c = json;
                }
            }
            return c;
        }
        return PACK;
    }
}
