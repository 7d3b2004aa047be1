/*
 * Shows a list of users to pick from, run by a SelectUserPresenter. The activity builds the list
 * with one composite header (add rows, a select-myself row, tips and a select-all check row) and a
 * footer tip, then passes every click to the presenter. The presenter talks back through
 * SelectUserCallback, which sets the adapter, title, tips, header visibility, confirm action and
 * the alphabetical side index. buildLetterIndex fills letterPositions and sectionLetters, which
 * LetterSelectListener then reads to jump to a letter and flash it in an overlay. The confirm
 * button lives in a custom action view that enters the options menu only after showConfirmMenu
 * sets menuVisible and invalidates the menu.
 */
package com.alibaba.android.ding.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.views.LetterListView;
import com.pnf.dex2jar7;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import unnamed.ActivityUtils;
import unnamed.AppContext;
import unnamed.AppResources;
import unnamed.BasePresenter;
import unnamed.MainHandler;
import unnamed.PromptFactory;
import unnamed.SelectUserContract;
import unnamed.SelectUserPresenter;
import unnamed.StringUtils;

public class DingSelectUserActivityV2 extends DingtalkBaseActivity {
    /**
     * Maps each index letter to the list position where its section starts; written by
     * buildLetterIndex, read by LetterSelectListener.
     */
    private HashMap<String, Integer> letterPositions = new HashMap<>();
    /**
     * False until the presenter calls showConfirmMenu; onCreateOptionsMenu adds the confirm item
     * only when true.
     */
    private boolean menuVisible;
    /**
     * Inflated once in onCreate and reused as the confirm item's action view each time the menu is
     * rebuilt.
     */
    private View actionBarView;
    SelectUserContract.Presenter presenter;
    private SelectUserContract.ViewCallback viewCallback;
    private LinearLayout headerContainer;
    private LinearLayout addContainer;
    private LinearLayout addPersonLayout;
    private LinearLayout addGroupMemberLayout;
    private LinearLayout selectMyselfLayout;
    private TextView recentReceiverTip;
    CheckBox checkBox;
    private TextView selectReceiverTip;
    private ListView listView;
    private View addHeader;
    private View checkHeader;
    private View footerView;
    private TextView confirmButton;
    private TextView selectTip;
    private LetterListView letterList;
    private TextView overlayText;
    /**
     * Same length as the user list; holds a letter only at positions where a new section starts
     * and null elsewhere.
     */
    private String[] sectionLetters;

    /**
     * Turns a touched side-index letter into a scroll to the start of its section.
     */
    final class LetterSelectListener implements LetterListView.OnTouchingLetterChangedListener {
        private LetterSelectListener() {
        }

        LetterSelectListener(byte b) {
            this();
        }

        @Override // com.alibaba.android.dingtalkbase.widgets.views.LetterListView.OnTouchingLetterChangedListener
        public final void onTouchingLetterChanged(String str) {
            dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
            // Letters missing from the map, for example before any index is built, are ignored.
            if (DingSelectUserActivityV2.this.letterPositions != null && DingSelectUserActivityV2.this.letterPositions.get(str) != null) {
                int intValue = DingSelectUserActivityV2.this.letterPositions.get(str).intValue();
                // Map positions count only adapter rows, so the header count is added; with the
                // single headerContainer header, a section at 5 scrolls to row 6.
                DingSelectUserActivityV2.this.listView.setSelection(intValue + DingSelectUserActivityV2.this.listView.getHeaderViewsCount());
                // sectionLetters is indexed by list position, so the position is range-checked
                // before the letter is read.
                if (intValue >= 0 && intValue < DingSelectUserActivityV2.this.sectionLetters.length) {
                    // Briefly show the touched letter as an overlay
                    DingSelectUserActivityV2.this.overlayText.setText(DingSelectUserActivityV2.this.sectionLetters[intValue]);
                    DingSelectUserActivityV2.this.overlayText.setVisibility(View.VISIBLE);
                    // The overlay is hidden again 500 ms later on the main handler; each touch
                    // posts its own hide.
                    MainHandler.get().postDelayed(new Runnable() {
                        public final void run() {
                            dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
                            DingSelectUserActivityV2.this.overlayText.setVisibility(View.GONE);
                        }
                    }, 500);
                }
            }
        }
    }

    /**
     * Gets UI updates from the presenter; most methods check that the activity is still alive
     * before touching views, so late calls are dropped.
     */
    final class SelectUserCallback implements SelectUserContract.ViewCallback {
        private SelectUserCallback() {
        }

        SelectUserCallback(byte b) {
            this();
        }

