/*
 * Read-only view of a conversation card: fromConversationCardModel copies a ConversationCardModel
 * into a new instance once, and the interface getters return those copied values without further
 * work. The nested base conversation is converted through
 * ConversationImpl.fromBaseConversationModel with the caller's identity. The boxed owner id and
 * membership flag are turned into primitives through Utils.
 */
package com.alibaba.wukong.im.conversation;

import com.alibaba.wukong.idl.im.models.ConversationCardModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationCard;
import com.alibaba.wukong.utils.Utils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ConversationCardImpl implements ConversationCard {
    private static transient IpChange $ipChange;

    /**
     * Set only by fromConversationCardModel; an instance made through the implicit public
     * constructor keeps null, 0 and false.
     */
    private ConversationImpl mConversation;
    private long mOwnerId;
    private boolean mIsMember;
    private String mExpirationDateLabel;

    private static final long serialVersionUID = 1175388915329113783L;

    /**
     * A null model yields null rather than an empty card, so callers must check the result;
     * otherwise each call builds a new card.
     */
    public static ConversationCardImpl fromConversationCardModel(ConversationCardModel model,
                                                                 long identity) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "12717")) {
            return (ConversationCardImpl)ipChange$.ipc$dispatch("12717", new Object[] {model, identity });
        } else {
        if (null == model) {
            return null;
        }

        ConversationCardImpl card = new ConversationCardImpl();
        // identity is used only for this conversion, and whatever the conversion returns is stored
        // as it is.
        card.mConversation = ConversationImpl.fromBaseConversationModel(model.baseConversation,
                                                                        identity);
        // The owner id is read from the model's openId field.
        card.mOwnerId = Utils.longValue(model.openId);
        card.mIsMember = Utils.booleanValue(model.isMember);
        card.mExpirationDateLabel = model.expirationDateLabel;
        return card;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.alibaba.wukong.im.ConversationCard#getConversation()
     */
    @Override
    public Conversation getConversation() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "12755")) {
            return (Conversation)ipChange$.ipc$dispatch("12755", new Object[] {this });
        } else {
        return mConversation;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.alibaba.wukong.im.ConversationCard#getExpirationDateLabel()
     */
    @Override
    public String getExpirationDateLabel() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "12845")) {
            return (String)ipChange$.ipc$dispatch("12845", new Object[] {this });
        } else {
        return mExpirationDateLabel;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.alibaba.wukong.im.ConversationCard#getOwnerId()
     */
    @Override
    public long getOwnerId() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "12909")) {
            // The dispatched result arrives boxed and is unboxed to long on return; isMember does
            // the same with Boolean.
            return (Long)ipChange$.ipc$dispatch("12909", new Object[] {this });
        } else {
        return mOwnerId;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.alibaba.wukong.im.ConversationCard#isMember()
     */
    @Override
    public boolean isMember() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "12948")) {
            return (Boolean)ipChange$.ipc$dispatch("12948", new Object[] {this });
        } else {
        return mIsMember;
        }
    }

}
