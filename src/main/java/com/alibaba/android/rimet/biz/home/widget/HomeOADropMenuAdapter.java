package com.alibaba.android.rimet.biz.home.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.alrebex.android.R;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.rimet.syncadapter.OATodoManager;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObjectWrapper;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeOADropMenuAdapter extends BaseAdapter {
    /**
     * Compared against mMode in getView. Any other mode value leaves the selection mark and the
     * unread badge as the recycled row had them.
     */
    public static final int MODE_CHECK_UNREAD = 2;
    public static final int MODE_SWITCH_ORG = 1;
    private static final String TAG = "HomeOADropMenuAdapter";
    public static transient volatile IpChange $ipChange;
    private Context mContext;
    /**
     * Starts empty, so the constructor without a list still gives a zero-row adapter. Its contents
     * may be replaced later from the worker thread started by asyncWrapperDatas.
     */
    private List<OrgMicroAPPObjectWrapper> mItems = new ArrayList();
    private int mMode = 1;

    /**
     * Stored in each row's tag, so recycled rows skip the findViewById lookups.
     */
    public class OAOrgViewHolder {
        public static transient volatile IpChange $ipChange;
        public AvatarImageView mIcon;
        public IconFontTextView mIconFontSelected;
        public TextView mTvNamge;
        public TextView mTvUnreadCount;

        private OAOrgViewHolder() {
        }
    }

    /**
     * Goes through transferList, so when more than six items are given the adapter first holds
     * seven rows and grows to the full list later.
     */
    public HomeOADropMenuAdapter(Context context, List<OrgMicroAPPObject> items, int mode) {
        this.mContext = context;
        this.mItems = transferList(items);
        this.mMode = mode;
    }

    /**
     * The list stays empty until setOrgData fills it.
     */
    public HomeOADropMenuAdapter(Context context, int mode) {
        this.mContext = context;
        this.mMode = mode;
    }

    /**
     * items is sorted in place, so the caller's own list is reordered too. A null or empty list
     * leaves the current entries as they were. No change notification is sent here, so the view
     * shows the new data only after the adapter is notified.
     */
    public void setOrgData(List<OrgMicroAPPObject> items) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setOrgData.(Ljava/util/List;)V", new Object[]{this, items});
            return;
        }
        // Orgs with more pending todos come first
        if (items != null) {
            Collections.sort(items, new Comparator<OrgMicroAPPObject>() {
                public static transient volatile IpChange $ipChange;

                public int compare(OrgMicroAPPObject lhsObj, OrgMicroAPPObject rhsObj) {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        return ((Number) ipChange.ipc$dispatch("compare.(Lcom/alibaba/dingtalk/oabase/models/OrgMicroAPPObject;Lcom/alibaba/dingtalk/oabase/models/OrgMicroAPPObject;)I", new Object[]{this, lhsObj, rhsObj})).intValue();
                    }
                    int iCompareFlag = 1;
                    if (lhsObj == null) {
                        iCompareFlag = 1;
                    } else if (rhsObj == null) {
                        iCompareFlag = -1;
                    } else {
                        int undoCountL = OATodoManager.getInstance().getOrgUndoCount(lhsObj.orgId);
                        int undoCountR = OATodoManager.getInstance().getOrgUndoCount(rhsObj.orgId);
                        if (undoCountR > undoCountL) {
                            iCompareFlag = 1;
                        } else {
                            if (undoCountR < undoCountL) {
                                iCompareFlag = -1;
                            } else if (undoCountR == undoCountL) {
                                iCompareFlag = 0;
                            }
                        }
                    }
                    return iCompareFlag;
                }
            });
        }
        // Null items are dropped while wrapping, so getCount can be smaller than the size of the
        // list passed in.
        if (items != null && !items.isEmpty()) {
            if (this.mItems == null) {
                this.mItems = new ArrayList();
            } else {
                this.mItems.clear();
            }
            for (OrgMicroAPPObject item : items) {
                if (item != null) {
                    this.mItems.add(new OrgMicroAPPObjectWrapper(item));
                }
            }
        }
    }

    @Override // android.widget.Adapter
    public int getCount() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("getCount.()I", new Object[]{this})).intValue();
        } else if (this.mItems != null) {
            return this.mItems.size();
        } else {
            return 0;
        }
    }

    /**
     * An out-of-range position gives null, and getView then returns the row without rebinding it.
     */
    @Override // android.widget.Adapter
    public Object getItem(int position) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ipChange.ipc$dispatch("getItem.(I)Ljava/lang/Object;", new Object[]{this, new Integer(position)});
        } else if (position < 0 || position >= this.mItems.size()) {
            return null;
        } else {
            return this.mItems.get(position);
        }
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("getItemId.(I)J", new Object[]{this, new Integer(position)})).longValue();
        }
        return (long) position;
    }

    /**
     * A row is inflated only when there is no view to recycle; otherwise the holder stored in its
     * tag is reused. Any field that is not set on every call therefore keeps the value from the
     * row's previous item.
     */
    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        OAOrgViewHolder viewHolder;
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (View) ipChange.ipc$dispatch("getView.(ILandroid/view/View;Landroid/view/ViewGroup;)Landroid/view/View;", new Object[]{this, new Integer(position), convertView, parent});
        }
        if (convertView == null) {
            viewHolder = new OAOrgViewHolder();
            // Inflated without a parent, so the root layout parameters in the layout are not
            // applied against the list.
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.home_oa_drop_menu_item, null);
            viewHolder.mIcon = (AvatarImageView) convertView.findViewById(com.vivo.push.R.id.icon);
            viewHolder.mTvNamge = (TextView) convertView.findViewById(R.id.tv_name);
            // The system default typeface is applied once, at inflation, and only when
            // TypefaceManager supplies one; otherwise the layout's font stays.
            Typeface sysFont = TypefaceManager.getSysTypeface("DEFAULT");
            if (sysFont != null) {
                viewHolder.mTvNamge.setTypeface(sysFont);
            }
            viewHolder.mIconFontSelected = (IconFontTextView) convertView.findViewById(R.id.if_selected);
            viewHolder.mTvUnreadCount = (TextView) convertView.findViewById(R.id.item_micro_unread_count_tv);
            // The badge background is set only at inflation and is kept through recycling; only
            // the badge's visibility and text change per row.
            ImageKnifeResLoader.fillBackgroundRes(R.drawable.tab_remind, viewHolder.mTvUnreadCount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OAOrgViewHolder) convertView.getTag();
        }
        Object itemObject = getItem(position);
        if (!(itemObject instanceof OrgMicroAPPObjectWrapper)) {
            return convertView;
        }
        OrgMicroAPPObjectWrapper appWrapper = (OrgMicroAPPObjectWrapper) itemObject;
        if (appWrapper == null) {
            return convertView;
        }
        // Org rows show an avatar built from the org's name and icon. Work-tab rows keep the
        // icon's space but hide the icon.
        if (appWrapper.isOrgType()) {
            viewHolder.mIcon.setVisibility(View.VISIBLE);
            viewHolder.mIcon.setAvatar(appWrapper.getOrgName(), appWrapper.getOrgIcon(), (AbsListView) parent);
            viewHolder.mTvNamge.setText(appWrapper.getOrgName());
        } else if (appWrapper.isWorkTab()) {
            // Invisible rather than gone, so the icon's space stays in the row.
            viewHolder.mIcon.setVisibility(View.INVISIBLE);
            viewHolder.mTvNamge.setText(appWrapper.getWorkTabName());
        }
        // Mode 1: the current org gets the check mark and the theme text colour, every other org
        // gets the level-1 colour, and the badge is hidden in both cases.
        if (this.mMode == 1) {
            boolean isCurrentOrg = appWrapper.isSelected(this.mContext);
            if (isCurrentOrg) {
                viewHolder.mIconFontSelected.setVisibility(View.VISIBLE);
                viewHolder.mTvNamge.setTextColor(this.mContext.getResources().getColor(R.color.ui_common_theme_text_color));
            } else {
                viewHolder.mIconFontSelected.setVisibility(View.GONE);
                viewHolder.mTvNamge.setTextColor(this.mContext.getResources().getColor(R.color.ui_common_level1_text_color));
            }
            viewHolder.mTvUnreadCount.setVisibility(View.GONE);
        } else if (this.mMode == 2) {
            int undoCount = OATodoManager.getInstance().getOrgUndoCount(appWrapper.getOrgId());
            if (undoCount <= 0) {
                viewHolder.mTvUnreadCount.setVisibility(View.GONE);
            } else if (undoCount < 100) {
                viewHolder.mTvUnreadCount.setVisibility(View.VISIBLE);
                if (undoCount == 1) {
                    viewHolder.mTvUnreadCount.setText(this.mContext.getString(R.string.dt_work_todo_title_at_singular, String.valueOf(undoCount)));
                } else {
                    viewHolder.mTvUnreadCount.setText(this.mContext.getString(R.string.dt_work_todo_title_at_plural, String.valueOf(undoCount)));
                }
            } else {
                viewHolder.mTvUnreadCount.setVisibility(View.VISIBLE);
                viewHolder.mTvUnreadCount.setText(this.mContext.getString(R.string.dt_work_todo_title_at_plural, "99+"));
            }
            // The selection mark is never shown in this mode, only the badge.
            viewHolder.mIconFontSelected.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Returns a new list even for null input, so the constructor does not leave mItems null.
     */
    private List<OrgMicroAPPObjectWrapper> transferList(List<OrgMicroAPPObject> microAPPObject) {
        List<OrgMicroAPPObjectWrapper> items = new ArrayList<>();
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (List) ipChange.ipc$dispatch("transferList.(Ljava/util/List;)Ljava/util/List;", new Object[]{this, microAPPObject});
        }
        if (microAPPObject != null) {
            // Wrap the first entries right away, the full list in the background
            if (microAPPObject.size() > 6) {
                // For example, 10 orgs give 7 wrapped rows now and all 10 once the worker
                // finishes. Exactly 7 orgs are wrapped twice, once here and once in the
                // background. Six or fewer are wrapped only here. subList is a view of the
                // caller's list, but it is copied into wrappers before this method returns.
                List<OrgMicroAPPObject> orgMicroAPPObjects = microAPPObject.subList(0, 7);
                items = doWrapperOrgDatas(orgMicroAPPObjects);
                asyncWrapperDatas(microAPPObject);
            } else {
                items = doWrapperOrgDatas(microAPPObject);
            }
        }
        return items;
    }

    /**
     * Wraps the whole list on a thread from AndTools.createThread and replaces the contents of
     * mItems on that thread. It then posts notifyDataSetChanged to the main looper, so the list
     * redraws on the UI thread. An empty result leaves mItems unchanged and posts nothing.
     */
    private void asyncWrapperDatas(final List<OrgMicroAPPObject> microAPPObject) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("asyncWrapperDatas.(Ljava/util/List;)V", new Object[]{this, microAPPObject});
        } else {
            AndTools.createThread(TAG).start(new Runnable() {
                public static transient volatile IpChange $ipChange;

                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                        return;
                    }
                    List<OrgMicroAPPObjectWrapper> items = HomeOADropMenuAdapter.this.doWrapperOrgDatas(microAPPObject);
                    if (items != null && !items.isEmpty()) {
                        if (HomeOADropMenuAdapter.this.mItems == null) {
                            HomeOADropMenuAdapter.this.mItems = new ArrayList();
                        }
                        HomeOADropMenuAdapter.this.mItems.clear();
                        HomeOADropMenuAdapter.this.mItems.addAll(items);
                        MainLooperHandler.instance().post(new Runnable() {
                            public static transient volatile IpChange $ipChange;

                            public void run() {
                                IpChange ipChange = $ipChange;
                                if (ipChange instanceof IpChange) {
                                    ipChange.ipc$dispatch("run.()V", new Object[]{this});
                                } else {
                                    HomeOADropMenuAdapter.this.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Returns a new list with one wrapper per non-null entry, in input order; null or empty input
     * gives an empty list. The result shares nothing with mItems.
     */
    private List<OrgMicroAPPObjectWrapper> doWrapperOrgDatas(List<OrgMicroAPPObject> microAPPObject) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (List) ipChange.ipc$dispatch("doWrapperOrgDatas.(Ljava/util/List;)Ljava/util/List;", new Object[]{this, microAPPObject});
        }
        ArrayList<OrgMicroAPPObjectWrapper> items = new ArrayList<>();
        if (microAPPObject != null && !microAPPObject.isEmpty()) {
            for (OrgMicroAPPObject mApp : microAPPObject) {
                if (mApp != null) {
                    items.add(new OrgMicroAPPObjectWrapper(mApp));
                }
            }
        }
        return items;
    }
}