        @Override // unnamed.SelectUserContract.ViewCallback
        public final void setPresenter(BasePresenter basePresenter) {
        }

        @Override // unnamed.SelectUserContract.ViewCallback
        public final void showLoading() {
            if (ActivityUtils.isActivityAlive(DingSelectUserActivityV2.this)) {
                DingSelectUserActivityV2.this.showLoadingDialog();
            }
        }

        @Override // unnamed.SelectUserContract.ViewCallback
        public final void hideLoading() {
            if (ActivityUtils.isActivityAlive(DingSelectUserActivityV2.this)) {
                DingSelectUserActivityV2.this.dismissLoadingDialog();
            }
        }

        @Override // unnamed.SelectUserContract.ViewCallback
        public final void showError(String str, String str2) {
            if (ActivityUtils.isActivityAlive(DingSelectUserActivityV2.this)) {
                ActivityUtils.showError(str, str2);
            }
        }

        @Override // unnamed.SelectUserContract.ViewCallback
        public final boolean isViewActive() {
            // Lets the presenter check liveness itself before doing work whose result would go to
            // a finished screen.
            return ActivityUtils.isActivityAlive(DingSelectUserActivityV2.this);
        }

        @Override // unnamed.SelectUserContract.ViewCallback
        public final void finishView() {
            DingSelectUserActivityV2.this.finish();
        }

        @Override // unnamed.SelectUserContract.ViewCallback
        public final void setTitleText(String title) {
            // Null or empty titles are ignored, leaving the previous title in place.
            if (ActivityUtils.isActivityAlive(DingSelectUserActivityV2.this) && !TextUtils.isEmpty(title)) {
                DingSelectUserActivityV2.this.setTitle(title);
            }
        }

        @Override // unnamed.SelectUserContract.ViewCallback
        public final void showSelectReceiverTip(String str) {
            dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
            if (ActivityUtils.isActivityAlive(DingSelectUserActivityV2.this) && !TextUtils.isEmpty(str)) {
                // Joins the add-receiver label, a single space only when
                // ActivityUtils.needsWordSpace() is true, and the presenter's text; empty text
                // leaves the old tip.
                DingSelectUserActivityV2.this.selectReceiverTip.setText(StringUtils.concat(new String[]{DingSelectUserActivityV2.this.getString(AppResources.string.dt_ding_receiver_menu_add), ActivityUtils.needsWordSpace() ? " " : "", str}));
            }
        }

        @Override // unnamed.SelectUserContract.ViewCallback
        public final void showConfirmMenu(boolean z) {
            dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
            if (ActivityUtils.isActivityAlive(DingSelectUserActivityV2.this)) {
                // Any call shows the confirm action: menuVisible is set and the menu invalidated,
                // so onCreateOptionsMenu runs again and adds it.
                DingSelectUserActivityV2.this.menuVisible = true;
                DingSelectUserActivityV2.this.supportInvalidateOptionsMenu();
            }
        }

        @Override // unnamed.SelectUserContract.ViewCallback
        public final void setConfirmText(String text) {
            if (ActivityUtils.isActivityAlive(DingSelectUserActivityV2.this) && !TextUtils.isEmpty(text)) {
                DingSelectUserActivityV2.this.confirmButton.setText(text);
            }
        }

        @Override // unnamed.SelectUserContract.ViewCallback
        public final void setAddContainerVisible(boolean z) {
            dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
            DingSelectUserActivityV2.this.addContainer.setVisibility(z ? 0 : 8);
        }

        @Override // unnamed.SelectUserContract.ViewCallback
        public final void setCheckHeaderVisible(boolean z) {
            dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
            if (ActivityUtils.isActivityAlive(DingSelectUserActivityV2.this)) {
                DingSelectUserActivityV2.this.checkHeader.setVisibility(z ? 0 : 8);
            }
        }

        @Override // unnamed.SelectUserContract.ViewCallback
        public final void setCheckBoxChecked(boolean checked) {
            if (ActivityUtils.isActivityAlive(DingSelectUserActivityV2.this)) {
                DingSelectUserActivityV2.this.checkBox.setChecked(checked);
            }
        }

        @Override // unnamed.SelectUserContract.ViewCallback
        public final void setSelectMyselfVisible(boolean z) {
            dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
            if (ActivityUtils.isActivityAlive(DingSelectUserActivityV2.this)) {
                DingSelectUserActivityV2.this.selectMyselfLayout.setVisibility(z ? 0 : 8);
            }
        }

        @Override // unnamed.SelectUserContract.ViewCallback
        public final void setRecentReceiverTipVisible(boolean z) {
            dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
            if (ActivityUtils.isActivityAlive(DingSelectUserActivityV2.this)) {
                DingSelectUserActivityV2.this.recentReceiverTip.setVisibility(z ? 0 : 8);
            }
        }

