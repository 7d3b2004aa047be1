/*
 * Stand-in for com.alipay.antgraphic.context2d.Canvas2DContext (native canvas graphics, the maker's SDK; not served): the 2D context's pending
 * command buffer of one canvas. Commands appended while attached are handed out (and cleared) by
 * getAndResetCommand; once detached, nothing more is kept.
 */
package com.alipay.antgraphic.context2d;

import com.alipay.antgraphic.CanvasElement;

public class Canvas2DContext {
    private final StringBuilder commands = new StringBuilder();
    private boolean detached;

    public Canvas2DContext(CanvasElement canvas) {
    }

    public synchronized void appendCommand(String command) {
        if (!detached && command != null) {
            commands.append(command);
        }
    }

    public synchronized String getAndResetCommand() {
        String result = commands.toString();
        commands.setLength(0);
        return result;
    }

    public synchronized void detach() {
        detached = true;
        commands.setLength(0);
    }
}
