// Stand-in for the StickyGridHeaders library (com.tonicartos.widget.stickygridheaders): the
// adapter contract of a grid whose items are grouped under headers.
package com.tonicartos.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A list adapter whose items come in sections, each shown under a header view.
 */
public interface StickyGridHeadersBaseAdapter extends ListAdapter {

    /** Number of items under the given header. */
    int getCountForHeader(int header);

    /** Number of headers (sections). */
    int getNumHeaders();

    /** The view of the given header. */
    View getHeaderView(int header, View convertView, ViewGroup parent);
}