        @Override // unnamed.SelectUserContract.ViewCallback
        public final void setRecentReceiverTip(String text) {
            if (ActivityUtils.isActivityAlive(DingSelectUserActivityV2.this) && !TextUtils.isEmpty(text)) {
                DingSelectUserActivityV2.this.recentReceiverTip.setText(text);
            }
        }

        @Override // unnamed.SelectUserContract.ViewCallback
        public final void setAdapter(BaseAdapter baseAdapter) {
            // A null adapter is ignored, so the list keeps its current one.
            if (ActivityUtils.isActivityAlive(DingSelectUserActivityV2.this) && baseAdapter != null) {
                DingSelectUserActivityV2.this.listView.setAdapter(baseAdapter);
            }
        }

        @Override // unnamed.SelectUserContract.ViewCallback
        public final void buildLetterIndex(List<UserIdentityObject> list) {
            dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
            if (ActivityUtils.isActivityAlive(DingSelectUserActivityV2.this)) {
                // The letter index is only shown for lists with more than 7 entries
                if (list != null && list.size() > 7) {
                    DingSelectUserActivityV2.this.overlayText.setVisibility(View.GONE);
                    int size = list.size();
                    // Sized to the whole list so it can be indexed directly by list position.
                    DingSelectUserActivityV2.this.sectionLetters = new String[size];
                    Collection<String> arrayList = new ArrayList<>();
                    int i = 0;
                    while (i < size) {
                        // The letter comes from each entry's nickPinyin, with null entries treated
                        // as an empty string and '#' passed as the fallback character.
                        char c = StringUtils.getIndexChar(list.get(i) == null ? "" : list.get(i).nickPinyin, '#');
                        char c2 = ' ';
                        // Position 0 is compared with a space, so it opens a section unless
                        // getIndexChar returns a space.
                        if (i - 1 >= 0) {
                            c2 = StringUtils.getIndexChar(list.get(i + -1) == null ? "" : list.get(i - 1).nickPinyin, '#');
                        }
                        // A new section starts wherever the index letter changes
                        if (c2 != c) {
                            arrayList.add(String.valueOf(c));
                            // Example: letters A,A,B,C,C,C,C,C give A at 0, B at 2 and C at 3.
                            // Only neighbours are compared, so a letter that comes back later
                            // after another one is added again and overwrites its earlier
                            // position.
                            DingSelectUserActivityV2.this.letterPositions.put(String.valueOf(c), Integer.valueOf(i));
                            DingSelectUserActivityV2.this.sectionLetters[i] = String.valueOf(c);
                        }
                        i++;
                    }
                    String[] strArr = new String[arrayList.size()];
                    arrayList.toArray(strArr);
                    DingSelectUserActivityV2.this.letterList.setLetters(strArr);
                    ViewGroup.LayoutParams layoutParams = DingSelectUserActivityV2.this.letterList.getLayoutParams();
                    // The side bar is 20 dp tall per letter, so 3 letters give 60 dp, turned into
                    // pixels for the layout params.
                    layoutParams.height = ActivityUtils.dp2px(AppContext.getInstance().getContext(), strArr.length * 20);
                    DingSelectUserActivityV2.this.letterList.setLayoutParams(layoutParams);
                    DingSelectUserActivityV2.this.letterList.setVisibility(View.VISIBLE);
                } else {
                    // Short or null lists hide the side index; letterPositions and sectionLetters
                    // keep whatever an earlier call left in them.
                    DingSelectUserActivityV2.this.letterList.setVisibility(View.GONE);
                }
            }
        }

        @Override // unnamed.SelectUserContract.ViewCallback
        public final void setSelectTipVisible(boolean z) {
            dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
            if (ActivityUtils.isActivityAlive(DingSelectUserActivityV2.this)) {
                DingSelectUserActivityV2.this.selectTip.setVisibility(z ? 0 : 8);
            }
        }

