/*
 * Base for category change callbacks; each of the six methods has an empty body, so a subclass
 * overrides only the events it handles and the others do nothing.
 */
package com.alibaba.wukong.im.category;

import com.alibaba.wukong.im.Conversation;

import java.util.List;

public abstract class CategoryChangeListener {

    public void onCategoryAdd(CategoryObject category) {}

    public void onCategoryIdChange(List<Conversation> conversationList) {}

    public void onCategoryRefresh(List<CategoryObject> categories) {}

    public void onCategoryRemoved(CategoryObject category) {}

    public void onCategorySortChange(List<CategoryObject> categories) {}

    public void onTitleChange(CategoryObject category) {}

}
