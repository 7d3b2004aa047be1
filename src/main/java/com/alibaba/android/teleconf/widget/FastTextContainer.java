/*
 * Builds a ListView of quick reply texts and hands the view and its data to a caller. The texts
 * come from the quickTextList array in the JSON that AguaEntry returns for the config key, or from
 * five string resources when that yields nothing. Loading runs before setupListView because the
 * adapter is given the same quickTexts list. The caller places the view from getFastTextListView
 * and wires clicks through setOnItemClickListener.
 */
package com.alibaba.android.teleconf.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.adapters.ArrayListAdapter;
import com.alibaba.android.teleconf.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FastTextContainer {

    /**
     * Fallback texts, used in this order when the configured list is missing, empty or unreadable.
     */
    private static int[] commentTextIds = {
            R.string.st_fast_msg_conference_comment_can_hear,
            R.string.st_fast_msg_conference_comment_good,
            R.string.st_fast_msg_conference_comment_can_receive,
            R.string.st_fast_msg_conference_comment_try_again,
            R.string.st_fast_msg_conference_comment_if_hear};

    private Activity activity;
    private ListView listView;
    private AdapterView.OnItemClickListener itemClickListener;
    private List<String> quickTexts;

    public FastTextContainer(Activity act) {
        activity = act;
        listView = new ListView(act);
        loadQuickTexts();
        setupListView();
    }

    private void loadQuickTexts() {
        quickTexts = new ArrayList<String>();

        JSONObject jo = AguaEntry.getInstance().getValue("video_conf_comment_quick_action_config", JSONObject.class);

        if (jo != null) {
            // A missing quickTextList key makes getJSONArray throw, which lands in the catch and
            // so leads to the defaults.
            try {
                JSONArray ja = jo.getJSONArray("quickTextList");
                if (ja != null && ja.length() > 0) {
                    for(int i = 0; i < ja.length(); i++) {
                        quickTexts.add(ja.getString(i));
                    }
                }
            } catch (Exception e) {
                // Drops any entries added before the failure, so a partly read array is never
                // shown.
                quickTexts.clear();
                e.printStackTrace();
                LogUtil.logE("comment_list", "quick test json parse exception");
            }

        }

        // Covers a null config, an empty array and a parse failure alike.
        if (quickTexts.size() == 0) {
            for(int textId : commentTextIds) {
                quickTexts.add(activity.getResources().getString(textId));
            }
        }
    }

    private void setupListView() {

        final ArrayListAdapter<String> adapter = new ArrayListAdapter<String>(activity) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View rtv = convertView;
                ViewHolder1 vh1 = null;
                // Rows are inflated once. Reused rows find their TextView through the tag, so
                // findViewById and font setup run only for new rows.
                if (rtv == null) {
                    LayoutInflater inflater = mContext.getLayoutInflater();
                    rtv = inflater.inflate(R.layout.layout_comment_fast_text_item, null);
                    vh1 = new ViewHolder1();
                    vh1.textView = (TextView) rtv.findViewById(R.id.tv_comment_fast_text);
                    TypefaceManager.setTextViewDefaultFont(vh1.textView);
                    rtv.setTag(vh1);
                } else {
                    vh1 = (ViewHolder1)rtv.getTag();
                }

                if (quickTexts != null) {
                    // position indexes quickTexts directly, so the rows follow the list's order.
                    vh1.textView.setText(quickTexts.get(position));
                }

                return rtv;
            }
        };


        listView.setDividerHeight(0);
        // The adapter is given quickTexts itself, the list that clear() and getFastTextListData()
        // work on.
        adapter.setList(quickTexts);
        listView.setAdapter(adapter);
    }

    class ViewHolder1 {
        TextView textView;
    }

    /**
     * Empties the list in place; no adapter notification is made here.
     */
    public void clear() {
        if (quickTexts != null) {
            quickTexts.clear();
        }
    }

    public List<String> getFastTextListData() {
        return quickTexts;
    }

    public View getFastTextListView() {
        return listView;
    }

    /**
     * listView is created in the constructor, so the listener takes effect at once; it is also
     * kept in itemClickListener.
     */
    public void  setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
        if (listView != null) {
            listView.setOnItemClickListener(itemClickListener);
        }
    }
}
