/*
 * One list of conversations backs the ListView and keeps one entry per id. setConversations
 * appends only ids not yet present, remove drops each entry with the given id, and both then call
 * notifyDataSetChanged so the rows are drawn again. Each row uses the platform simple_list_item_1
 * layout and shows the title in text1.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations a live is linked to, one row each with the conversation's title. Conversations
 * given again are kept once (by id), in the order they first came.
 */
public final class LinkedConversationAdapter extends BaseAdapter {
    private final Context context;
    private final List<Conversation> conversations = new ArrayList<>();

    public LinkedConversationAdapter(Context context) {
        this.context = context;
    }

    /** Adds the conversations not listed yet. */
    public void setConversations(List<Conversation> list) {
        if (list != null) {
            // ids is a new list, and each added id is put into it as well. That also keeps out
            // repeats inside the same input: [A, B, A] on an empty adapter adds A, then B, and
            // skips the second A.
            List<String> ids = getConversationIds();
            for (Conversation c : list) {
                // Null entries are skipped.
                if (c != null && !ids.contains(c.conversationId())) {
                    conversations.add(c);
                    ids.add(c.conversationId());
                }
            }
        }
        // This runs even for a null list, which then only refreshes the view.
        notifyDataSetChanged();
    }

    public void remove(Conversation conversation) {
        // The loop walks backwards so that removing index i does not shift entries still to be
        // checked. conversation must not be null.
        for (int i = conversations.size() - 1; i >= 0; i--) {
            if (conversations.get(i).conversationId().equals(conversation.conversationId())) {
                conversations.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    public ArrayList<String> getConversationIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (Conversation c : conversations) {
            ids.add(c.conversationId());
        }
        return ids;
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Conversation getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when an entry before it is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused convertView must come from the same layout, so that text1 is found.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).title());
        return view;
    }
}
