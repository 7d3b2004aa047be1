/*
 * Runs a per-message comment mode in the input panel. showCommentView points the edit box at a
 * chosen message and restores any draft saved for it. hideCommentView leaves the mode after saving
 * the current text. Drafts live in inputCache, keyed by Message, so each message keeps its
 * unfinished text until clearInputCache drops it. commenting and currentMessage record which
 * message the edit box belongs to, and the roof shows the tip header.
 */
package com.alibaba.android.dingtalkim.activities.inputpanel.comment;

import cn.alrebex.android.ui.inputpanel.core.BasePlugin;

import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;

public class CommentPlugin extends BasePlugin {
    private static transient IpChange $ipChange;
    /**
     * The roof shown above the input while commenting. It is toggled with this plugin's mId.
     */
    private final CommentRoofElement commentRoof = new CommentRoofElement();
    private boolean commenting = false;
    /**
     * Holds drafts per message, looked up through Message equals and hashCode.
     */
    private final Map<Message, String> inputCache = new HashMap<>();
    private Message currentMessage;

    public void clearInputCache(Message message) {
        IpChange ipChange = $ipChange;
        // If the runtime check accepts this key, the call goes to $ipChange and the body below is
        // skipped. Every method in these files follows the same pattern.
        if (AndroidInstantRuntime.support(ipChange, "55812")) {
            ipChange.ipc$dispatch("55812", new Object[]{this, message});
            return;
        }
        inputCache.remove(message);
    }

    @Override
    public CommentRoofElement getRoofElement() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55827")) {
            return (CommentRoofElement) ipChange.ipc$dispatch("55827", new Object[]{this});
        }
        return commentRoof;
    }

    public Message getCurrentMessage() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55822")) {
            return (Message) ipChange.ipc$dispatch("55822", new Object[]{this});
        }
        return currentMessage;
    }

    public boolean hasInputCache(Message message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55831")) {
            return (Boolean) ipChange.ipc$dispatch("55831", new Object[]{this, message});
        }
        return inputCache.containsKey(message);
    }

    public void hideCommentView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55835")) {
            ipChange.ipc$dispatch("55835", new Object[]{this});
            return;
        }
        if (commenting) {
            commenting = false;
            if (currentMessage != null) {
                // The draft is saved before currentMessage is cleared, so reopening the same
                // message restores it. An empty string is stored too, which makes hasInputCache
                // true for that message.
                inputCache.put(currentMessage, mEditPlugin.getTextContent());
            }
            currentMessage = null;
            commentRoof.hideById(mId);
            commentRoof.hideCommentTipView();
        }
    }

    public boolean isCommenting() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55840")) {
            return (Boolean) ipChange.ipc$dispatch("55840", new Object[]{this});
        }
        return commenting;
    }

    public void setCurrentMessage(Message message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55844")) {
            ipChange.ipc$dispatch("55844", new Object[]{this, message});
            return;
        }
        currentMessage = message;
    }

    public void showCommentView(Message message, String tipStr, String typeStr, String contentStr) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55848")) {
            ipChange.ipc$dispatch("55848", new Object[]{this, message, tipStr, typeStr, contentStr});
            return;
        }
        // Switching straight from one message to another saves the old draft first, because the
        // edit text is overwritten just below.
        if (commenting && currentMessage != null) {
            inputCache.put(currentMessage, mEditPlugin.getTextContent());
        }
        commenting = true;
        commentRoof.showById(mId);
        String cache = inputCache.get(message);
        // With a draft, the cursor goes to its end: a 5-character draft puts the selection at 5.
        // With no draft, the box is emptied so the previous message's text does not carry over.
        if (cache != null) {
            mEditText.setText(cache);
            mEditText.setSelection(cache.length());
        } else {
            mEditText.setText("");
        }
        currentMessage = message;
        commentRoof.showCommentTipView(tipStr, typeStr, contentStr);
    }
}
