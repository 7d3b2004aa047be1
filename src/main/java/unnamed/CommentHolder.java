package unnamed;

import android.widget.TextView;

/** The views of one comment row of the ding detail page; the name view's tag holds the sender's own name. */
public class CommentHolder {
    public TextView nameView;
}
