/*
 * Keeps one flat row list mixing Header and FolderModel objects, filled by the caller through
 * addFolders or setData, and declares two row kinds. Header rows are bold and disabled. A folder
 * row is enabled unless its id equals selectedFolder's id. Item ids are folder ids for folders and
 * negative numbers based on position for headers.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.alimei.sdk.model.FolderModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Folder list of the "move to" screen: section header rows (system, custom and POP folders)
 * followed by their folders. The folder the mails are in now is shown but can't be picked.
 */
public class FolderAdapter extends BaseAdapter {

    /**
     * These are the values returned by getItemViewType. They must stay below getViewTypeCount,
     * which is 2.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOLDER = 1;

    /** A section title row. */
    public static final class Header {
        public final String title;

        Header(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * Not final because release clears it. getView uses the parent's context instead of this
     * field.
     */
    private Context context;
    /** Rows in order: Header and FolderModel objects. */
    public final List<Object> items = new ArrayList<Object>();
    public final Header systemFolderHeader;
    public final Header customFolderHeader;
    public final Header popFolderHeader;
    /** The folder the mails are in; it is not offered as a target. */
    public FolderModel selectedFolder;

    public FolderAdapter(Context context) {
        this.context = context;
        // The titles are read once here, so a non-null context is required at construction.
        systemFolderHeader = new Header(context.getString(R.string.dt_mail_folder_section_system));
        customFolderHeader = new Header(context.getString(R.string.dt_mail_folder_section_custom));
        popFolderHeader = new Header(context.getString(R.string.dt_mail_folder_section_pop));
    }

    /**
     * Appends without notifying the list. setData(items) or notifyDataSetChanged must follow for
     * the new rows to appear.
     */
    public void addFolders(List<FolderModel> folders) {
        if (folders != null) {
            items.addAll(folders);
        }
    }

    /** Shows the rows; the adapter's own list may be passed back after being filled in place. */
    public void setData(List<?> data) {
        // When items itself is passed, the clear is skipped; clearing would empty the source
        // before it is copied.
        if (data != items) {
            items.clear();
            if (data != null) {
                items.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    public void release() {
        items.clear();
        selectedFolder = null;
        context = null;
        notifyDataSetChanged();
    }

    private boolean isCurrent(FolderModel folder) {
        // Matches on getId() rather than on the object, so another FolderModel instance of the
        // same folder still counts as current.
        return selectedFolder != null && folder != null && selectedFolder.getId() == folder.getId();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position gives null, which getItemViewType treats as a header and
        // isEnabled treats as disabled.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        Object item = getItem(position);
        // Headers get -1 - position: position 0 gives -1 and position 3 gives -4, so no two
        // headers share an id.
        return item instanceof FolderModel ? ((FolderModel) item).getId() : -1 - position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof FolderModel ? TYPE_FOLDER : TYPE_HEADER;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list view ask isEnabled for each row. Without it, headers and
        // the current folder could be clicked.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        Object item = getItem(position);
        // Only folder rows other than the current folder can be picked.
        return item instanceof FolderModel && !isCurrent((FolderModel) item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context ctx = parent.getContext();
        // One view class serves both row kinds, so each branch sets every property again to undo
        // what a reused row of the other kind had.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(ctx);
        float density = ctx.getResources().getDisplayMetrics().density;
        Object item = getItem(position);
        if (item instanceof FolderModel) {
            FolderModel folder = (FolderModel) item;
            // Pixel sizes scale with density. At a density of 2, the 16 padding becomes 32 px and
            // the 8 icon gap becomes 16 px.
            int pad = (int) (16 * density);
            view.setPadding(pad, pad, pad, pad);
            view.setTypeface(null, Typeface.NORMAL);
            view.setText(FolderModelUtils.getDisplayName(ctx, folder));
            int icon = FolderModelUtils.getFolderIconRes(folder.type);
            view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            view.setCompoundDrawablePadding((int) (8 * density));
            // Greys out the current folder. isEnabled separately blocks clicks on it.
            view.setEnabled(!isCurrent(folder));
        } else {
            int padH = (int) (16 * density);
            int padV = (int) (6 * density);
            view.setPadding(padH, padV, padH, padV);
            view.setTypeface(null, Typeface.BOLD);
            // Header rows show toString, which for Header is its title. A null item shows as an
            // empty header row.
            view.setText(item != null ? item.toString() : "");
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            view.setEnabled(false);
        }
        return view;
    }
}
