/*
 * Opens a paged screen for sending red packets. A tab strip sits over a view pager whose adapter
 * builds send fragments on demand and gives each one the conversation and the other intent extras.
 * pageCount is decided once in onCreate from the conversation type and source type. Both getItem
 * and getPageTitle depend on that count, so it must be set before the adapter is attached. The tab
 * the user selects is saved to a preference and becomes the default on the next launch. When the
 * window attaches, a one-time tip dialog is shown until it has been dismissed once.
 */
package com.alibaba.android.dingtalk.redpackets.activities;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.android.dingtalk.redpackets.RedPacketsBaseActivity;
import com.alibaba.android.dingtalk.redpackets.fragments.SendLuckyTimeRedPacketsFragment;
import com.alibaba.android.dingtalk.redpackets.fragments.SendNormalRedPacketsFragment;
import com.alibaba.android.dingtalk.redpackets.fragments.SendOrientedRedPacketsFragment;
import com.alibaba.android.dingtalk.redpackets.fragments.SendOrientedRedPacketsGuideFragment;
import com.alibaba.android.dingtalk.redpackets.fragments.SendRandomRedPacketsFragment;
import com.alibaba.android.dingtalkbase.widgets.JKViewPager;
import com.alibaba.android.dingtalkbase.widgets.indicator.PagerSlidingTabStrip;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.wukong.im.Conversation;
import com.pnf.dex2jar5;

import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.FragmentPagerAdapterBase;
import unnamed.IntentUtils;
import unnamed.PreferenceHelper;
import unnamed.ResourceIds2;
import androidx.fragment.app.FragmentManager;

public class SendActivity extends RedPacketsBaseActivity{

	private ViewPager viewPager;
	private PagerSlidingTabStrip indicator;
	/**
	 * The tab to open first. It comes from the intent, then the stored preference, and is clamped
	 * against pageCount.
	 */
	private int pageIndex = 0;
	/**
	 * The number of pager pages. getItem, getCount and getPageTitle all branch on this value, so
	 * it must not change after the adapter is set.
	 */
	private int pageCount;
	private final int pageLimit = 2;
	private SendPagerAdapter pagerAdapter;

	private SendOrientedRedPacketsGuideFragment guideFragment;
	private SendOrientedRedPacketsFragment orientedFragment;
	private SendRandomRedPacketsFragment randomFragment;
	private SendNormalRedPacketsFragment normalFragment;

	private Conversation conversation;

	private boolean guideShown;
	/**
	 * Receivers, money and the third-party and callback values are read from the intent extras.
	 * Only the oriented and normal fragments receive them, and the random and lucky-time fragments
	 * get the conversation alone.
	 */
	private long receivers[] = null;
	private double money;
	private String cong;
	private int sourceType;
	private String thirdpartyId;
	private String thirdpartySource;
	private String extraMsgs;
	private String callbackId;

	/**
	 * Each array is indexed by pager position and chosen by pageCount in getPageTitle. The full
	 * list has three entries for three pages, and the random/oriented list has two entries for two
	 * pages.
	 */
	private final int titlesFull[] = {
			ResourceIds2.string.dt_redenvelop_goodtime,
			ResourceIds2.string.redpackets_random,
			ResourceIds2.string.redpackets_oriented
	};

	private final int titlesRandomOriented[] = {
			ResourceIds2.string.redpackets_random,
			ResourceIds2.string.redpackets_oriented
	};

	private final int titlesNormal[] = { ResourceIds2.string.redpackets_normal };

	private SendLuckyTimeRedPacketsFragment luckyTimeFragment;

