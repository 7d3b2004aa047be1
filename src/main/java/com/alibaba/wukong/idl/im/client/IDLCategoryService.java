/*
 * Declares the remote calls for conversation categories: listing, reading, creating, deleting,
 * reordering and editing categories, and moving conversations into one or listing them; each call
 * hands its result to a RequestHandler.
 */
package com.alibaba.wukong.idl.im.client;

import com.alibaba.wukong.idl.im.models.CategoryModel;
import com.alibaba.wukong.idl.im.models.ConversationModel;

import java.util.List;

import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

/**
 * 会话分组相关IDL定义
 *
 */
public interface IDLCategoryService extends SClient {

    void listCategories(Integer syncKey, RequestHandler<List<CategoryModel>> callback);

    void getCategoryInfo(Long categoryId, RequestHandler<CategoryModel> callback);

    /**
     * Takes a whole CategoryModel but answers with only a Long.
     */
    void createCategory(CategoryModel category, RequestHandler<Long> callback);

    void delCategory(Long categoryId, RequestHandler<Void> callback);

    void adjustCategoryOrder(List<Long> categoryIds, RequestHandler<Void> callback);

    void moveConversation(List<String> cids, Long categoryId, RequestHandler<List<String>> callback);

    void modifyCategoryInfo(CategoryModel category, RequestHandler<Void> callback);

    /**
     * Unlike the other list calls, this one needs two inputs, a category id and a list of cids,
     * and answers with ConversationModel objects.
     */
    void listConversationsByCategory(Long categoryId, List<String> cids, RequestHandler<List<ConversationModel>> callback);

}
