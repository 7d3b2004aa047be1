/*
 * Holds one page of favorite search results. The constructor copies the has-more flag and offset
 * from a FavoriteSearchResult, while the view models are supplied separately through setModels, so
 * getModels returns null until then. A null result leaves more false and offset 0.
 */
package com.alibaba.dingtalk.cspace.favorite.proxy;

import com.alibaba.alimei.fav.model.FavoriteSearchResult;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;

import java.util.List;

public class FavoriteLoadMore {
   private List<FavViewModel> models;
   private boolean more;
   private int offset;

   public FavoriteLoadMore(FavoriteSearchResult data) {
      if (data != null) {
         this.more = data.isHasMore();
         this.offset = data.getOffset();
      }

   }

   public List<FavViewModel> getModels() {
      return this.models;
   }

   public int getOffset() {
      return this.offset;
   }

   public boolean isMore() {
      return this.more;
   }

   public void setModels(List<FavViewModel> models) {
      this.models = models;
   }

   public void setMore(boolean more) {
      this.more = more;
   }

   public void setOffset(int offset) {
      this.offset = offset;
   }
}
