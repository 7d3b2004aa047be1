/*
 * Stand-in for the AntUI library's action sheet (the maker's UI SDK; not served): a dialog with a
 * title and one row per item; choosing a row tells the item listener its position.
 */
package com.alipay.mobile.antui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.mobile.antui.iconfont.model.MessagePopItem;

import java.util.ArrayList;
import java.util.List;

public class AUActionSheet extends Dialog {

    public AUActionSheet(Context context, String title, String message, List<MessagePopItem> items,
            AdapterView.OnItemClickListener itemListener, String cancelText, View.OnClickListener cancelListener) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            content.addView(titleView);
        }
        List<String> titles = new ArrayList<>(items.size());
        for (MessagePopItem item : items) {
            titles.add(item.title);
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(itemListener);
        content.addView(list);
        setContentView(content);
    }
}
