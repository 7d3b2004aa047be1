/*
 * Shows a list of PartyOrg entries in a RecyclerView, one fixed-height row for each entry with its
 * name and an auth badge. onCreateViewHolder inflates choose_party_item and wraps it in a
 * PartyViewHolder. onBindViewHolder fills that row from the list at the given position and, if a
 * listener has been set, reports taps by position through OnItemClickListener. The list is stored
 * by reference, so changes the caller makes to it show up only after the adapter is notified in
 * the usual RecyclerView way.
 */
package com.alibaba.android.user.xuexi.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.utils.Logger;
import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.alibaba.android.user.R;
import com.alibaba.android.user.xuexi.model.PartyOrg;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.selrovel.photokit.utils.AndTools;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

import java.util.List;

public class PartyAdapter extends RecyclerView.Adapter {
    private static transient IpChange $ipChange;
    private static final String TAG = "PartyAdapter";
    /**
     * This is the caller's list, not a copy, and getItemCount reads its size directly, so the list
     * must be non-null.
     */
    private List<PartyOrg> parties;
    /**
     * Read at bind time, so a listener set after some rows are bound reaches only the rows bound
     * after that.
     */
    private OnItemClickListener itemClickListener;

    static class PartyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public View rootView;
        private final TextView authStatusView;

        /**
         * Overwritten with the adapter position on every bind.
         */
        public int position;

        public PartyViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_party_name);
            rootView = itemView.findViewById(R.id.rv_choose_party_item);
            authStatusView = itemView.findViewById(R.id.tv_auth_status);
        }
    }

    public PartyAdapter(List<PartyOrg> parties) {
        this.parties = parties;
    }

    @Override
    public int getItemCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81087")) {
            return (Integer) ipChange.ipc$dispatch("81087", new Object[]{this});
        }
        return parties.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81089")) {
            ipChange.ipc$dispatch("81089", new Object[]{this, viewHolder, new Integer(i)});
            return;
        }

        Logger.d(TAG, "onBindViewHolder, i: " + i + ", viewHolder: " + viewHolder);
        PartyViewHolder myHolder = (PartyViewHolder) viewHolder;

        //条目高度固定为 56dp
        ViewGroup.LayoutParams params = myHolder.itemView.getLayoutParams();
        // Fixes every row at 56dp whatever the layout asks for. Without this, the WRAP_CONTENT
        // height set in onCreateViewHolder would apply.
        params.height = AndTools.dp2px(Doraemon.getContext(), 56);
        myHolder.itemView.setLayoutParams(params);

        myHolder.position = i;
        Context context = myHolder.nameView.getContext();
        // Leaves 110dp of the screen width for the rest of the row. For example, on a 1080px-wide
        // screen where 110dp is 330px, names are capped at 750px.
        int maxWidth = AndTools.getScreenWidth(context) - AndTools.dp2px(context, 110);
        myHolder.nameView.setMaxWidth(maxWidth);

        PartyOrg party = parties.get(i);
        myHolder.nameView.setText(party.getOrgIdName());
        if (party.isAuth()) {
            myHolder.authStatusView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so rows with and without the
            // badge line up the same way.
            myHolder.authStatusView.setVisibility(View.INVISIBLE);
        }
        myHolder.authStatusView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        // With no listener, no click handler is installed. A recycled view then keeps any handler
        // set on it at an earlier bind.
        if (itemClickListener != null) {
            myHolder.itemView.setOnClickListener(new SelfThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View v) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "81085")) {
                        ipChange.ipc$dispatch("81085", new Object[]{this, v});
                        return;
                    }

                    // i is the position captured when the row was bound; it is not read again when
                    // the click happens.
                    itemClickListener.onItemClick(i);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81090")) {
            return (RecyclerView.ViewHolder) ipChange.ipc$dispatch("81090", new Object[]{this, parent, new Integer(i)});
        }
        Logger.d(TAG, "onCreateViewHolder, i: " + i);
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.choose_party_item,
                parent,
                false
        );
        // Replaces the inflated layout params so rows fill the parent's width. The height given
        // here is later set to 56dp in onBindViewHolder.
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));

        PartyViewHolder myHolder = new PartyViewHolder(view);
        return myHolder;
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Takes effect only on rows bound after this call.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81091")) {
            ipChange.ipc$dispatch("81091", new Object[]{this, listener});
            return;
        }
        this.itemClickListener = listener;
    }
}
