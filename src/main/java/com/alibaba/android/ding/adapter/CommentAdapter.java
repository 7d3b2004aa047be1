/*
 * Keeps two comment lists for a ding's detail and draws whichever one currentType selects, using
 * rows built in code. The page fills the lists in three ways: appendComments for loaded pages,
 * updateComment for a single new or edited comment, and removeComment for deletions. Sender and
 * receiver names come from a uid-to-name cache. updateUserProfiles fills that cache ahead of time,
 * and nameOf fills it lazily from the contact service. The unread highlight follows the public
 * count field, which the page can lower or set to zero.
 */
package com.alibaba.android.ding.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.ding.base.objects.CommentObject;
import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.CommentHolder;
import unnamed.DateFormatter;
import unnamed.VoicePlayController;

/**
 * Comments under a ding's detail, oldest first, in two lists: all comments (with system notes)
 * and user comments only; {@link #currentType} picks the one shown. Each row shows the sender's
 * name, the reply target, the time and the text. The first {@link #count} rows from the end
 * are marked unread until the page clears the count.
 */
public class CommentAdapter extends BaseAdapter {
    public enum TYPE {
        ALL_COMMENT, USER_COMMENT
    }

    public TYPE currentType = TYPE.ALL_COMMENT;
    public final List<CommentObject> allComments = new ArrayList<>();
    public final List<CommentObject> userComments = new ArrayList<>();
    public final ListView listView;
    public VoicePlayController voicePlayListener;
    /**
     * Number of newest rows drawn as unread. Zero or less turns the highlight off.
     */
    public int count;

    private final Context context;
    private final ObjectDing ding;
    /**
     * Cache from uid to display name, filled by updateUserProfiles and nameOf. Nothing in this
     * class removes entries.
     */
    private final Map<Long, String> names = new HashMap<>();

    public CommentAdapter(Context context, ObjectDing ding, ListView listView, int unreadCount) {
        this.context = context;
        this.ding = ding;
        this.listView = listView;
        this.count = unreadCount;
    }

    private List<CommentObject> current() {
        return currentType == TYPE.ALL_COMMENT ? allComments : userComments;
    }

    /**
     * Any type other than USER_COMMENT, null included, maps to the all-comments list.
     */
    private List<CommentObject> listOf(TYPE type) {
        return type == TYPE.USER_COMMENT ? userComments : allComments;
    }

    @Override
    public int getCount() {
        return current().size();
    }

    @Override
    public Object getItem(int position) {
        List<CommentObject> list = current();
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        Object item = getItem(position);
        // An out-of-range position has no comment, so the position itself serves as the id.
        return item instanceof CommentObject ? ((CommentObject) item).commentId : position;
    }

    /** Remembers the display names of these users for the rows. */
    public void updateUserProfiles(Collection<UserProfileObject> profiles) {
        if (profiles == null) {
            return;
        }
        for (UserProfileObject profile : profiles) {
            if (profile != null) {
                // A later profile for the same uid overwrites the cached name, so renamed users
                // show their new name on the next redraw.
                names.put(profile.uid, ContactInterface.getInstance().getDisplayName(profile));
            }
        }
    }

