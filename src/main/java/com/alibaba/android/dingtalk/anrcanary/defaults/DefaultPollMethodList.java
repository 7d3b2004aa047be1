/*
 * Builds a set of class and method pairs for calls where a thread blocks or waits: message-queue
 * polling, monitor waits, sleeps, parks, socket, file and binder I/O, and stack fetching. Each
 * call returns a new HashSet, so a caller may add or remove entries without affecting other
 * callers.
 */
package com.alibaba.android.dingtalk.anrcanary.defaults;

import com.alibaba.android.dingtalk.anrcanary.interfaces.PollMethod;

import java.util.HashSet;
import java.util.Set;

/**
 * Top frames of threads that wait rather than run: a thread stopped in one of these is idle,
 * not lost.
 */
public final class DefaultPollMethodList {

    private DefaultPollMethodList() {
    }

    public static Set<PollMethod> getDefaultPollMethodSet() {
        Set<PollMethod> set = new HashSet<PollMethod>();
        set.add(new PollMethod("android.os.MessageQueue", "nativePollOnce"));
        set.add(new PollMethod("java.lang.Object", "wait"));
        set.add(new PollMethod("java.lang.Thread", "sleep"));
        // Both Unsafe class names are listed, so park matches whichever one appears in the
        // runtime's stack.
        set.add(new PollMethod("sun.misc.Unsafe", "park"));
        set.add(new PollMethod("jdk.internal.misc.Unsafe", "park"));
        set.add(new PollMethod("libcore.io.Linux", "poll"));
        set.add(new PollMethod("libcore.io.Linux", "accept"));
        set.add(new PollMethod("libcore.io.Linux", "recvfrom"));
        set.add(new PollMethod("libcore.io.Linux", "read"));
        set.add(new PollMethod("java.net.PlainSocketImpl", "socketAccept"));
        set.add(new PollMethod("java.net.SocketInputStream", "socketRead0"));
        set.add(new PollMethod("android.os.BinderProxy", "transactNative"));
        set.add(new PollMethod("android.net.LocalSocketImpl", "accept"));
        set.add(new PollMethod("dalvik.system.VMStack", "getThreadStackTrace"));
        return set;
    }
}
