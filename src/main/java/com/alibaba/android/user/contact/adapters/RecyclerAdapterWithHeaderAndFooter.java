/*
 * Feeds contact home-page models into a RecyclerView adapter whose header and footer handling
 * comes from its superclass. Each model's item type value selects the view type,
 * ContactViewHolderFactory builds the matching holder for it, and binding hands the model to that
 * holder's refresh.
 */
package com.alibaba.android.user.contact.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.widgets.views.ads.ViewObject;
import com.alibaba.android.user.contact.adapters.holder.ContactBaseViewHolder;
import com.alibaba.android.user.contact.adapters.holder.ContactViewHolderFactory;
import com.alibaba.android.user.contact.homepage.ContactHomePageModel;

import java.util.List;

public class RecyclerAdapterWithHeaderAndFooter extends AbsRecyclerAdapterWithHeaderAndFooter<ContactHomePageModel> {
    private final Activity activity;
    private ViewObject externalViewObject;

    public RecyclerAdapterWithHeaderAndFooter(List<ContactHomePageModel> datas, Activity activity) {
        super();
        setDatas(datas);
        this.activity = activity;
    }

    /**
     * Returns the activity given at construction, the same one passed to the holder factory.
     */
    protected Activity getActivityFromParent() {
        return activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return ContactViewHolderFactory.getMicroViewHolder(parent, viewType, activity);
    }

    public void setExternalViewObject(ViewObject externalViewObject) {
        this.externalViewObject = externalViewObject;
    }

    /**
     * A null model maps to the INVALID type value, so the factory still receives a defined view
     * type.
     */
    @Override
    public int getItemType(ContactHomePageModel data) {
        if (data != null) {
            return data.getItemType().getValue();
        }

        return ContactHomePageModel.ItemType.INVALID.getValue();
    }

    /**
     * Every holder is cast to ContactBaseViewHolder here, so the factory must only return that
     * type.
     */
    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, ContactHomePageModel data) {
        ((ContactBaseViewHolder)holder).refresh(data);
    }
}
