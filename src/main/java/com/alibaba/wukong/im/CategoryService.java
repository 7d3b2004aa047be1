package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.category.CategoryObject;

import java.util.List;

import com.alibaba.wukong.im.category.CategoryChangeListener;

/**
 * 会话分组服务
 *
 */
public interface CategoryService {
    /**
     * 获取所有的分组
     *
     * @param cb 回调
     */
    void listCategorys(Callback<List<CategoryObject>> cb);

    /**
     * 获取分组信息
     *
     * @param categoryId 分组id
     * @param cb         回调
     */
    void getCategoryById(long categoryId, Callback<CategoryObject> cb);

    /**
     * 创建分组
     *
     * @param categoryName 分组名称
     * @param cb           回调
     *
     */
    void createCategory(String categoryName, Callback<CategoryObject> cb);

    /**
     * 删除分组
     *
     * @param categoryId 分组id
     * @param cb         回调
     *
     */
    void deleteCategory(long categoryId, Callback<Void> cb);

    /**
     * 调整分组顺序
     *
     * @param categorys 多个分组的排列顺序
     * @param cb        回调
     *
     */
    void adjustCategoryOrder(List<CategoryObject> categorys, Callback<Void> cb);

    /**
     * 更改分组属性
     *
     * @param category 分组
     * @param cb       回调
     */
    void modifyCategory(CategoryObject category, Callback<Void> cb);

    /**
     * 根据cid 列表将conversation移动到指定分组
     *
     * @param cids       cid列表
     * @param categoryId 分组id
     * @param cb         回调
     */
    void moveConversations(List<String> cids, long categoryId, Callback<List<String>> cb);

    /**
     * 根据分组id查询其中conversations
     *
     * @param categoryId      分组id
     * @param nextCursorCidOn 查询下一页会话列表的点
     * @param cb              回调
     *
     */
    void listConversationByCategoryId(long categoryId, List<String> nextCursorCidOn, Callback<List<Conversation>> cb);
    /**
     * Listens for category changes; call removeCategoryChangeListener with the same object when it
     * should stop receiving them.
     */
    void addCategoryChangeListener(CategoryChangeListener listener);

    void removeCategoryChangeListener(CategoryChangeListener listener);
}
