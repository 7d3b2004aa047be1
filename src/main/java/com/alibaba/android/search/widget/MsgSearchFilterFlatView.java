/*
 * A message-search filter bar that lists filter menus (group or sender, member, date, attachment
 * type) and shows the chosen filter as a bold label in place of the hint. Menu taps open a contact
 * chooser, a conversation picker or a time dialog. The pickers answer through local broadcasts,
 * which resultReceiver takes only while the view is attached to a window. Chosen users,
 * conversations and the time cutoff are stored in fields and read back through the getFilter*
 * methods. The owner is told through callback.onConfirmClicked that it should run the search
 * again.
 */
package com.alibaba.android.search.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.search.base.IMsgSearchFilterView;
import com.alibaba.android.dingtalk.search.base.view.MsgSearchFilterFlatMenuView;
import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.Lists;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.android.search.R;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.im.Conversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Flat mode
 */
public class MsgSearchFilterFlatView extends IMsgSearchFilterView implements View.OnClickListener{

    /**
     * Each token joins a fixed prefix with the construction time in milliseconds. The token is
     * sent to the chooser and checked against the "activity_identify" extra, so this instance only
     * takes back results for requests it made itself.
     */
    private String contactIdentify = StringUtils.getAppendString("SEARCH_FILTER_VIEW_IDENTIFY_CHOOSE_CONTACT", String.valueOf(System.currentTimeMillis()));
    private String groupIdentify = StringUtils.getAppendString("SEARCH_FILTER_VIEW_IDENTIFY_CHOOSE_GROUP", String.valueOf(System.currentTimeMillis()));

    private final Context context;
    private final boolean groupSearch;
    private final boolean globalSearch;

    /**
     * Built on the first showTimeDialog call and then reused, so later calls just show it again.
     */
    private AlertDialog timeDialog;
    //notified when the selected filter label changes
    private OnMenuChangedListener menuChangedListener;

    /**
     * The current selection. It is passed to the pickers as the preselected list and replaced only
     * when a result differs from it. reset leaves it as an empty list, not null.
     */
    private ArrayList<UserIdentityObject> selectedUsers = new ArrayList<>();
    private ArrayList<MessageRecipientDataObject> selectedConversations = new ArrayList<>();
    private ViewCallback callback;
    private ContactChooseRequest contactChooseRequest;
    /**
     * An absolute start time in milliseconds (now minus the chosen window), not a length. 0 means
     * no time filter.
     */
    private long timeSpan = 0;
    /**
     * True while the menu rows are visible. It starts true because the inflated menus are shown.
     */
    private boolean expanded = true;
    /**
     * The maximum number of items either picker may return. setLimit changes it.
     */
    private int limit = 3;
    private OnAttachmentClickListener attachmentClickListener;
    private TextView conditionsHintView;
    /**
     * Taken before any change to the hint, so restoreDefaultLabel can bring back the colours from
     * the layout.
     */
    private ColorStateList defaultHintColors;
    private IconFontTextView expandIcon;
    private IconFontTextView filterIcon;
    private View menuContainer;

    /**
     * The text of the label shown for the active filter, or null after reset.
     */
    private String selectedMenuName;

    /**
     * 1000*24*60*60*7 = 604,800,000 ms. MONTH counts 30 days, which is 2,592,000,000 ms.
     */
    private static final long WEEK = 1000L * 24 * 60 * 60 * 7;
    private static final long MONTH = 1000L * 24 * 60 * 60 * 30;
    /**
     * 7,776,000,000 ms, which is above Integer.MAX_VALUE. The 1000L literals keep the whole chain
     * in long arithmetic, so nothing overflows.
     */
    private static final long THREE_MONTH = MONTH * 3;

    public MsgSearchFilterFlatView(Context context) {
        this(context, false);
    }

    public MsgSearchFilterFlatView(Context context, boolean groupSearch) {
        this(context, groupSearch, false);
    }

