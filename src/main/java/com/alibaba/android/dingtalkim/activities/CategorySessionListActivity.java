/*
 * Lists the conversations of one category, received as a parcelable extra, by hosting a
 * SessionFragmentImplV2 in category mode. onCreate validates the category and finishes if it is
 * missing or has id 0. It then gives the fragment the category argument, an empty view and a
 * two-stage conversation filter before committing it. The filter first removes conversations that
 * CategoryIdHelper excludes for this category, then passes the rest to an external filter built
 * for the Shopping, CampusHr and CampusStudent types. A CategoryChangeListener registered here and
 * removed in onDestroy ties the title and lifetime to the category. The settings menu appears only
 * for categories that are not read-only.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.IMInterface.ConversationFilter;
import com.alibaba.android.dingtalkim.base.conversationfilter.ConversationFilterType;
import com.alibaba.android.dingtalkim.base.fragments.SessionFragment;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.session.SessionFragmentImplV2;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.CategoryService;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.category.CategoryObject;
import com.alibaba.wukong.im.context.IMModule;

import java.util.Arrays;
import java.util.List;

import unnamed.AppLogger2;
import unnamed.CategoryChangeListener;
import unnamed.CategoryIdHelper;
import unnamed.CategoryPageArgs;
import unnamed.CategoryUtils;
import unnamed.DisplayUtils;
import unnamed.FragmentCallback;
import unnamed.IconFontDrawable;
import unnamed.ResourceIds3;
import unnamed.ResourceUtils;

public class CategorySessionListActivity extends CategoryBaseActivity {

  private LinearLayout rootLayout;
  private SessionFragment sessionFragment;
  private CategoryChangeListener categoryListener;
  private MenuItem settingsMenuItem;
  /**
   * True for read-only categories; hides both the empty-view add button and the settings menu
   * item.
   */
  private boolean readOnly;
  /**
   * Second filter stage, run only on conversations that survive the category exclusion.
   */
  private ConversationFilter externalFilter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(ResourceIds3.LayoutIds.layout_category_session_list);

    Intent intent = getIntent();
    if (null != intent) {
      category = intent.getParcelableExtra("intent_key_category_model");
    }

    // finish() does not end onCreate, so the explicit return stops the setup below from running on
    // an invalid category.
    if (null == category || category.id == 0L) {
      finish();
      AppLogger2.log("im", null, "CategorySessionListActivity param invalid");
      return;
    }
    if (actionBar != null) {
      actionBar.setTitle(CategoryUtils.getCategoryTitle(category.title, category.id));
    }

    readOnly = CategoryUtils.isReadOnlyCategory(category.id);

    List<ConversationFilterType> interestedTypes = Arrays
        .asList(ConversationFilterType.Shopping, ConversationFilterType.CampusHr,
            ConversationFilterType.CampusStudent);
    externalFilter = IMInterface.getInstance().buildConversationFilterContainer(interestedTypes);

    sessionFragment = new SessionFragmentImplV2();
    Bundle sessionArgs = new Bundle();
    sessionArgs.putParcelable("intent_key_category_model", category);
    sessionFragment.setArguments(sessionArgs);

    sessionFragment.categoryMode = true;

    sessionFragment.setEmptyView(ResourceIds3.LayoutIds.fragment_category_session_empty, new FragmentCallback() {
      @Override public void onEmptyViewCreated(View emptyView) {
        if (null == emptyView) {
          return;
        }

        Button btnAdd = (Button) emptyView.findViewById(ResourceIds3.ViewIds.btn_add_session);
        // rootLayout is known only after the fragment inflates its empty view; onEmptyViewShow
        // does nothing until this has run.
        rootLayout = (LinearLayout) emptyView.findViewById(ResourceIds3.ViewIds.ll_root_view);
        if (readOnly) {
          btnAdd.setVisibility(View.GONE);
        } else {
          btnAdd.setVisibility(View.VISIBLE);
          btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              // Lets the user add sessions to this category straight from the empty state.
              CategoryUtils.addSessions(CategorySessionListActivity.this, category, null);
            }
          });
        }
      }

      @Override public void onEmptyViewShow() {
        if (rootLayout != null) {
          rootLayout.setVisibility(View.VISIBLE);
        }
      }
    });

    sessionFragment.setConversationFilter(new ConversationFilter() {
      @Override public void filter(List<Conversation> conversations) {
        if (conversations == null || conversations.size() <= 0) {
          return;
        }

        // Walking backwards lets remove(i) drop entries without skipping the element that would
        // shift into slot i. For example, with three items and index 2 removed, indices 1 and 0
        // are still visited unchanged.
        for (int i = conversations.size() - 1; i >= 0; i--) {
          Conversation conversation = conversations.get(i);
          if (null != category) {
            // Null conversations are never matched, so they stay in the list.
            boolean match = conversation != null && CategoryIdHelper
                .isExcluded(conversation, readOnly, category.id);
            if (match) {
              conversations.remove(i);
            }
          }
        }

        // Runs after the loop, so the external filter sees only conversations that passed the
        // category check.
        if (externalFilter != null) {
          externalFilter.filter(conversations);
        }
      }

      // Same backward removal over the display wrappers, testing the Conversation each wrapper
      // holds.
      @Override public void filterDisplay(List<DingtalkConversation> displaceConversations) {
        if (displaceConversations == null || displaceConversations.size() <= 0) {
          return;
        }

        for (int i = displaceConversations.size() - 1; i >= 0; i--) {
          DingtalkConversation dconversation = displaceConversations.get(i);
          Conversation conversation = dconversation.mConversation;

          if (null != category) {
            boolean match = conversation != null && CategoryIdHelper
                .isExcluded(conversation, readOnly, category.id);
            if (match) {
              displaceConversations.remove(i);
            }
          }
        }

        if (externalFilter != null) {
          externalFilter.filterDisplay(displaceConversations);
        }
      }
    });

    // replace puts this fragment in root_view instead of stacking it on top of anything already
    // there.
    getSupportFragmentManager().beginTransaction().replace(ResourceIds3.ViewIds.root_view, sessionFragment).commit();

    // The null check keeps this to one listener per activity; onDestroy unregisters it and clears
    // the field so it is removed only once.
    if (null == categoryListener) {
      categoryListener = new CategorySessionListActivity$3(this);
      IMModule.getInstance().getService(CategoryService.class).addCategoryChangeListener(categoryListener);
    }
  }

  @Override protected void onDestroy() {
    if (null != categoryListener) {
      IMModule.getInstance().getService(CategoryService.class).removeCategoryChangeListener(categoryListener);
      categoryListener = null;
    }

    super.onDestroy();
  }

  /**
   * The passed list is not used; the fragment reloads its own list, which goes through the filter
   * set above.
   */
  @Override protected final void refreshSessions(List<Conversation> convList) {
    if (null != sessionFragment) {
      sessionFragment.refreshList();
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Cleared first so repeated menu creation never adds a second settings item.
    menu.clear();
    if (readOnly) {
      return super.onCreateOptionsMenu(menu);
    }

    IconFontDrawable iconFontDrawable = new IconFontDrawable(this.getString(ResourceIds3.StringIds.icon_setting),
        ResourceUtils.getColor(ResourceIds3.ColorIds.ui_common_theme_icon_bg_color));
    // The icon is made 24dp square, converted to pixels for the screen's density.
    int pt = DisplayUtils.dp2px(this, 24.0F);
    iconFontDrawable.height = pt;
    iconFontDrawable.width = pt;

    // Item id 1 is the value onOptionsItemSelected matches to open category settings.
    settingsMenuItem = menu.add(Menu.NONE, 1, Menu.NONE, getString(ResourceIds3.StringIds.dt_im_category_setting));
    settingsMenuItem.setIcon(iconFontDrawable);
    settingsMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case 1: {
        // Reads the current field, which the change listener may have replaced with a newer copy
        // of the category.
        CategoryObject categoryObject = this.category;
        if (this != null && categoryObject != null) {
          ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this)
              .to("https://qr.chat.example/category_setting.html", new CategoryPageArgs(categoryObject));
        }
        break;
      }

      default: {
        break;
      }
    }
    // Every item, including id 1, is also passed on to the superclass handler.
    return super.onOptionsItemSelected(item);
  }
}
