/*
 * A TimelineAdapter on the given layout manager that also carries the uid of the user whose posts
 * it shows, fixed when it is built.
 */
package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;

/** The timeline of one user's posts. */
public class UserTimelineAdapter extends TimelineAdapter {
    public final long userId;

    public UserTimelineAdapter(LinearLayoutManager layoutManager, long userId) {
        super(layoutManager);
        this.userId = userId;
    }
}
