package unnamed;

import android.content.Context;

/**
 * The rows of the video conference's member list panel: one a member, as the sub windows show
 * them; isHost tells whether the user steers the conference.
 */
public class MemberListAdapter extends SubWindowAdapter {

    public boolean isHost;

    public MemberListAdapter(Context context) {
        super(context);
    }

    public void clearData() {
        clearList();
    }
}
