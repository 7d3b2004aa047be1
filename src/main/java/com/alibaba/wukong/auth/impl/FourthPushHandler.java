/*
 * Checks a "cmd" push, acknowledges it, then hands it as a Command to PushListenerManager, which
 * calls only the listeners whose name matches.
 */
package com.alibaba.wukong.auth.impl;

import com.alibaba.wukong.analytics.TraceUtils;
import com.alibaba.wukong.push.Command;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

/**
 * Push on topic "cmd": a named command, handed to the CommandListeners registered for that name.
 */
public class FourthPushHandler extends ReceiverMessageHandler<CommandModel> {

    public static final String TOPIC = "cmd";

    public FourthPushHandler() {
        super(TOPIC, CommandModel.class);
    }

    @Override
    public void onReceived(CommandModel model, AckCallback ack) {
        // Without a name no listener can match, so the push is refused and nobody is called.
        if (model == null || model.name == null) {
            if (ack != null) {
                ack.failed("empty command");
            }
            return;
        }
        // The ack goes out before dispatch, so a command that no listener takes is still acked and
        // only logged.
        if (ack != null) {
            ack.success();
        }
        final boolean handled = PushListenerManager.notifyCommand(new Command(model.name, model.params));
        if (!handled) {
            TraceUtils.infoOnce("[TAG] Push", "[Push] no listener for cmd " + model.name, "base");
        }
    }
}
