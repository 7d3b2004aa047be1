/*
 * Records search history from in-app broadcasts and lets history picks refill the search box.
 * onCreate registers a local receiver for the add-history action, whose model is passed to the
 * SearchHistoryManager singleton, and onDestroy unregisters it. The homepage fragment reads the
 * trimmed query and writes chosen history keys back.
 */
package com.alibaba.android.search.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.search.fragment.GlobalSearchHomepageFragment;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.service.SearchHistoryManager;

public class BaseHistorySearchActivity extends BaseSearchActivity implements GlobalSearchHomepageFragment.ISearchChannel {
   private BroadcastReceiver historyReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         // Broadcasts that arrive after the activity is destroyed add no history.
         if (!BaseHistorySearchActivity.this.isDestroyed()) {
            if ("com.workapp.add.search.history".equals(intent.getAction())) {
               // A missing extra gives null, which is handed to addHistory unchanged.
               BaseModel historyBaseModel = (BaseModel)intent.getSerializableExtra("intent_key_search_history_model");
               SearchHistoryManager.getInstance().addHistory(historyBaseModel);
            }

         }
      }
   };

   private void registerHistoryReceiver() {
      IntentFilter filter = new IntentFilter();
      filter.addAction("com.workapp.add.search.history");
      // Only broadcasts sent through this app's LocalBroadcastManager reach the receiver.
      LocalBroadcastManager.getInstance(this).registerReceiver(this.historyReceiver, filter);
   }

   @Override
   public String getSearchKey() {
      return this.mSearchMenu.getQuery().toString().trim();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.registerHistoryReceiver();
   }

   @Override
   protected void onDestroy() {
      // Nulling the field after unregistering keeps a repeated onDestroy from unregistering twice.
      if (this.historyReceiver != null) {
         LocalBroadcastManager.getInstance(this).unregisterReceiver(this.historyReceiver);
         this.historyReceiver = null;
      }

      super.onDestroy();
   }

   @Override
   public void onHistorySelected(String key) {
      if (!TextUtils.isEmpty(key)) {
         // Passing false fills the box without submitting the query.
         this.mSearchMenu.setQuery(key, false);
      }

   }
}