        @Override // unnamed.SelectUserContract.ViewCallback
        public final void showPrompt() {
            dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
            // Builds a prompt from PromptFactory for this activity and shows it.
            ActivityUtils.show(PromptFactory.getInstance().create(DingSelectUserActivityV2.this));
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
        super.onCreate(bundle);
        setContentView(AppResources.layout.ding_activity_ding_choose_user);
        // Inflated with no parent because it becomes a menu action view, not part of the content
        // layout.
        this.actionBarView = LayoutInflater.from(this).inflate(AppResources.layout.actbar_textview, null);
        this.confirmButton = (TextView) this.actionBarView.findViewById(AppResources.id.tv_ok);
        this.confirmButton.setText(AppResources.string.sure);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
                DingSelectUserActivityV2.this.presenter.confirm();
            }
        });
        this.listView = (ListView) findViewById(AppResources.id.list_view);
        this.letterList = (LetterListView) findViewById(AppResources.id.letter_list);
        this.overlayText = (TextView) findViewById(AppResources.id.tv_overlay);
        this.headerContainer = new LinearLayout(this, null);
        // List headers need AbsListView layout params; orientation 1 is LinearLayout.VERTICAL, so
        // the add and check sections stack inside the list's single header.
        this.headerContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        this.headerContainer.setOrientation(1);
        this.listView.addHeaderView(this.headerContainer);
        this.addHeader = LayoutInflater.from(this).inflate(AppResources.layout.ding_header_add_new_recipient, null);
        this.addContainer = (LinearLayout) this.addHeader.findViewById(AppResources.id.ll_add_container);
        this.addPersonLayout = (LinearLayout) this.addHeader.findViewById(AppResources.id.ll_add_person);
        this.addGroupMemberLayout = (LinearLayout) this.addHeader.findViewById(AppResources.id.ll_add_group_member);
        this.selectMyselfLayout = (LinearLayout) this.addHeader.findViewById(AppResources.id.ll_select_myself);
        this.recentReceiverTip = (TextView) this.addHeader.findViewById(AppResources.id.recent_receiver_tip_tv);
        this.selectReceiverTip = (TextView) this.addHeader.findViewById(AppResources.id.select_receiver_tip_tv);
        this.checkHeader = LayoutInflater.from(this).inflate(AppResources.layout.ding_header_check, null);
        this.checkBox = (CheckBox) this.checkHeader.findViewById(AppResources.id.checkbox);
        // The select-all row starts hidden until the presenter calls setCheckHeaderVisible(true).
        this.checkHeader.setVisibility(View.GONE);
        this.headerContainer.addView(this.addHeader);
        this.headerContainer.addView(this.checkHeader);
        this.footerView = LayoutInflater.from(this).inflate(AppResources.layout.ding_select_user_footer, null);
        this.selectTip = (TextView) this.footerView.findViewById(AppResources.id.tv_select_tip);
        // The footer carries selectTip, which the presenter toggles through setSelectTipVisible.
        this.listView.addFooterView(this.footerView);
        this.addPersonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
                // The add-person row passes 0 and the group-member row passes 1 to the same
                // presenter method.
                DingSelectUserActivityV2.this.presenter.addRecipient(0);
            }
        });
        this.addGroupMemberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
                DingSelectUserActivityV2.this.presenter.addRecipient(1);
            }
        });
        this.selectMyselfLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
                DingSelectUserActivityV2.this.presenter.selectMyself();
            }
        });
        this.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
                // A CheckBox toggles itself before its click listener runs, so isChecked() is
                // already the new state.
                if (DingSelectUserActivityV2.this.checkBox.isChecked()) {
                    DingSelectUserActivityV2.this.presenter.checkAll();
                } else {
                    DingSelectUserActivityV2.this.presenter.uncheckAll();
                }
            }
        });
        this.checkHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
                // Clicking the header row toggles the check box
                DingSelectUserActivityV2.this.checkBox.setChecked(!DingSelectUserActivityV2.this.checkBox.isChecked());
                if (DingSelectUserActivityV2.this.checkBox.isChecked()) {
                    DingSelectUserActivityV2.this.presenter.checkAll();
                } else {
                    DingSelectUserActivityV2.this.presenter.uncheckAll();
                }
            }
        });
        this.letterList.setOnTouchingLetterChangedListener(new LetterSelectListener((byte) 0));
        this.viewCallback = new SelectUserCallback((byte) 0);
        // Created last, after every view field is set, because the presenter gets the callback and
        // the intent in its constructor and may use them at once.
        this.presenter = new SelectUserPresenter(this, getIntent(), this.viewCallback);
    }

    @Override
    protected void onDestroy() {
        // Tells the presenter the screen is going away before super tears the activity down.
        this.presenter.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
        if (this.menuVisible) {
            // Item id 1 with the custom action view; showAsAction 2 is SHOW_AS_ACTION_ALWAYS. Taps
            // land on confirmButton's listener, not onOptionsItemSelected.
            MenuItem add = menu.add(0, 1, 0, getString(AppResources.string.sure));
            add.setActionView(this.actionBarView);
            add.setShowAsAction(2);
        }
        return super.onCreateOptionsMenu(menu);
    }
}
