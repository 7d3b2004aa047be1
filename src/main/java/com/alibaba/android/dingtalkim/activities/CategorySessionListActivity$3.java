/*
 * Keeps an open CategorySessionListActivity in step with category changes reported by the IM
 * service. An update carrying the same category id replaces the activity's category and retitles
 * the action bar. Removing that category closes the screen.
 */
package com.alibaba.android.dingtalkim.activities;

import com.alibaba.wukong.im.category.CategoryObject;

import unnamed.CategoryChangeListener;
import unnamed.CategoryUtils;

final class CategorySessionListActivity$3 extends CategoryChangeListener
{
  final CategorySessionListActivity owner;

  CategorySessionListActivity$3(CategorySessionListActivity activity)
  {
    this.owner = activity;
  }

  @Override
  public final void onCategoryUpdated(CategoryObject categoryObject)
  {
    // Events are matched by id, so changes to other categories are ignored, and nothing happens
    // while the owner has no category.
    if ((categoryObject != null) && (this.owner.category != null) && (categoryObject.id == this.owner.category.id))
    {
      this.owner.category = categoryObject;
      if (this.owner.actionBar != null)
        this.owner.actionBar.setTitle(CategoryUtils.getCategoryTitle(categoryObject.title, categoryObject.id));
    }
  }

  @Override
  public final void onCategoryRemoved(CategoryObject categoryObject)
  {
    if ((categoryObject != null) && (this.owner.category != null) && (categoryObject.id == this.owner.category.id))
      this.owner.finish();
  }
}
