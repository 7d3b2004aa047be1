/*
 * Fills a language-picker wheel with CustomLanguagePickerWheelItem rows, reusing convertView when
 * given. Each row shows the item's toString() as the small upper line and, as the larger line, a
 * native-language label chosen by comparing that string with four localized app strings. The
 * height passed to setWheelItemHeight reaches only rows created after the call.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.widgets.views.wheelview.WheelAdapter;
import com.alibaba.android.dingtalkbase.widgets.views.wheelview.WheelConsts;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class CustomLanguagePickerWheelAdapter<T> extends WheelAdapter<T> {
    private static transient IpChange $ipChange;
    /**
     * Context used to create row views; it is the same one given to the superclass.
     */
    private Context itemContext;
    /**
     * Height given to newly created rows; reused rows keep the height they were created with.
     */
    private int itemHeight = WheelConsts.DEFAULT_WHEEL_ITEM_HEIGHT;

    public CustomLanguagePickerWheelAdapter(Context context) {
        super(context);
        this.itemContext = context;
    }

    /**
     * Matches the name against the app's localized strings for the four language keys, in order,
     * and returns a fixed label. For example, a name equal to the dt_common_translate_en_US string
     * gives "English(en)". Any other name gives null, which leaves the description line without
     * text.
     */
    private String translateLanguageName(String languageName) {
        if (AndroidInstantRuntime.support($ipChange, "62454")) {
            return (String) $ipChange.ipc$dispatch("62454", new Object[]{this, languageName});
        } else if (DingtalkBase.getInstance().getApplication().getString(R.string.dt_common_translate_zh_CN).equals(languageName)) {
            return "简体中文(cn)";
        } else {
            if (DingtalkBase.getInstance().getApplication().getString(R.string.dt_common_translate_en_US).equals(languageName)) {
                return "English(en)";
            }
            if (DingtalkBase.getInstance().getApplication().getString(R.string.dt_common_translate_es_ES).equals(languageName)) {
                return "Español(es)";
            }
            if (DingtalkBase.getInstance().getApplication().getString(R.string.dt_common_translate_ru_RU).equals(languageName)) {
                return "русский(ru)";
            }
            return null;
        }
    }

    @Override // com.alibaba.android.dingtalkbase.widgets.views.wheelview.WheelAdapter
    protected View bindView(int position, View convertView) {
        if (AndroidInstantRuntime.support($ipChange, "62442")) {
            return (View) $ipChange.ipc$dispatch("62442", new Object[]{this, Integer.valueOf(position), convertView});
        }
        // A new row gets MATCH_PARENT width and the current itemHeight; a reused row is cast back
        // and refilled.
        if (convertView == null) {
            convertView = new CustomLanguagePickerWheelItem(this.itemContext);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, this.itemHeight));
        }
        CustomLanguagePickerWheelItem itemView = (CustomLanguagePickerWheelItem) convertView;
        T itemData = getItem(position);
        // A null item yields a null view, even when a row was just created for it.
        if (itemData == null) {
            return null;
        }
        itemView.setText(itemData.toString());
        itemView.setTextDes(translateLanguageName(itemData.toString()));

        return convertView;
    }

    @Override
    public WheelAdapter setWheelItemHeight(int wheelItemHeight) {
        if (AndroidInstantRuntime.support($ipChange, "62457")) {
            return (WheelAdapter) $ipChange.ipc$dispatch("62457", new Object[]{this, Integer.valueOf(wheelItemHeight)});
        } else if (this.itemHeight != wheelItemHeight) {
            this.itemHeight = wheelItemHeight;
        }
        return super.setWheelItemHeight(wheelItemHeight);
    }
}
