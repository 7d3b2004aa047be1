/*
 * Shows circle posts in a RecyclerView. setPosts replaces or extends the list and redraws it; each
 * row inflates item_circle_post into a PostViewHolder wrapped by CardHolder. Binding hands the
 * post at that position to the card. The layout manager is kept for subclasses.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalk.circle.idl.objects.SNPostObject;

import java.util.ArrayList;
import java.util.List;

/** The post cards of a circle timeline, in the order loaded. */
public class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.CardHolder> {
    protected final LinearLayoutManager layoutManager;
    private final List<SNPostObject> posts = new ArrayList<>();

    public TimelineAdapter(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * With append false the old posts are cleared first; list must not be null, since addAll would
     * throw. notifyDataSetChanged rebinds every row, even when only appending.
     */
    public void setPosts(List<SNPostObject> list, boolean append) {
        if (!append) {
            posts.clear();
        }
        posts.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardHolder(new PostViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle_post, parent, false)));
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        holder.card.bind(posts.get(position));
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    /**
     * Wraps PostViewHolder so the adapter can use it as a RecyclerView.ViewHolder over the same
     * itemView.
     */
    static final class CardHolder extends RecyclerView.ViewHolder {
        final PostViewHolder card;

        CardHolder(PostViewHolder card) {
            super(card.itemView);
            this.card = card;
        }
    }
}
