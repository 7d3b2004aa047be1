/*
 * Default IMEngineProxy. Launching initializes the IMContext singleton with the given context,
 * then creates the push, sync and auth-status components. The setters pass their arguments to
 * static setters on ConversationImpl and MessageImpl.
 */
package com.alibaba.wukong.im;

import android.content.Context;

import com.alibaba.wukong.im.base.AuthStatusReceiver;
import com.alibaba.wukong.im.context.IMContext;
import com.alibaba.wukong.im.conversation.ConversationImpl;
import com.alibaba.wukong.im.message.MessageImpl;
import com.alibaba.wukong.im.push.IMPush;
import com.alibaba.wukong.im.sync.IMSync;

import java.util.Comparator;

public class IMEngineProxyImpl implements IMEngineProxy {

    /**
     * Package-private, so only code in this package can create the proxy handed to
     * IMEngine.setProxy.
     */
    IMEngineProxyImpl() {
    }

    @Override
    public void launcher(Context context) {
        IMContext.getInstance().init(context);

        // The instances are not kept in fields, and they are created only after IMContext has been
        // initialized.
        new IMPush();
        new IMSync();
        new AuthStatusReceiver(context);
    }

    @Override
    public void setConversationComparator(Comparator<Conversation> comparator) {
        ConversationImpl.setComparator(comparator);
    }

    @Override
    public void setConversationDisplayProxy(ConversationDisplayProxy proxy) {
        ConversationImpl.setDisplayProxy(proxy);
    }

    @Override
    public void setMessageHooker(MessageHooker messageHooker) {
        MessageImpl.setMessageHooker(messageHooker);
    }
}
