/*
 * Feeds an expandable list where each signature is one group with exactly one child. The group is
 * a single-choice row with the signature's title and checked state, and the child is a WebView
 * rendering its HTML. Every WebView it creates is kept in webViews so the owning page can destroy
 * it. A tap on a preview reports that signature to the listener. The adapter holds the caller's
 * list itself, not a copy, and reads it by position.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's signatures: a row each (its name, checked when in use) that opens on the
 * signature as it will look in a mail; tapping that preview opens the signature to edit.
 */
public class SignatureAdapter extends BaseExpandableListAdapter {

    public interface OnSignClickListener {
        void onSignSelected(SignatureDataHolder sign);

        void onAddSign();
    }

    public final Context context;
    private final String accountName;
    private final List<SignatureDataHolder> signs;
    private final OnSignClickListener listener;
    /** The previews made so far; the page destroys them when it closes. */
    public final List<WebView> webViews = new ArrayList<>();
    /** The signature opened last. */
    public SignatureDataHolder expandedSign;
    /** When set, leaving the page first switches the account to the org signature (handleExit). */
    public boolean pendingSwitch;

    public SignatureAdapter(Context context, String accountName, List<SignatureDataHolder> signs,
            OnSignClickListener listener) {
        this.context = context;
        this.accountName = accountName;
        this.signs = signs;
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return signs.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each signature has exactly one child, its preview, so getChild returns the same holder
        // as getGroup.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return signs.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return signs.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child both use the signature's id, and hasStableIds declares these ids stable
        // to the list.
        return signs.get(groupPosition).id;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return signs.get(groupPosition).id;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused when given. The cast relies on every group view being the
        // platform single-choice row, which is a CheckedTextView.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        SignatureDataHolder sign = signs.get(groupPosition);
        // Title order: an org signature with an org name shows that name; otherwise the template
        // name is used, then the signature name. Example: a personal signature with templateName
        // "Formal" and name "Me" shows "Formal".
        String title = sign.isCorp() && !TextUtils.isEmpty(sign.orgName) ? sign.orgName
                : !TextUtils.isEmpty(sign.templateName) ? sign.templateName : sign.name;
        row.setText(title);
        row.setChecked(sign.isChecked());
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Only a recycled WebView is reused. Anything else gets a new WebView, which is also
        // recorded in webViews so it can be destroyed later.
        WebView preview = convertView instanceof WebView ? (WebView) convertView : null;
        if (preview == null) {
            preview = new WebView(context);
            webViews.add(preview);
        }
        final SignatureDataHolder sign = signs.get(groupPosition);
        // The rendered preview wins over the raw content. With neither, an empty page loads.
        String html = !TextUtils.isEmpty(sign.preview) ? sign.preview : sign.content;
        preview.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
        // Each bind replaces the click listener, so a reused WebView reports the signature it now
        // shows, not an earlier one.
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSignSelected(sign);
                }
            }
        });
        return preview;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
