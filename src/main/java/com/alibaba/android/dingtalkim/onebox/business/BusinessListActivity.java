/*
 * Shows one person's business items as a paged list under a header with avatar, name, description
 * and colored labels. onCreate takes the employee record from the intent or else fetches it by org
 * id and staff id. Only once the record is present do initViews and then loadBusinessList run. The
 * activity finishes on bad parameters, a null fetch result or a fetch error. Further pages load as
 * scrolling nears the end, chained through cursor, hasMore and lastRequestTotal, and the visible
 * footer acts as an in-flight flag that blocks a second request.
 */
package com.alibaba.android.dingtalkim.onebox.business;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.LabelObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.views.label.ColorLabelTextView;
import com.alibaba.android.dingtalkbase.widgets.views.label.LabelLayout;
import com.alibaba.android.dingtalkim.models.BusinessItemObject;

import java.util.List;

import unnamed.BusinessAdapter;
import unnamed.BusinessManager;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.AppLogger2;
import unnamed.ResourceIds3;
import unnamed.StringUtils2;

/**
 * 业务系统列表
 */

public class BusinessListActivity extends DingtalkBaseActivity {

    /**
     * 用户名称
     */
    private String userName;

    /**
     * 用户头像
     */
    private String mediaId;

    /**
     * 用户信息
     */
    private OrgEmployeeExtensionObject employeeInfo;

    private ListView listView;

    private BusinessAdapter adapter;

    private View footerView;

    /**
     * Cleared once a page comes back null or with fewer than 20 items; the scroll listener then
     * stops requesting.
     */
    protected boolean hasMore = true;