    /**
     * The static factories use this constructor to choose among the global, group and
     * single-conversation menu sets.
     */
    private MsgSearchFilterFlatView(Context context, boolean groupSearch, boolean globalSearch) {
        super(context);
        this.context = context;
        this.groupSearch = groupSearch;
        this.globalSearch = globalSearch;
        initView();
    }

    /**
     * The XML inflation path always gets the single-conversation menu set.
     */
    public MsgSearchFilterFlatView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        this.groupSearch = false;
        this.globalSearch = false;
        initView();
    }

    /**
     * The at-message entry gets a leading "@". Every other menu text is the plain resource string.
     */
    private String getMenuText(int resId){
        if(resId == R.string.dt_im_search_filter_at_msg){
            return "@"+getContext().getString(resId);
        }
        return getContext().getString(resId);
    }

    /**
     * The menu rows are laid out per mode as arrays of one or two string ids. Global has
     * group+sender, then date. Group has member+date, pic/video+file, then link. A single
     * conversation has date+pic/video, then file+link.
     */
    private void initMenus(){
        int[][] menuStringIds;
        if(globalSearch) {
            menuStringIds = new int[][]{
                    {R.string.dt_search_narrow_group, R.string.dt_search_category_sender},
                    {R.string.dt_im_search_filter_date}
            };
        }
        else if(groupSearch){
            menuStringIds = new int[][]{
                    {R.string.dt_im_search_group_member, R.string.dt_im_search_filter_date},
                    {R.string.dt_im_search_filter_pic_and_video, R.string.dt_im_search_filter_file},
                    {R.string.dt_im_search_filter_link}
            };
        }
        else {
            menuStringIds = new int[][]{
                    {R.string.dt_im_search_filter_date, R.string.dt_im_search_filter_pic_and_video},
                    {R.string.dt_im_search_filter_file, R.string.dt_im_search_filter_link}
            };
        }
        LinearLayout menuLayout = (LinearLayout) findViewById(R.id.filter_menu);
        menuLayout.setBackgroundColor(Color.WHITE);
        menuContainer = menuLayout;
        MsgSearchFilterFlatMenuView menuView;
        // A pair becomes a row with a left and a right text, and a single id becomes a row with
        // only a left text. Arrays of any other length are skipped. Every text shares
        // menuClickListener, which tells the items apart by their text.
        for(int[] textZipArray : menuStringIds){
            if(textZipArray.length == 2){
                menuView = new MsgSearchFilterFlatMenuView(getContext())
                        .setLeftText(getMenuText(textZipArray[0]))
                        .setLeftTextClickListener(menuClickListener)
                        .setRightText(getMenuText(textZipArray[1]))
                        .setRightTextClickListener(menuClickListener);
                menuLayout.addView(menuView);
            }
            else if(textZipArray.length == 1){
                menuView = new MsgSearchFilterFlatMenuView(getContext())
                        .setLeftText(getMenuText(textZipArray[0]))
                        .setLeftTextClickListener(menuClickListener);
                menuLayout.addView(menuView);
            }
        }
        // The divider is added last, so it sits below all menu rows inside menuContainer, and it
        // is hidden together with them.
        View dividerLine = new View(getContext());
        dividerLine.setBackgroundResource(R.color.divider_line_color);
        menuLayout.addView(dividerLine);
    }

    /**
     * Builds the display name for one picked recipient and returns null when no usable name
     * exists. A conversation's own title comes first, then the title of the wrapped Conversation.
     * A user gives their nick. Each null or empty case is traced before returning null.
     */
    private String getRecipientName(MessageRecipientDataObject o){
        if (null == o) {
            SearchTraceUtils.oopsTrace("object = null");
            return null;
        }
        Serializable s = o.getData();
        if(null == s){
            SearchTraceUtils.oopsTrace("data = null");
            return null;
        }
        if(s instanceof DingtalkConversation){
            DingtalkConversation dingtalkConversation = (DingtalkConversation)s;
            Conversation conv = dingtalkConversation.mConversation;
            String title = dingtalkConversation.title;
            if(!TextUtils.isEmpty(title)){
                return title;
            }
            if (null == conv) {
                SearchTraceUtils.oopsTrace("conv is not null");
                return null;
            }
            title = conv.title();
            if(TextUtils.isEmpty(title)){
                SearchTraceUtils.oopsTrace("title is empty");
                return null;
            }
            return title;
        }
        else if(s instanceof UserIdentityObject){
            String nick = ((UserIdentityObject)s).nick;
            if(!TextUtils.isEmpty(nick)){
                return nick;
            }
            SearchTraceUtils.oopsTrace("nick is empty");
        }
        else {
            SearchTraceUtils.oopsTrace("data is not DingtalkConversation or UserIdentityObject either!");
        }
        return null;
    }

    /**
     * A null result counts as an empty selection. Returns true only if the list differs from the
     * stored one, and only then stores it, so the caller can skip refreshing an unchanged filter.
     */
    private boolean updateSelectedUsers(ArrayList<UserIdentityObject> users){
        if(users == null){
            users = new ArrayList<UserIdentityObject>();
        }
        // When selectedUsers is null (just after reset), equals returns false, so the new empty
        // list is stored and the field is non-null again.
        boolean neo = !users.equals(selectedUsers);
        if(neo){
            selectedUsers = users;
        }
        return neo;
    }

    private boolean updateSelectedConversations(ArrayList<MessageRecipientDataObject> conversations){
        if(conversations==null){
            conversations = new ArrayList<MessageRecipientDataObject>();
        }
        boolean neo = !conversations.equals(selectedConversations);
        if(neo){
            selectedConversations = conversations;
        }
        return neo;
    }

    /**
     * Takes picker results for the two actions registered in initView. Each result is matched to
     * this view by its identify token, stored if it changed, and then the label is refreshed and a
     * new search is requested.
     */
    private final BroadcastReceiver resultReceiver = new BroadcastReceiver()
    {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent)
        {
            boolean update;
            if("com.workapp.choose.people.from.contact".equals(intent.getAction())){
                String identify = intent.getStringExtra("activity_identify");
                // Broadcasts made for other instances or other callers carry a different token and
                // are ignored.
                if(contactIdentify.equals(identify)){
                    ArrayList<UserIdentityObject> users = intent.getParcelableArrayListExtra("choose_user_identities");
                    update = updateSelectedUsers(users);
                    // The selection is stored even with no callback, but the label is refreshed
                    // only when a callback is set.
                    if(update && callback != null){
                        updateUserLabel();
                        callback.onConfirmClicked();
                    }
                }
            }
            else if("intent_action_forward_pick_data".equals(intent.getAction()))
            {
                String identify = intent.getStringExtra("activity_identify");
                if(groupIdentify.equals(identify)){
                    ArrayList<MessageRecipientDataObject> conversations = intent.getParcelableArrayListExtra("intent_key_forward_pick_data");
                    update = updateSelectedConversations(conversations);
                    if(update && callback != null){
                        updateConversationLabel();
                        callback.onConfirmClicked();
                    }
                }
            }

        }
    };

    /**
     * Inflates the header layout, caches the hint, icon and menu views, and builds the menus.
     * initMenus must run after inflation because it looks up R.id.filter_menu in the inflated
     * tree.
     */
    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_search_filter_flat_view, this ,true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setOrientation(VERTICAL);
        setLayoutParams(layoutParams);
        filterIcon = (IconFontTextView)findViewById(R.id.icon_filter);
        conditionsHintView = (TextView)findViewById(R.id.tv_filter_conditions_hint);
        // Read here, before showSelectedLabel can recolour the hint, so it holds the colours the
        // layout gave the hint.
        defaultHintColors = conditionsHintView.getTextColors();
        expandIcon = (IconFontTextView)findViewById(R.id.tv_filter_expand);
        findViewById(R.id.rl_filter_conditions).setOnClickListener(this);
        initMenus();
        // The receiver lives from attach to detach. A picker result that arrives while the view is
        // detached is never delivered to it.
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.workapp.choose.people.from.contact");
                filter.addAction("intent_action_forward_pick_data");
                LocalBroadcastManager.getInstance(getContext()).registerReceiver(resultReceiver, filter);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(resultReceiver);
            }
        });
    }

    /**
     * The expand icon has text only after collapse() sets it. showSelectedLabel and
     * restoreDefaultLabel clear it, which turns off header toggling while a label or the default
     * state is shown.
     */
    private boolean hasFilterText() {
        return !TextUtils.isEmpty(expandIcon.getText());
    }

    /**
     * These factories are the only callers of the private constructor, and each one fixes the mode
     * flags.
     */
    public static MsgSearchFilterFlatView getFromGlobalSearch(Context context) {
        return new MsgSearchFilterFlatView(context, false, true);
    }

    public static MsgSearchFilterFlatView getFromGroupSearch(Context context) {
        return new MsgSearchFilterFlatView(context, true, false);
    }

    public static MsgSearchFilterFlatView getFromSingleConversation(Context context) {
        return new MsgSearchFilterFlatView(context, false, false);
    }

    @Override
    public String getSelectedMenuName() {
        return selectedMenuName;
    }

    /**
     * Each helper subtracts its window from the current time. For example, if now is
     * 10,000,000,000 the one-week result is 9,395,200,000.
     */
    private static long getWithThreeMonth(){
        return AndTools.getLwpOrSystemTime() - THREE_MONTH;
    }

    private static long getWithinOneMonth(){
        return AndTools.getLwpOrSystemTime() - MONTH;
    }

    private static long getWithinOneWeek(){
        return AndTools.getLwpOrSystemTime() - WEEK;
    }

    /**
     * Starts from the request given through setContactChooseRequest when one exists, or else from
     * a new builder with external contacts shown. The view's context must be an Activity, as the
     * cast below shows.
     */
    private void openContactChooser() {
        ContactChooseRequest.Builder builder;
        if (contactChooseRequest == null) {
            builder = new ContactChooseRequest.Builder();
            builder.setHideExternalContact(false);
            builder.setChooseMode(3);
        } else {
            builder = contactChooseRequest.builder();
        }

        // These settings always override the preset request, so the limit, the current selection
        // and this instance's token are always sent.
        builder.setChooseCountLimit(limit);
        builder.setCanChooseCurrentUser(true);
        builder.setSelectedUserList(selectedUsers);
        builder.setIdentifyFlag(contactIdentify);

        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_key_contact_choose_request", builder.build());
        ContactInterface.getInterfaceImpl().navToChoosePage((Activity)getContext(), bundle);
    }

    /**
     * Opens the message-forward page as a conversation picker. It sends the limit, this instance's
     * token and the current selection as preselected, and the result comes back as
     * "intent_action_forward_pick_data".
     */
    private void openGroupForwardPage() {
        Bundle bundle = new Bundle();
        bundle.putInt("count_limit", limit);
        bundle.putString("activity_identify", groupIdentify);
        bundle.putInt("intent_key_im_forward_edit_mode", 2);
        bundle.putInt("intent_key_im_forward_mode", 1);
        bundle.putBoolean("intent_key_pick_org_contact", false);
        bundle.putParcelableArrayList("conversation", selectedConversations);
        IMInterface.getInterfaceImpl().nav2MsgForwardPage(getContext(), "", bundle);
    }

    private static String getJoinStr(){
        return "\u3001";
    }

    /**
     * Builds a label such as "Group: X" + separator + "Y" from the picked conversations, and
     * leaves the view unchanged if none are picked.
     */
    private void updateConversationLabel() {
        List<MessageRecipientDataObject> conversations = selectedConversations;
        if (Lists.isNullOrEmpty(conversations)) {
            return;
        }
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        sb.append(getContext().getString(R.string.dt_search_narrow_group)).append(": ");
        String joinStr = getJoinStr();
        int j = conversations.size();
        boolean written = false;
        for(int i = 0; i < j; i++){
            MessageRecipientDataObject object = conversations.get(i);
            String recipientName = getRecipientName(object);
            // Recipients with no name are skipped, and the written flag keeps the separator
            // between names only. For [X, unnamed, Y] the label is the group prefix, then X, the
            // separator and Y, with no double separator.
            if (!TextUtils.isEmpty(recipientName)) {
                if(written){
                    sb.append(joinStr);
                }
                sb.append(recipientName);
                written = true;
            }
        }
        showSelectedLabel(sb.toString());
    }

    /**
     * The prefix is the sender text in global search and the group-member text otherwise, followed
     * by the nicks in list order. An empty or null selection leaves the label unchanged.
     */
    private void updateUserLabel(){
        List<UserIdentityObject> users = selectedUsers;
        if(Lists.isNullOrEmpty(users)){
            return;
        }
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        if(globalSearch) {
            sb.append(getContext().getString(R.string.dt_search_category_sender));
        }
        else {
            sb.append(getContext().getString(R.string.dt_im_search_group_member));
        }
        sb.append(": ");
        int j = users.size();
        String joinStr = getJoinStr();
        for(int i =0 ; i < j; i++){
            UserIdentityObject object = users.get(i);
            if(object != null){
                // A separator follows every entry except the last one by index.
                if(i != j-1){
                    sb.append(object.nick).append(joinStr);
                }
                else{
                    sb.append(object.nick);
                }
            }
        }
        showSelectedLabel(sb.toString());
    }

    /**
     * Puts the active filter text in place of the hint. The hint turns bold black, the filter icon
     * and menus are hidden, the expand icon is cleared and the listener gets the same text.
     */
    private void showSelectedLabel(String text){
        selectedMenuName = text;
        conditionsHintView.setTextColor(Color.BLACK);
        conditionsHintView.setTypeface(Typeface.DEFAULT_BOLD);
        conditionsHintView.setText(text);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)conditionsHintView.getLayoutParams();
        if(params != null) {
            // The filter icon is hidden, so the label moves to the left edge. restoreDefaultLabel
            // sets the 12dp margin back.
            params.leftMargin = 0;
        }
        expandIcon.setText("");
        expanded = false;
        filterIcon.setVisibility(View.GONE);
        menuContainer.setVisibility(View.GONE);
        if (null != menuChangedListener) {
            menuChangedListener.onMenuChanged(text);
        }
    }

    /**
     * Undoes showSelectedLabel: default hint text, colours and plain type, the icon and menus
     * visible again, and the label inset by 12dp.
     */
    private void restoreDefaultLabel(){
        conditionsHintView.setText(R.string.dt_search_im_filter_hint);
        conditionsHintView.setTextColor(defaultHintColors);
        conditionsHintView.setTypeface(Typeface.DEFAULT);
        filterIcon.setVisibility(View.VISIBLE);
        menuContainer.setVisibility(View.VISIBLE);
        expanded = true;
        expandIcon.setText("");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)conditionsHintView.getLayoutParams();
        if(params != null){
            params.leftMargin = AndTools.dp2px(getContext(), 12.0f);
        }
    }

    /**
     * Does nothing if already collapsed. Otherwise it hides the menus, shows the open icon (which
     * makes hasFilterText true) and notifies the callback.
     */
    @Override
    public void collapse() {
        if(!expanded){
            return;
        }
        menuContainer.setVisibility(View.GONE);
        expanded = false;
        expandIcon.setText(R.string.icon_act_open);
        if(callback != null){
            callback.onCollapsed();
        }
    }

    /**
     * Re-opens the menus only while the hint still shows the default text. When a selected-filter
     * label is shown, the call does nothing.
     */
    @Override
    public void expand() {
        if(!expanded){
            String str = getContext().getString(R.string.dt_search_im_filter_hint);
            if(str.equals(conditionsHintView.getText().toString())){
                menuContainer.setVisibility(View.VISIBLE);
                expanded = true;
                expandIcon.setText(R.string.icon_act_close);
                if(callback != null){
                    callback.onExpanded();
                }
            }
        }
    }

    /**
     * Always 0. This view exposes its time window only as a start time through getFilterTimeSpan.
     */
    @Override
    public long getFilterEndTimeSpan() {
        return 0;
    }

    /**
     * Turns the picked recipients into conversation ids. It returns an empty list, not null, when
     * nothing usable is picked.
     */
    @Override
    public List<String> getFilterConversations() {
        List<String> cids = new ArrayList<String>();
        if(selectedConversations != null) {
            for (MessageRecipientDataObject object : selectedConversations) {
                if (object != null && object.getData() != null) {
                    if (object.getData() instanceof DingtalkConversation) {
                        DingtalkConversation dingtalkConversation = (DingtalkConversation)object.getData();
                        Conversation conv = dingtalkConversation.mConversation;
                        if (conv != null) {
                            // Uses the live Conversation's id when there is one, and otherwise the
                            // "cid" entry of the conversation map. That entry may be absent, which
                            // adds null.
                            cids.add(conv.conversationId());
                        }
                        else {
                            Map<String, String> map = dingtalkConversation.mConversationMap;
                            if (map != null)
                                cids.add(map.get("cid"));
                        }
                    }
                    else if (object.getData() instanceof UserIdentityObject) {
                        // A picked user stands for the single chat between the current user and
                        // that user. A uid of 0 or less is skipped.
                        UserIdentityObject ui = (UserIdentityObject)object.getData();
                        long uid = ui.uid;
                        if (uid > 0) {
                            String cid = IMInterface.getInterfaceImpl().getConversationIdByUids(UserEngine.getInstance().getCurrentUid(), uid, false);
                            cids.add(cid);
                        }
                    }
                }
            }
        }
        return cids;
    }

    @Override
    public long getFilterStartTimeSpan() {
        return 0;
    }

    /**
     * Returns the absolute start time set by the time dialog, or 0 when no date filter is chosen.
     */
    @Override
    public long getFilterTimeSpan() {
        return timeSpan;
    }

    /**
     * Returns the uid of each non-null picked user, or an empty list when none are picked.
     */
    @Override
    public List<Long> getFilterUsers() {
        List<Long> users = new ArrayList<Long>();
        if(selectedUsers != null){
            for(UserIdentityObject object : selectedUsers){
                if(object != null){
                    users.add(object.uid);
                }
            }
        }
        return users;
    }

    /**
     * Handles header and button clicks by view id. Nothing happens unless the context is an
     * Activity, because the choosers need one.
     */
    @Override
    public void onClick(View v) {
        if(!(getContext() instanceof Activity)){
            return;
        }
        if(v.getId() == R.id.layout_contact_filter){
            openContactChooser();
        }
        else if(v.getId() == R.id.layout_group_filter){
            openGroupForwardPage();
        }
        else if(v.getId() == R.id.btn_reset){
            reset(true);
        }
        else if(v.getId() == R.id.btn_confirm){
            if(callback != null){
                callback.onRequestCollapse();
            }
        }
        else if(v.getId() == R.id.rl_filter_conditions){
            // Toggling works only after collapse() has put text on the expand icon.
            if(!hasFilterText()){
                return;
            }
            if(expanded){
                collapse();
            }
            else{
                expand();
            }
        }
        else if(v.getId() == R.id.fill_view){
            collapse();
        }
    }

    /**
     * Clears the name, time and both selections and brings back the default label. When confirm is
     * true, the callback is asked to search again with no filters.
     */
    @Override
    public void reset(boolean confirm) {
        selectedMenuName = null;
        timeSpan = 0;
        // The lists are set to null first, and the update calls below then store empty lists,
        // because equals(null) is false. After reset both fields are therefore empty and non-null.
        selectedConversations = null;
        selectedUsers = null;
        restoreDefaultLabel();
        updateSelectedUsers(null);
        updateSelectedConversations(null);
        if(confirm){
            if(callback != null){
                callback.onConfirmClicked();
            }
        }
    }

    @Override
    public void setCallback(ViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setContactChooseRequest(ContactChooseRequest request) {
        this.contactChooseRequest = request;
    }

    @Override
    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public void setOnAttachmentClickListener(OnAttachmentClickListener listener) {
        this.attachmentClickListener = listener;
    }

    @Override
    public void setShowFilters(int number) {
    }

    /**
     * Menu items are told apart by comparing their shown text, ignoring case, with the string
     * resources, because the menu views carry no ids here.
     */
    private final OnClickListener menuClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!(v instanceof TextView)){
                return;
            }
            Context context = v.getContext();
            if (context == null) {
                return;
            }
            // Global-search items ("group" and "sender") open the same pickers as the other modes.
            // The attachment items are passed to attachmentClickListener when one is set.
            String string = ((TextView)v).getText().toString();
            if(string.equalsIgnoreCase(context.getString(R.string.dt_im_search_group_member))){
                //select group member
                openContactChooser();
            }
            else if(string.equalsIgnoreCase(context.getString(R.string.dt_im_search_filter_date))){
                showTimeDialog();
            }
            else if(string.equalsIgnoreCase(context.getString(R.string.dt_im_search_filter_at_msg))){
                System.out.println("hello");
            }
            else if(string.equalsIgnoreCase(context.getString(R.string.dt_im_search_filter_pic_and_video))){
                if(attachmentClickListener != null) {
                    attachmentClickListener.onPictureSelect();
                }
            }
            else if(string.equalsIgnoreCase(context.getString(R.string.dt_im_search_filter_file))){
                if(attachmentClickListener != null){
                    attachmentClickListener.onFileSelect();
                }
            }
            else if(string.equalsIgnoreCase(context.getString(R.string.dt_im_search_filter_link))){
                if(attachmentClickListener != null){
                    attachmentClickListener.onLinkSelect();
                }
            }
            else if(string.equalsIgnoreCase(context.getString(R.string.dt_search_narrow_group))){//global search
                openGroupForwardPage();
            }
            else if(string.equalsIgnoreCase(context.getString(R.string.dt_search_category_sender))){//global search
                openContactChooser();
            }
        }
    };

    @Override
    public void setOnMenuChangedListener(OnMenuChangedListener listener) {
        this.menuChangedListener = listener;
    }

    /**
     * Lets the user pick one week, one month or three months. It does nothing unless the
     * constructor context is an Activity that is still active.
     */
    public void showTimeDialog(){
        if(context instanceof Activity) {
            final Activity ctx = (Activity) context;
            if(!AndTools.isActivityActive(ctx)){
                return;
            }
            // The cached dialog keeps its original item listener, so showing it again gives the
            // same behaviour.
            Dialog dialog = timeDialog;
            if(dialog != null){
                dialog.show();
                return;
            }

            CharSequence[] items = new CharSequence[]{ctx.getString(R.string.dt_search_time_narrow_one_week),
                    ctx.getString(R.string.dt_search_time_narrow_one_month),
                    ctx.getString(R.string.dt_search_time_narrow_three_months)} ;
            // The item index maps to the windows in the order of items: 0 is one week, 1 is one
            // month and 2 is three months. Each branch sets timeSpan and the label text.
            timeDialog = new DDAppCompatAlertDialog.Builder(ctx).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String text = "";
                    switch (which) {
                        case 0:
                            timeSpan = getWithinOneWeek();
                            text = ctx.getString(R.string.dt_search_msg_within_one_week);
                            break;
                        case 1:
                            timeSpan = getWithinOneMonth();
                            text = ctx.getString(R.string.dt_search_msg_within_one_month);
                            break;
                        case 2:
                            timeSpan = getWithThreeMonth();
                            text = ctx.getString(R.string.dt_search_msg_within_three_month);
                            break;
                    }
                    // timeSpan is already stored at this point. The label and a new search follow
                    // only when a callback is set.
                    if (callback != null) {
                        showSelectedLabel(text);
                        callback.onConfirmClicked();
                    }
                }
            }).create();
            timeDialog.show();
        }
    }
}
