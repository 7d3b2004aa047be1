/*
 * Activity that lists the child sessions of the conversation passed in the "p_conversation" extra.
 * onCreate hosts one session fragment in the root view: after recreation it reuses the fragment
 * the fragment manager restored, otherwise it creates one with the conversation as argument. It
 * then sets the action bar title. A single always-shown menu item opens the parent conversation
 * settings page with the conversation attached. The first attachment to a window shows a one-time
 * guide dialog, tracked in preferences.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDUpgradeDialog;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.base.fragments.SessionFragment;
import com.alibaba.android.dingtalkim.session.SessionFragmentImplV2;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Conversation;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.List;

import unnamed.PreferenceHelper;
import unnamed.ResourceIds3;
import unnamed.UrlRouter;

public class ChildrenSessionListActivity extends IMBaseActivity
{
  /**
   * Read from the launching intent and null if the extra is missing; here only the title step
   * checks for null.
   */
  private Conversation conversation;
  /**
   * Kept as a field so the dialog's own button listeners can dismiss it.
   */
  private DDUpgradeDialog guideDialog;
  private SessionFragment sessionFragment;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    dex2jar6.record(dex2jar6.isActive() ? 1 : 0);
    super.onCreate(savedInstanceState);
    setContentView(ResourceIds3.LayoutIds.activity_container);
    this.conversation = ((Conversation)getIntent().getSerializableExtra("p_conversation"));
    // After recreation the fragment manager has already re-added the fragment, so looking it up
    // here avoids adding a second copy.
    if (savedInstanceState != null)
      this.sessionFragment = (SessionFragment)getSupportFragmentManager().findFragmentById(ResourceIds3.ViewIds.root_view);
    if (this.sessionFragment == null)
    {
      this.sessionFragment = new SessionFragmentImplV2();
      Bundle arguments = new Bundle();
      arguments.putSerializable("p_conversation", this.conversation);
      this.sessionFragment.setArguments(arguments);
      getSupportFragmentManager().beginTransaction().add(ResourceIds3.ViewIds.root_view, this.sessionFragment).commit();
    }
    // The title is set only when an action bar exists and the conversation has a non-empty title;
    // otherwise the default title stays.
    if ((this.conversation != null) && (this.actionBar != null) && (!TextUtils.isEmpty(this.conversation.title())))
      this.actionBar.setTitle(this.conversation.title());
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    dex2jar6.record(dex2jar6.isActive() ? 1 : 0);
    // Id 2 is the value onOptionsItemSelected checks for. Show-as-action 2 is
    // MenuItem.SHOW_AS_ACTION_ALWAYS.
    MenuItem settingItem = menu.add(0, 2, 0, ResourceIds3.StringIds.act_title_conference);
    settingItem.setIcon(ResourceIds3.DrawableIds.menu_overflow);
    settingItem.setShowAsAction(2);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    dex2jar6.record(dex2jar6.isActive() ? 1 : 0);
    if (item.getItemId() == 2)
    {
      ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(this).to("https://qr.chatapp.example/im/parent_conversation_setting.html", getApplication().getPackageName(), new IntentRewriter()
      {
        // Adds the conversation to the intent the navigator builds, so the settings page gets the
        // same "p_conversation" extra.
        @Override
        public final Intent onIntentRewrite(Intent intent)
        {
          dex2jar6.record(dex2jar6.isActive() ? 1 : 0);
          intent.putExtra("p_conversation", ChildrenSessionListActivity.this.conversation);
          return intent;
        }
      });
    }
    // The result always comes from the superclass, item 2 included.
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onAttachedToWindow()
  {
    dex2jar6.record(dex2jar6.isActive() ? 1 : 0);
    super.onAttachedToWindow();
    // show the guide dialog only on the first visit
    if (PreferenceHelper.getBoolean(this, "first_enter_this_page", true))
    {
      // The dialog holds a single guide page with an image, a title and content text, plus "more"
      // and "confirm" button labels.
      this.guideDialog = new DDUpgradeDialog(this);
      List<Bundle> guideItems = new ArrayList<>();
      Bundle guideBundle = new Bundle();
      guideBundle.putInt("resource", ResourceIds3.DrawableIds.parent_conversation_guide);
      guideBundle.putString("title", getString(ResourceIds3.StringIds.parent_conversation_guide_title));
      guideBundle.putString("content", getString(ResourceIds3.StringIds.parent_conversation_guide_content));
      guideItems.add(guideBundle);
      this.guideDialog.setGuideItems(guideItems);
      this.guideDialog.moreText = getString(ResourceIds3.StringIds.guide_more);
      this.guideDialog.confirmText = getString(ResourceIds3.StringIds.guide_text_i_know_that);
      this.guideDialog.closeListener = new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          ChildrenSessionListActivity.this.guideDialog.dismiss();
        }
      };
      this.guideDialog.moreListener = new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          dex2jar6.record(dex2jar6.isActive() ? 1 : 0);
          ChildrenSessionListActivity.this.guideDialog.dismiss();
          // The dialog is dismissed before the introduction page opens through UrlRouter with no
          // extra parameters.
          UrlRouter.getInstance().open(ChildrenSessionListActivity.this, "https://crm.partner.example/introduction/index", null);
        }
      };
      this.guideDialog.show();
      // The flag is cleared right after show(). Since the lookup defaults to true, only an
      // attachment before any clearing shows the dialog; later ones, even in new instances of this
      // activity, skip it.
      PreferenceHelper.putBoolean(this, "first_enter_this_page", false);
    }
  }
}