    /**
     * Scroll position copied from onScroll for use in onScrollStateChanged. lastRequestTotal holds
     * the row count at the last page request, so the same count cannot trigger twice; -1 means no
     * count is blocked.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount, lastRequestTotal = -1;

    /**
     * Paging cursor: Long.MAX_VALUE for the first page, then the createAt of the last item
     * received.
     */
    private long cursor = Long.MAX_VALUE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds3.LayoutIds.activity_business_list);
        Intent bundle = getIntent();

        userName = bundle.getStringExtra("user_name");
        mediaId = bundle.getStringExtra("media_id");

        // 直接传过来该字段，中间页不在进行请求
        employeeInfo = (OrgEmployeeExtensionObject) bundle.getSerializableExtra("employee_info");
        // Without a serialized record, fall back to fetching it; this needs both a positive org id
        // and a non-empty staff id, otherwise show a toast, log and finish.
        if(employeeInfo == null){
            long orgId = bundle.getLongExtra("org_id", 0);
            String staffId = bundle.getStringExtra("staff_id");
            if(orgId > 0 && !TextUtils.isEmpty(staffId)){
                // Views are built only after the record arrives, because initViews reads
                // employeeInfo fields without null checks.
                ContactInterface.getInstance().getOrgEmployeeInfo(orgId, staffId, CallbackFactory.wrap(new DataCallback<OrgEmployeeExtensionObject>() {
                    @Override
                    public void onDataReceived(OrgEmployeeExtensionObject data) {
                        if(data != null){
                            employeeInfo = data;
                            initViews();
                            loadBusinessList();
                        }else {
                            finish();
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        DisplayUtils.showError(code, reason);
                        finish();
                    }

                    public void onProgress(OrgEmployeeExtensionObject data, int progress) {
                    }
                }, DataCallback.class, BusinessListActivity.this));

            } else {
                DisplayUtils.showToast(ResourceIds3.StringIds.dt_im_trans_to_multiple_error_param_invalid);
                AppLogger2.log("im", null, "BusinessListActivity orgId or staffId is empty");
                finish();
            }
        } else {
            // Record passed in directly, so build the views and load the first page at once.
            initViews();
            loadBusinessList();
        }
    }

    /**
     * Must run once, after employeeInfo is set and before loadBusinessList, which relies on
     * footerView and adapter created here.
     */
    private void initViews(){
        setTitle(ResourceIds3.StringIds.dt_external_business_list_title);
        listView = (ListView) this.findViewById(ResourceIds3.ViewIds.list_business);
        View headerView = LayoutInflater.from(this).inflate(ResourceIds3.LayoutIds.view_business_list_header, null);
        AvatarImageView avatarImageView = (AvatarImageView) headerView.findViewById(ResourceIds3.ViewIds.tv_avatar);

        // An avatar media id from the intent wins; otherwise the server-provided org avatar is
        // shown.
        String mediaIdCur = mediaId;
        if (TextUtils.isEmpty(mediaIdCur)) {
            //使用服务器下发的头像
            mediaIdCur = employeeInfo.orgAvatarMediaId;
        }
        avatarImageView.showAvatar(employeeInfo.orgUserName, mediaIdCur, null);
        String userNameCur = null;
        String descCur = null;
        // Without a userName extra, the org name is the title and the company the subtitle.
        // Otherwise userName is the title and the subtitle is whichever of org name and company is
        // present, or both as "Name(Company)". If both are empty, the subtitle is hidden.
        if (TextUtils.isEmpty(userName)) {
            userNameCur = employeeInfo.orgUserName;
            descCur = employeeInfo.companyName;
        }else if(TextUtils.isEmpty(employeeInfo.companyName)){
            userNameCur = userName;
            descCur = employeeInfo.orgUserName;
        }else if(TextUtils.isEmpty(employeeInfo.orgUserName)){
            userNameCur = userName;
            descCur = employeeInfo.companyName;
        }else {
            userNameCur = userName;
            descCur = StringUtils2.concat(employeeInfo.orgUserName, "(", employeeInfo.companyName, ")");
        }

        setTextOrHide((TextView) headerView.findViewById(ResourceIds3.ViewIds.tv_name), userNameCur);
        setTextOrHide((TextView) headerView.findViewById(ResourceIds3.ViewIds.tv_desc), descCur);

        // label
        LabelLayout labelLayout = (LabelLayout) headerView.findViewById(ResourceIds3.ViewIds.label_layout);
        List<LabelObject> labels = employeeInfo.labels;
        if (labels != null && labels.size() > 0) {
            labelLayout.setVisibility(View.VISIBLE);
            // The loop runs to the larger of child count and label count, reusing existing
            // children, creating views for extra labels and hiding surplus children. E.g. 2
            // children and 3 labels: children 0 and 1 are reused and a third view is added; 4
            // children and 3 labels: the fourth is hidden.
            int childCount = labelLayout.getChildCount();
            int maxLableCount = childCount;
            int lableSize = labels.size();
            if(maxLableCount <= lableSize){
                maxLableCount = lableSize;
            }
            // 8dp padding for new label views, converted to pixels once outside the loop.
            int padding = DisplayUtils.dip2px(this, 8.0f);
            for(int i =0 ; i< maxLableCount; ++i){
                LabelObject object = null;
                if (i < lableSize) {
                    object = labels.get(i);
                }
                ColorLabelTextView tvLabel = null;
                if(i < childCount){
                    tvLabel = (ColorLabelTextView)labelLayout.getChildAt(i);
                }
                if(object == null && tvLabel !=null){
                    tvLabel.setVisibility(View.GONE);
                }
                else if (object != null) {
                    if (tvLabel == null) {
                        tvLabel = new ColorLabelTextView(this);
                        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
                        tvLabel.setTypeface(Typeface.DEFAULT_BOLD);
                        tvLabel.setLines(1);
                        tvLabel.setEllipsize(TextUtils.TruncateAt.END);
                        tvLabel.setPadding(padding, 0, padding, 0);
                        tvLabel.setGravity(Gravity.CENTER_VERTICAL);
                        tvLabel.setMaxWidth(DisplayUtils.dip2px(this, 100.0f));
                        labelLayout.addView(tvLabel);
                    }
                    tvLabel.setVisibility(View.VISIBLE);
                    tvLabel.setText(object.name);
                    tvLabel.setTextColor(object.color);
                    tvLabel.requestLayout();
                }
            }
        } else {
            labelLayout.setVisibility(View.GONE);
        }

        // Header and footer rows count toward totalItemCount in the scroll listener below.
        listView.addHeaderView(headerView);

        footerView = LayoutInflater.from(this).inflate(ResourceIds3.LayoutIds.footer_loading_view, null);
        listView.addFooterView(footerView);
        // Starts hidden; loadBusinessList shows it while a request is running.
        footerView.setVisibility(View.GONE);
        adapter = new BusinessAdapter(this);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (hasMore) {
                    int lastItem = firstVisibleItem + visibleItemCount;
                    // Loads the next page when scrolling changes state, the last visible row is
                    // within 100 rows of the end, the row count differs from the last request and
                    // no request is running. E.g. first=0, visible=8, total=22: lastItem 8 > -78
                    // and 22 != -1, so a load starts and lastRequestTotal becomes 22.
                    if (visibleItemCount > 0 && lastItem > totalItemCount - 100 && totalItemCount != lastRequestTotal
                            && footerView.getVisibility() != View.VISIBLE) {
                        lastRequestTotal = totalItemCount;
                        loadBusinessList();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only records the position; the decision to load waits for onScrollStateChanged.
                BusinessListActivity.this.visibleItemCount = visibleItemCount;
                BusinessListActivity.this.firstVisibleItem = firstVisibleItem;
                BusinessListActivity.this.totalItemCount = totalItemCount;
            }
        });

    }

    /**
     * 加载bizList
     */
    private void loadBusinessList(){
        if(employeeInfo != null) {
            // The visible footer marks a request in progress and blocks the scroll listener from
            // starting another.
            footerView.setVisibility(View.VISIBLE);
            DataCallback<List<BusinessItemObject>> listener =new DataCallback<List<BusinessItemObject>> (){
                @Override
                public void onDataReceived(List<BusinessItemObject> businessItemObjects) {
                    footerView.setVisibility(View.GONE);
                    // 20 matches the page size requested below, so a short or null page means the
                    // end has been reached.
                    if (businessItemObjects == null || businessItemObjects.size() < 20) {
                        hasMore = false;
                    }
                    if (businessItemObjects != null && !businessItemObjects.isEmpty()) {
                        // The next request continues after the last item's createAt; a null last
                        // item leaves the cursor unchanged.
                        BusinessItemObject object = businessItemObjects.get(businessItemObjects.size() - 1);
                        if (object != null) {
                            cursor = object.createAt;
                        }
                    }
                    if(businessItemObjects != null && businessItemObjects.size() >0 ) {
                        adapter.addItems(businessItemObjects);
                    }
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    footerView.setVisibility(View.GONE);
                    // Clearing the blocked count lets the same row count trigger a retry on the
                    // next scroll.
                    lastRequestTotal = -1;
                    DisplayUtils.showError(errorCode, errorMsg);
                }

                public void onProgress(List<BusinessItemObject> businessItemObjects, int i) {

                }
            };
            DataCallback wrappedListener = CallbackFactory.wrap(listener, DataCallback.class, this);
            // Requests 20 items for the employee's uid and org, starting from the current cursor.
            BusinessManager.getInstance().fetchBusinessItems(employeeInfo.uid, employeeInfo.orgId, cursor, 20, wrappedListener);
        }

    }

    /**
     * Hides the view for null or empty text, so no blank line remains in the header.
     */
    private static void setTextOrHide(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

}
