/*
 * Maps integer view types to item binders and runs an adapter's three steps through them: choosing
 * a type for each position, inflating and preparing a holder for that type, and binding full data
 * or a partial update into it. Binders are given types in the order they are added, starting at 1,
 * and the LinkedHashMap keeps that order for matching. Any type with no binder falls back to an
 * empty holder, and binding then does nothing.
 */
package com.alibaba.android.uc.base.view.recyclerview;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.calteno.open.foundation.utils.log.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecyclerViewItemBinderManager {

    public static final String TAG = "RecyclerViewItemBinderManager";

    /**
     * Order matters: getItemViewType tests binders in this order and returns the first match, so
     * earlier binders win when several accept the same item.
     */
    private Map<Integer, RecyclerViewItemBinder> binders = new LinkedHashMap<>();

    private <Data> RecyclerViewItemBinderManager registerBinder(int viewType, @NonNull RecyclerViewItemBinder<Data> binder) {
        // A second binder for a type already in use throws instead of replacing the first one.
        RecyclerViewItemBinder alreadyRegistered = binders.get(viewType);
        if (alreadyRegistered != null) {
            throw new IllegalArgumentException("An RecyclerViewItemBinder is already registered for the viewType = "
                    + viewType + ". Already registered RecyclerViewItemBinder is " + binders.get(viewType));
        }
        binders.put(viewType, binder);
        return this;
    }

    public <Data> RecyclerViewItemBinderManager addItemBinder(@NonNull RecyclerViewItemBinder<Data> binder) {
        // Adding the same binder again is a no-op and keeps its original type; containsValue uses
        // equals and scans every entry.
        if (binders.containsValue(binder)) {
            return this;
        }

        // Types are size plus one, so the first binder gets 1 and the second gets 2; entries are
        // never removed here, so the new key never collides.
        return registerBinder(binders.size() + 1, binder);
    }

    int getItemViewType(@NonNull List dataList, int position) {
        int binderSize = binders.size();

        Object item = dataList.get(position);
        // With one binder, its type is returned without calling isForViewType, so it serves every
        // item; the list lookup above still runs, so a bad position still throws.
        if (binderSize == 1) {
            //noinspection unchecked
            return new ArrayList<>(binders.keySet()).get(0);
        }

        for (Map.Entry<Integer, RecyclerViewItemBinder> entry : binders.entrySet()) {
            RecyclerViewItemBinder binder = entry.getValue();
            if (binder != null && binder.isForViewType(item, position)) {
                return entry.getKey();
            }
        }
        // No binder accepted the item, or none is registered; this key is never registered, so
        // createViewHolder gives a DummyViewHolder and bindItem returns early.
        return Integer.MIN_VALUE;
    }

    <Data> void bindItem(List dataList, @NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {


        if (holder instanceof BaseViewHolder) {
            //noinspection unchecked
            BaseViewHolder<Data> baseViewHolder = (BaseViewHolder<Data>) holder;

            // The holder's own view type picks the binder, so it matches the binder that created
            // the holder.
            int itemType = holder.getItemViewType();
            RecyclerViewItemBinder<Data> binder = binders.get(itemType);
            if (binder == null) {
                return;
            }

            // An empty payload list means a full bind; otherwise only the first payload is
            // checked, and only a SingleValueUpdater changes the holder.
            if (payloads.isEmpty()) {
                //noinspection unchecked
                final Data item = (Data) dataList.get(position);
                binder.onBindData(baseViewHolder, item, position, dataList.size());
            } else {
                Object obj = payloads.get(0);
                if (obj instanceof BaseAdapter.SingleValueUpdater) {
                    ((BaseAdapter.SingleValueUpdater) obj).onUpdate(baseViewHolder, position);
                }
            }
        }

        // Logged for full and partial binds, but not when no binder matched, since that path
        // returns early.
        Logger.d(TAG, "position = " + position + ",payloads = " + payloads);
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    <Data> BaseViewHolder<Data> createViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerViewItemBinder<Data> dataBinder = binders.get(viewType);
        if (dataBinder == null) {
            // Unknown types, including Integer.MIN_VALUE, get an empty Space instead of an
            // inflated layout.
            return new DummyViewHolder<>(new Space(parent.getContext()));
        }

        // The parent supplies layout params, but the view is not attached, since RecyclerView
        // attaches item views itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(dataBinder.getLayoutResId(), parent, false);
        // A plain BaseViewHolder is made for every binder; onBindView then gets the parent cast to
        // RecyclerView, so the parent must be one.
        BaseViewHolder<Data> holder = new BaseViewHolder<>(itemView);

        //noinspection unchecked
        dataBinder.onBindView((RecyclerView) parent, holder);

        return holder;
    }
}
