/*
 * Stand-in for com.mpaas.mriver.nebula.api.uc.MRUCService (Mriver mini-app engine, the maker's SDK; a host, not served): whether the third-party web engine's bundle is installed (it is not on this host).
 */
package com.mpaas.mriver.nebula.api.uc;

public class MRUCService {
    private static final MRUCService INSTANCE = new MRUCService();

    public static MRUCService getInstance() {
        return INSTANCE;
    }

    public boolean hasUCBundle() {
        return false;
    }
}
