/*
 * Supplies a MessageShowerImpl through the ArtifactFetcher interface. It builds the shower in the
 * constructor, rebuilds it from the given context in init, and returns the held instance from
 * getArtifact.
 */
package com.alibaba.selrovel.photokit.impl;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

public class MessageShowerFetcher implements ArtifactFetcher {
    private MessageShowerImpl shower;

    public MessageShowerFetcher(Context context) {
        this.shower = new MessageShowerImpl(context);
    }

    @Override
    public void init(Context context) {
        this.shower = new MessageShowerImpl(context);
    }

    @Override
    public Object getArtifact() {
        return this.shower;
    }
}
