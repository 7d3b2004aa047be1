package com.alibaba.wukong.im;

/**
 * Says whether the IM SDK authenticates its connection itself.
 */
public interface AuthProvider {

    boolean useAuth();
}
