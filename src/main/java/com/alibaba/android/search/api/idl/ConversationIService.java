package com.alibaba.android.search.api.idl;

import com.alibaba.wukong.idl.im.models.ConversationModel;
import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.IdlCallback;
import unnamed.IdlService;

/**
 * 对话搜索服务
 */
@AppName(value = "DD")
public interface ConversationIService extends IdlService {

    /**
     * 搜索参数：关键字，分页参数
     *
     * @param page     页码 0、1、2、……起
     * @param limit    页面容量
     * @param callback ConversationModel列表
     */
    void searchPublic(String keywords, Integer page, Integer limit,
                      IdlCallback<List<ConversationModel>> callback);

    /**
     * 搜索参数：关键字，分页参数
     *
     * @param page     页码 0、1、2、……起
     * @param limit    页面容量
     * @param callback ConversationModel列表
     */
    void searchConversation(String keywords, Integer page, Integer limit,
                            IdlCallback<List<ConversationModel>> callback);

}
