package com.alibaba.wukong.idl.im.client;

import com.alibaba.wukong.idl.im.models.CategoryModel;
import com.alibaba.wukong.idl.im.models.ConversationModel;

import java.util.List;

import unnamed.iir;
import unnamed.ijn;

/**
 * 会话分组相关IDL定义
 *
 */
public interface IDLCategoryService extends ijn {

    /**
     * All methods are asynchronous; results and failures come back only through the callback.
     */
    void listCategories(Integer syncKey, iir<List<CategoryModel>> callback);

    void getCategoryInfo(Long categoryId, iir<CategoryModel> callback);

    void createCategory(CategoryModel category, iir<Long> callback);

    void delCategory(Long categoryId, iir<Void> callback);

    /**
     * The order of ids in the list is the order being set, so pass them already arranged.
     */
    void adjustCategoryOrder(List<Long> categoryIds, iir<Void> callback);

    void moveConversation(List<String> cids, Long categoryId, iir<List<String>> callback);

    void modifyCategoryInfo(CategoryModel category, iir<Void> callback);

    void listConversationsByCategory(Long categoryId, List<String> cids, iir<List<ConversationModel>> callback);

}