    /** Replaces the comment with the same id, or adds it in time order. */
    public void updateComment(CommentObject comment, TYPE type) {
        if (comment == null) {
            return;
        }
        List<CommentObject> list = listOf(type);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).commentId == comment.commentId) {
                list.set(i, comment);
                notifyDataSetChanged();
                return;
            }
        }
        // Walks back past every comment created later, so equal times go after existing ones.
        // Example: times [10, 20, 30] and a new 20 stop at index 2, giving [10, 20, 20(new), 30].
        int index = list.size();
        while (index > 0 && list.get(index - 1).createAt > comment.createAt) {
            index--;
        }
        list.add(index, comment);
        notifyDataSetChanged();
    }

    public void removeComment(long dingId, long commentId) {
        // The non-short-circuit OR makes sure both lists are scanned even when the first one
        // already had a match.
        boolean removed = remove(allComments, dingId, commentId) | remove(userComments, dingId, commentId);
        if (removed) {
            notifyDataSetChanged();
        }
    }

    private static boolean remove(List<CommentObject> list, long dingId, long commentId) {
        boolean removed = false;
        for (Iterator<CommentObject> it = list.iterator(); it.hasNext(); ) {
            CommentObject comment = it.next();
            // A dingId of zero or less matches the comment id in any ding.
            if (comment.commentId == commentId && (dingId <= 0L || comment.dingId == dingId)) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    /** Adds a page of newer comments at the end, skipping those already shown. */
    public void appendComments(List<CommentObject> data, TYPE type) {
        if (data == null || data.isEmpty()) {
            return;
        }
        List<CommentObject> list = listOf(type);
        for (CommentObject comment : data) {
            if (comment == null) {
                continue;
            }
            boolean known = false;
            // The check also covers comments added earlier in this same batch, so duplicates
            // inside data are skipped too.
            for (CommentObject old : list) {
                if (old.commentId == comment.commentId) {
                    known = true;
                    break;
                }
            }
            if (!known) {
                // Appends at the end without sorting, so each page must hold only comments newer
                // than those already listed.
                list.add(comment);
            }
        }
        // A page loaded into the hidden list does not redraw. The filter switch calls
        // notifyDataSetChanged when that list is shown.
        if (type == currentType) {
            notifyDataSetChanged();
        }
    }

    private String nameOf(long uid) {
        String name = names.get(uid);
        if (name == null) {
            UserProfileObject profile = ContactInterface.getInstance().getUserProfile(uid);
            if (profile != null) {
                name = ContactInterface.getInstance().getDisplayName(profile);
                names.put(uid, name);
            }
        }
        // When no profile is found, the uid is shown as text and is not cached, so the lookup is
        // tried again on the next draw.
        return name != null ? name : String.valueOf(uid);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowViews row;
        // A recycled view is reused only if its tag holds RowViews. Any other view gets a fresh
        // row.
        if (convertView == null || !(convertView.getTag() instanceof RowViews)) {
            row = new RowViews(context);
            convertView = row.root;
            convertView.setTag(row);
        } else {
            row = (RowViews) convertView.getTag();
        }
        CommentObject comment = (CommentObject) getItem(position);
        if (comment == null) {
            return convertView;
        }
        boolean system = comment.commentType == CommentObject.COMMENT_TYPE.SYSTEM;
        String header = system ? "" : nameOf(comment.senderUid);
        // Appends the first receiver as "sender > receiver" when it is a positive uid. Any further
        // receivers are not shown.
        if (!system && comment.receiverUids != null && comment.receiverUids.length > 0 && comment.receiverUids[0] > 0L) {
            header = header + " > " + nameOf(comment.receiverUids[0]);
        }
        row.name.setText(header);
        // The tag holds the sender's name alone, without the reply target. System notes get null.
        row.name.setTag(system ? null : nameOf(comment.senderUid));
        row.name.setVisibility(system ? View.GONE : View.VISIBLE);
        row.time.setText(comment.createAt > 0L ? DateFormatter.formatDate(comment.createAt) : "");
        row.content.setText(comment.getText() != null ? comment.getText() : "");
        row.content.setTextColor(system ? Color.GRAY : Color.BLACK);
        // Highlights the last count rows. Example: with 10 rows and count 3, positions 7, 8 and 9
        // are unread.
        boolean unread = count > 0 && position >= getCount() - count;
        row.root.setBackgroundColor(unread ? 0xFFFFF8E1 : Color.TRANSPARENT);
        return convertView;
    }

    private static final class RowViews extends CommentHolder {
        final LinearLayout root;
        final TextView name;
        final TextView time;
        final TextView content;

        RowViews(Context context) {
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            // 12dp converted to pixels for the sides. Top and bottom use half of it, rounded down
            // by integer division.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.getResources().getDisplayMetrics());
            root.setPadding(padding, padding / 2, padding, padding / 2);
            name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
            // Hands the name view to the CommentHolder base field.
            nameView = name;
            time = new TextView(context);
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
            time.setTextColor(Color.GRAY);
            content = new TextView(context);
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            root.addView(name);
            root.addView(content);
            root.addView(time);
        }
    }
}
