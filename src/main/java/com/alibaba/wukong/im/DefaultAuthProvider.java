/*
 * AuthProvider that always answers false from useAuth.
 */
package com.alibaba.wukong.im;

public class DefaultAuthProvider implements AuthProvider {

    @Override
    public boolean useAuth() {
        return false;
    }

}
