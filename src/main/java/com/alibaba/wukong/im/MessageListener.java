package com.alibaba.wukong.im;

import java.util.List;

/**
 * 消息变化监听器，可以监听消息的增删改，并对变化的数据类别和原因进行判定。
 *
 * add message listener like this:
 * <pre>
 * {@code
 *   Client client = null;
 *   MessageService messageService = (MessageService) client.getService(MessageService.class);
 *   messageService.addMessageListener(messageListener);
 * }
 * </pre>
 *
 */
public interface MessageListener {
    /**
     * The message data type
     */
    enum DataType {
        /**
         * 普通数据变化
         */
        NORMAL,
        /**
         * 链接重建后拉取的数据
         */
        RECONNECT,
        /**
         * 同步拉取的数据
         */
        SYNC
    }

    /**
     * 新增消息时会回调该方法。
     *
     * @param messageList   变化的消息数据
     * @param dataType      消息数据产生的原因
     */
    void onAdded(List<Message> messageList, DataType dataType);

    /**
     * 修改消息时会回调该方法。
     *
     * @param messageList  变化的消息数据
     */
    void onChanged(List<Message> messageList);

    /**
     * 删除消息时会回调该方法。
     *
     * @param messageList 变化的消息数据
     */
    void onRemoved(List<Message> messageList);
}
