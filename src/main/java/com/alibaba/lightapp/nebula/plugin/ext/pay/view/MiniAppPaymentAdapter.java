/*
 * Binds a list of MiniAppPayment entries into rows that show an icon, a title, an optional
 * subtitle and a selection mark, and holds the selected payment type as its only mutable state. A
 * row is marked when its type equals that value. Tapping a row's mark switches the selection to
 * that row's type, redraws every row and reports the click to MiniAppPayTracker.
 * MiniAppPayInitView reads the value back through getSelectPayment when its pay button is tapped.
 */
package com.alibaba.lightapp.nebula.plugin.ext.pay.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.lightapp.nebula.plugin.ext.pay.stat.MiniAppPayTracker;
import com.alibaba.lightapp.nebula.plugin.jsapiinvoke.pay.MiniAppPayment;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.adapter.ArrayListAdapter;

public class MiniAppPaymentAdapter extends ArrayListAdapter<MiniAppPayment> {

    /**
     * Must not be null while rows are drawn, since equals is called on it. A payment whose type is
     * null never shows as selected.
     */
    private String selectedType;

    public MiniAppPaymentAdapter(Context context, @NonNull String selectedType) {
        super(context);
        this.selectedType = selectedType;
    }

    public String getSelectPayment() {
        return selectedType;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder2 holder;
        View itemView;
        // A holder is created and stored as a tag only for a newly inflated row, and a recycled
        // row reuses the holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder2();
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_payment_layout, parent, false);
            holder.iconView = (ImageView) itemView.findViewById(R.id.pay_item_icon);
            holder.titleView = (TextView) itemView.findViewById(R.id.pay_item_title);
            holder.descView = (TextView) itemView.findViewById(R.id.pay_item_desc);
            holder.selectView = (ImageView) itemView.findViewById(R.id.pay_select_iv);
            TypefaceManager.setTextViewDefaultFont(holder.titleView);
            TypefaceManager.setTextViewDefaultFont(holder.descView);

            itemView.setTag(holder);
        }
        else {
            itemView = convertView;
            holder = (ViewHolder2) itemView.getTag();
        }

        final MiniAppPayment payment = mList.get(position);
        holder.titleView.setText(payment.title);
        // Both branches set visibility because a recycled row may still carry the state of the
        // payment it showed before.
        if (TextUtils.isEmpty(payment.sub_title)) {
            holder.descView.setVisibility(View.GONE);
        }
        else {
            holder.descView.setVisibility(View.VISIBLE);
            holder.descView.setText(payment.sub_title);
        }

        if (selectedType.equals(payment.type)) {
            holder.selectView.setImageResource(R.drawable.ic_pay_selected);
        } else {
            holder.selectView.setImageResource(R.drawable.ic_pay_select_normal);
        }

        ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(holder.iconView,
                payment.icon_url,
                0,
                null,
                null,
                null);

        // The listener is set again on every bind, so it captures this position's payment and not
        // the one a recycled row showed earlier.
        holder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with selectedType "A", tapping row "B" stores "B" and redraws, so A
                // shows the normal mark and B the selected one, and then tracks "B". Tapping B
                // again, or tapping a row whose type is null, does nothing.
                if (payment.type != null && !selectedType.equals(payment.type)) {
                    selectedType = payment.type;
                    notifyDataSetChanged();
                    MiniAppPayTracker.trackPaymentClick(selectedType);
                }
            }
        });
        return itemView;
    }

    private static class ViewHolder2 {
        public TextView titleView;
        public TextView descView;
        public ImageView iconView;
        public ImageView selectView;
    }
}
