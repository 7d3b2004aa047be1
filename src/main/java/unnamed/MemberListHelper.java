/*
 * Builds the video conference's member panel in code: a row of host actions holding the mute-all
 * text, above a RecyclerView of members. The panel is added to the given view only when that view
 * is a ViewGroup. The adapter's rows are the conference presenter's windows. notifyChanged reads
 * them again on every change before telling the adapter which range moved.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;

/**
 * The member list panel of the video conference: the host's actions (mute everyone) above the
 * members, read from the conference's presenter each time the panel changes.
 */
public final class MemberListHelper {

    public final VideoConfContract.Presenter presenter;
    public final MemberListAdapter adapter;
    public final View hostActionView;
    public final TextView muteAllText;
    public boolean isHost;

    public MemberListHelper(VideoConfContract.View view, View panel) {
        // The presenter is read once here; if the view has none yet, notifyChanged does nothing
        // for the helper's whole life.
        this.presenter = view.getPresenter();
        LinearLayout content = new LinearLayout(view.getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout hostActions = new LinearLayout(view.getActivity());
        this.muteAllText = new TextView(view.getActivity());
        hostActions.addView(muteAllText);
        this.hostActionView = hostActions;
        content.addView(hostActions);
        RecyclerView members = new RecyclerView(view.getActivity());
        members.setLayoutManager(new LinearLayoutManager(view.getActivity()));
        this.adapter = new MemberListAdapter(view.getActivity());
        members.setAdapter(adapter);
        content.addView(members, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A panel that is not a ViewGroup gets nothing, and the built content stays unattached.
        if (panel instanceof ViewGroup) {
            ((ViewGroup) panel).addView(content);
        }
    }

    /** The members from start (count of them) changed by action: the rows are read again. */
    public void notifyChanged(VoipConfContract.ConfAction action, int start, int count) {
        if (presenter == null) {
            return;
        }
        // The window list is set before the notify call, so the adapter's count already reflects
        // the change.
        adapter.setWindowObjects(presenter.getWindowObjects());
        // Adding a member inserts the range, kicking one removes it, and any other action redraws
        // the range in place.
        if (action == VoipConfContract.ConfAction.ACTION_ADD_MEM) {
            adapter.notifyItemRangeInserted(start, count);
        } else if (action == VoipConfContract.ConfAction.ACTION_KICK_MEM) {
            adapter.notifyItemRangeRemoved(start, count);
        } else {
            adapter.notifyItemRangeChanged(start, count);
        }
    }
}
