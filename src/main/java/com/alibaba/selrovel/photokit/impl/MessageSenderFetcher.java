/*
 * Supplies a MessageSenderImpl through the ArtifactFetcher interface. It builds the sender in the
 * constructor, rebuilds it from the given context in init, and returns the held instance from
 * getArtifact.
 */
package com.alibaba.selrovel.photokit.impl;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

public class MessageSenderFetcher implements ArtifactFetcher {
    private MessageSenderImpl sender;

    public MessageSenderFetcher(Context context) {
        this.sender = new MessageSenderImpl(context);
    }

    @Override
    public void init(Context context) {
        this.sender = new MessageSenderImpl(context);
    }

    @Override
    public Object getArtifact() {
        return this.sender;
    }
}