	// The guide page for oriented red packets is never shown
	private boolean shouldShowOrientedGuide() {
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
		super.onCreate(savedInstanceState);

		final String PREFERENCE_KEY_ENTERPRISE_PAGE_INDEX = "send_enterprise_page_index";

		setContentView(ResourceIds2.layout.activity_send_redpackets);
		if(mActionBar != null){
			mActionBar.setTitle(ResourceIds2.string.redpackets_send);
		}
		
		// A negative value means the intent did not specify a tab. In that case the index last
		// stored by onPageSelected is used, with a default of 1.
		pageIndex = IntentUtils.getIntExtra(getIntent(), "intent_key_redpacket_PAGE_INDEX", -1);
		if (pageIndex < 0) {
			pageIndex = PreferenceHelper.getInt(SendActivity.this, PREFERENCE_KEY_ENTERPRISE_PAGE_INDEX, Integer.valueOf(1));
		}
		viewPager = (ViewPager) findViewById(ResourceIds2.id.view_pager);
		indicator = (PagerSlidingTabStrip) findViewById(ResourceIds2.id.indicator);

		viewPager = (JKViewPager) findViewById(ResourceIds2.id.view_pager);
		// The 1dp margin is filled with the divider drawable, which draws a thin line between
		// pages. The offscreen limit of 2 keeps both neighbours of the current page alive, so
		// fragment input survives swipes.
		viewPager.setPageMargin(DisplayUtils.dipToPixel(getApplicationContext(), 1.0f));
		viewPager.setPageMarginDrawable(getResources().getDrawable(ResourceIds2.drawable.default_divider));
		viewPager.setOffscreenPageLimit(2);

		conversation = (Conversation) getIntent().getSerializableExtra("conversation");
		sourceType = getIntent().getIntExtra("source_type", 0);

		receivers = getIntent().getExtras().getLongArray("receivers");
		money = getIntent().getExtras().getDouble("money");
		extraMsgs = getIntent().getExtras().getString("extra_msgs");
		thirdpartyId = getIntent().getExtras().getString("thirdparty_id");
		thirdpartySource = getIntent().getExtras().getString("thirdparty_source");
        callbackId = getIntent().getExtras().getString("intent_key_callback_id");
		cong = getIntent().getStringExtra("cong");
		
		//其他场景进入红包独立页面，只显示对应类型的红包
		pageCount = 2;

		// pageCount has just been set to 2, so any index of 1 or more is clamped to 1. For
		// example, a stored 5 becomes 1, while 0 stays 0.
		if (pageCount > 1 && (pageIndex >= pageCount - 1)) {
			pageIndex = pageCount - 1;
		}
		
		// A conversation of type 1, or any other conversation opened with source type 1, reduces
		// the pager to a single page. Without a conversation the pager keeps two pages.
		if (conversation != null){
			if (conversation.type() == 1){
				pageCount = 1;
			}else {
				if (sourceType == 1) {
					pageCount = 1;
				}
				guideShown = false;
			}
		}

		// The adapter is created once per activity instance and reads pageCount and the
		// intent-derived fields lazily whenever pages are requested.
		if (pagerAdapter == null) {
			pagerAdapter = new SendPagerAdapter(getSupportFragmentManager());
		}

		viewPager.setAdapter(pagerAdapter);
		indicator.setViewPager(viewPager);
		indicator.setTextColorSeletor(ResourceIds2.drawable.redpackets_tab_text_bg);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
				// The choice is stored only when there is more than one tab. A single-page screen
				// therefore leaves the user's remembered tab untouched.
				if (pageCount > 1) {
					PreferenceHelper.putInt(SendActivity.this, PREFERENCE_KEY_ENTERPRISE_PAGE_INDEX, arg0);
				}
				// With no focused view, the handler returns early, so neither the keyboard hiding
				// nor the fragment notifications happen.
				View currentFocus = getCurrentFocus();
				if (currentFocus == null) {
					return;
				}
				// With two pages, position 1 is the oriented page and position 0 equals pageCount
				// - 2, which selects the random fragment. The lucky-time check at position 0 is
				// reached only when the random fragment has not been created yet.
				if (guideFragment != null && arg0 == pageCount - 1) {
					DisplayUtils.hideSoftKeyboard(SendActivity.this, currentFocus);
				} else if (randomFragment != null && arg0 == pageCount - 2) {
					randomFragment.onPageSelected();
				}else if (luckyTimeFragment != null && arg0 == 0) {
					luckyTimeFragment.onPageSelected();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Single-page screens hide the tab strip and replace the generic send title. Type 1 gets
		// the normal-packet title and type 2 gets the oriented title.
		if(pageCount == 1 && conversation.type() == 1){
			indicator.setCurrentItem(0);
			indicator.setVisibility(View.GONE);
			if(mActionBar != null){
				mActionBar.setTitle(ResourceIds2.string.redpackets_normal);
			}
		}else if(pageCount == 1 && conversation.type() == 2){
			indicator.setCurrentItem(0);
			indicator.setVisibility(View.GONE);
			if(mActionBar != null){
				mActionBar.setTitle(ResourceIds2.string.redpackets_oriented);
			}
		}else {
			indicator.setCurrentItem(pageIndex);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		DisplayUtils.prepareOptionsMenu();
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
		// Item id 2 opens the help page. Here the URL is parsed into a Uri and routed through
		// internal URL navigation, with the same bundle passed along.
		if (item.getItemId() == 2){
			Bundle bundle = new Bundle();
			bundle.putString("url", "https://reservation.helpdesk.example/assistant?from=app_redpackets");
			MainModuleInterface.getInstance().navigateFromUrlInternally(this, Uri.parse(bundle.getString("url")), bundle);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The keyboard is hidden from the focused view so it does not stay open over whatever
		// screen comes next.
		View currentFocus = getCurrentFocus();
		if (currentFocus != null) {
			DisplayUtils.hideSoftKeyboard(this, currentFocus);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Fragments are cached in the activity's fields. A repeated getItem call for the same kind of
	 * page reuses the same instance and only replaces its arguments.
	 */
	final class SendPagerAdapter extends FragmentPagerAdapterBase implements PagerSlidingTabStrip.TabProvider {

		public SendPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
			Fragment fragment = null;

			// A single page with a type-1 conversation always gets the normal-packet fragment,
			// together with the full set of extras except receivers and money.
			if (pageCount == 1 && conversation.type() == 1) {
				Bundle arguments = new Bundle();
				arguments.putSerializable("conversation", conversation);
				arguments.putString("cong", cong);
				arguments.putInt("source_type", sourceType);
				arguments.putString("extra_msgs", extraMsgs);
				arguments.putString("thirdparty_id", thirdpartyId);
				arguments.putString("thirdparty_source", thirdpartySource);
                arguments.putString("intent_key_callback_id", callbackId);
				if (normalFragment == null) {
					normalFragment = new SendNormalRedPacketsFragment();
				}
				normalFragment.setArguments(arguments);
				fragment = normalFragment;
			}
			else if (pageCount == 1 && conversation.type() == 2) {
				// A single page with a type-2 conversation shows only the oriented fragment.
				fragment = getOrientedRedPacketsFragment();
			} else if (arg0 == pageCount - 1) {
				// The last position is always the oriented page. For example, position 1 of 2, or
				// position 0 of a single page whose conversation is neither type 1 nor type 2.
				fragment = getOrientedRedPacketsFragment();
			} else if (arg0 == pageCount - 2) {
				// The second-to-last position is the random fragment, which only needs the
				// conversation.
				Bundle arguments = new Bundle();
				arguments.putSerializable("conversation", conversation);
				if (randomFragment == null) {
					randomFragment = new SendRandomRedPacketsFragment();
				}
				randomFragment.setArguments(arguments);
				fragment = randomFragment;
			} else {
				// This branch handles any position before the last two, such as position 0 when
				// pageCount is 3, and builds the lucky-time fragment.
				Bundle arguments = new Bundle();
				arguments.putSerializable("conversation", conversation);
				if (luckyTimeFragment == null) {
					luckyTimeFragment = new SendLuckyTimeRedPacketsFragment();
				}
				luckyTimeFragment.setArguments(arguments);
				fragment = luckyTimeFragment;
			}
			return fragment;
		}

		/**
		 * Because shouldShowOrientedGuide returns false, the else branch runs. It builds the
		 * oriented fragment with receivers, money and every third-party and callback extra.
		 */
		private Fragment getOrientedRedPacketsFragment() {
			Fragment fragment = null;
			if (shouldShowOrientedGuide()) {
				Bundle arguments = new Bundle();
				arguments.putSerializable("conversation", conversation);
				if (guideFragment == null) {
					guideFragment = new SendOrientedRedPacketsGuideFragment();
				}
				fragment = guideFragment;
			} else {
				Bundle arguments = new Bundle();
				arguments.putSerializable("conversation", conversation);
				arguments.putLongArray("receivers", receivers);
				arguments.putDouble("money", money);
				arguments.putString("cong", cong);
				arguments.putInt("source_type", sourceType);
				arguments.putString("extra_msgs", extraMsgs);
				arguments.putString("thirdparty_id", thirdpartyId);
				arguments.putString("thirdparty_source", thirdpartySource);
                arguments.putString("intent_key_callback_id", callbackId);
				if (orientedFragment == null) {
					orientedFragment = new SendOrientedRedPacketsFragment();
				}
				orientedFragment.setArguments(arguments);
				fragment = orientedFragment;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// The count comes straight from the pageCount fixed in onCreate.
			return pageCount;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);

			// A single page is titled oriented when sourceType is 1 and otherwise takes
			// titlesNormal[0]. That index is safe only because a single page has just position 0.
			if (pageCount == 3) {
				return getString(titlesFull[position]);
			}else if (pageCount == 2) {
				return getString(titlesRandomOriented[position]);
			}

			if (sourceType == 1) {
				return getString(ResourceIds2.string.redpackets_oriented);
			}


			return getString(titlesNormal[position]);
		}

	}

	@Override
	public void onAttachedToWindow() {
		dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
		super.onAttachedToWindow();
		// The dialog appears each time the window attaches until it has been dismissed once.
		// Dismissal, whether from the button or by any other means, sets the flag that suppresses
		// it afterwards.
		if (!PreferenceHelper.getBoolean("hasShowAlipaySuccess")){
			DialogHelper.Builder builder = new DialogHelper.Builder(this);
			builder.setMessage(ResourceIds2.string.redpackets_bind_success_tips)
					.setPositiveButton(ResourceIds2.string.redpackets_guide_i_know, null)
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
							PreferenceHelper.putBoolean("hasShowAlipaySuccess",true);
						}
					})
					.show();
		}
	}
}
