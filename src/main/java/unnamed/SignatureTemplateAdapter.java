/*
 * Row views are built in code by the inner Row class rather than inflated from a layout. getView
 * reuses a view only when its tag is a Row; otherwise it builds a new Row, which also registers
 * another WebView. Each bind picks the display name and the HTML source with fallbacks. It
 * compares the item's id with selectedTemplateId to decide the highlight, and sets a click handler
 * that reports the item.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Signature template list: each row shows the template's name and a WebView with its HTML
 * preview; the row of the selected template id is highlighted. Tapping a row hands its template to
 * {@link #selectListener}. The WebViews are kept in {@link #webViews} so the screen can tear them
 * down when it closes.
 */
public class SignatureTemplateAdapter extends BaseAdapter {

    /** Told which template the user tapped. */
    public interface TemplateSelectListener {
        void onTemplateSelected(SignatureDataHolder templateDo);
    }

    public final Context context;
    /**
     * Grows by one for each Row built, which means each fresh row view the list asks for, not each
     * template.
     */
    public final List<WebView> webViews = new ArrayList<>();
    /**
     * If left null, taps on rows do nothing.
     */
    public TemplateSelectListener selectListener;

    /**
     * Kept by reference, not copied. A null list gives an empty adapter through getCount.
     */
    private final List<SignatureDataHolder> templates;
    /**
     * Starts at -1, so no row is highlighted until setSelectedTemplateId is called, unless a
     * template's id is -1.
     */
    private long selectedTemplateId = -1L;

    public SignatureTemplateAdapter(Context context, List<SignatureDataHolder> templates) {
        this.context = context;
        this.templates = templates;
    }

    public void setSelectedTemplateId(long templateId) {
        this.selectedTemplateId = templateId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return templates == null ? 0 : templates.size();
    }

    @Override
    public SignatureDataHolder getItem(int position) {
        // An out-of-range position returns null instead of throwing; getItemId and getView depend
        // on this.
        return position >= 0 && position < getCount() ? templates.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        SignatureDataHolder item = getItem(position);
        // With no item at that position, the position itself is the id.
        return item == null ? position : item.id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Row row;
        // Any other view, or no view at all, gets a fresh Row, which adds one more entry to
        // webViews.
        if (convertView != null && convertView.getTag() instanceof Row) {
            row = (Row) convertView.getTag();
        } else {
            row = new Row();
            convertView = row.root;
            convertView.setTag(row);
        }
        final SignatureDataHolder item = getItem(position);
        // With no item, the row is returned without binding, so a reused row keeps whatever it
        // showed before.
        if (item == null) {
            return convertView;
        }
        // The match is on id, so a template keeps its highlight when its position in the list
        // changes.
        boolean selected = item.id == selectedTemplateId;
        // Uses templateName when it is non-empty, else name. For example, templateName "" and name
        // "Default" shows "Default".
        row.name.setText(TextUtils.isEmpty(item.templateName) ? item.name : item.templateName);
        // INVISIBLE rather than GONE keeps the check mark's space, so names line up the same
        // whether or not a row is selected.
        row.check.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        row.root.setSelected(selected);
        // templateHtml is used when non-empty, then preview, and a null result loads an empty
        // page. No base URL is passed.
        String html = !TextUtils.isEmpty(item.templateHtml) ? item.templateHtml : item.preview;
        // The preview reloads on every bind, including binds caused only by a change of selection.
        row.preview.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
        row.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onTemplateSelected(item);
                }
            }
        });
        return convertView;
    }

    private final class Row {
        final LinearLayout root;
        final TextView name;
        final TextView check;
        final WebView preview;

        Row() {
            // Converts 12 dp to pixels for the screen's density and uses it as padding on all four
            // sides.
            int pad = ActivityUtils.dip2px(context, 12.0f);
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            LinearLayout header = new LinearLayout(context);
            header.setOrientation(LinearLayout.HORIZONTAL);
            header.setGravity(Gravity.CENTER_VERTICAL);
            name = new TextView(context);
            name.setTextColor(Color.BLACK);
            // Zero width with weight 1 gives the name all the space left of the check mark.
            header.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            check = new TextView(context);
            check.setText("\u2713");
            header.addView(check, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            preview = new WebView(context);
            // Taps go to the row, not into the preview.
            preview.setFocusable(false);
            preview.setClickable(false);
            root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Each preview is registered once, when it is built, even though reused rows later
            // show other templates.
            webViews.add(preview);
        }
    }
}
