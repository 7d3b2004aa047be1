/*
 * Maps an IM message's content type code to the MessageFavorite subclass that saves and previews
 * that kind of message, building every type with the same three constructor arguments. Callers get
 * one instance per message and conversation, and must check for null, which comes back when any
 * argument is missing or the code has no case.
 */
package com.alibaba.dingtalk.cspace.favorite.imfavorite;

import android.content.Context;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public class MessageFavoriteFactory {
    /** Picks the favorite implementation for the message's content type; null if the type is unsupported. */
    public static MessageFavorite create(Context context, Message orign, Conversation con) {

        // Checking all three up front keeps the switch below from calling messageContent() on a
        // null message.
        if (orign == null || con == null || context == null) {
            return null;
        }

        MessageFavorite mf = null;
        // Several codes share one class: 2 and 251 both yield PicMessageFavorite, and 500, 501 and
        // 502 all yield SpaceMessageFavorite, whose constructor then treats 502 specially.
        switch (orign.messageContent().type()) {
            case 1:
                mf = new TextMessageFavorite(context, orign, con);
               break;

            case 2:
            case 251:
                mf = new PicMessageFavorite(context, orign, con);
                break;

            case 3:
            case 252:
                mf = new AudioMessageFavorite(context, orign, con);
                break;

            case 104:
                mf = new GeoMessageFavorite(context, orign, con);
                break;

            // file
            case 4:
                mf = new FileMessageFavorite(context, orign, con);
                break;

            // 名片消息
            case 600:
                mf = new NameCardMessageFavorite(context, orign, con);
                break;

            case 103:
            case 253:
                mf = new VideoMessageFavorite(context, orign, con);
                break;
            case 102:
                mf = new LinkMessageFavorite(context, orign, con);
                break;
            case 202:
            case 254:
                mf = new CommonVideoMessageFavorite(context, orign, con);
                break;

            case 501:
            case 502:
            case 500: {
                mf = new SpaceMessageFavorite(context, orign, con);
                break;
            }
            // 公告
            case 700: {
                mf = new AnnounceMessageFavorite(context, orign, con);
                break;
            }
            case 101:
            case 201:{
                mf = new CardMessageFavorite(context, orign, con);
                break;
            }
            // Any unlisted code leaves mf null, which is the unsupported result the method
            // returns.
            default:{
                break;
            }
        }

        return mf;
    }
}
