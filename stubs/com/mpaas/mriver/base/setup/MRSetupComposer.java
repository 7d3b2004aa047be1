/*
 * Stand-in for com.mpaas.mriver.base.setup.MRSetupComposer (Mriver mini-app container, the maker's
 * SDK; a host, not served): whether the container has been set up in this process (set by the
 * MriverInitParam component when MP starts it).
 */
package com.mpaas.mriver.base.setup;

public class MRSetupComposer {

    public static volatile boolean initialized;
}
