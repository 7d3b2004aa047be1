/*
 * Binds a page of shielded posts to RecyclerView rows. A tap on a row's unshield button is
 * forwarded to operationListener with that row's post. setData replaces the whole list, and
 * getLastCreateAt reads the last post's createAt as the paging cursor.
 */
package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalk.circle.idl.objects.SNPostObject;
import com.alibaba.android.dingtalk.circle.shield.ShieldPresenter;

import java.util.ArrayList;
import java.util.List;

/** Rows of the shielded posts: the author, the text, and a button that shows the post again. */
public class ShieldAdapter extends RecyclerView.Adapter<ShieldAdapter.ShieldHolder> {
    private final LinearLayoutManager layoutManager;
    private final long currentUid;
    /**
     * This is the adapter's own list. setData copies the caller's elements into it, so later
     * changes to the caller's list do not show here.
     */
    private final List<SNPostObject> posts = new ArrayList<>();
    /**
     * It is read at tap time, not at bind time, so it may be set after rows are bound. While it is
     * null, a tap does nothing.
     */
    public ShieldPresenter.ShieldOperation.Listener operationListener;

    public ShieldAdapter(LinearLayoutManager layoutManager, long currentUid) {
        this.layoutManager = layoutManager;
        this.currentUid = currentUid;
    }

    public void setData(List<SNPostObject> data) {
        posts.clear();
        if (data != null) {
            posts.addAll(data);
        }
    }

    /** The creation time of the last post listed, the cursor of the next page; -1 when none. */
    public long getLastCreateAt() {
        // Example: for posts with createAt 500, 400 and 300 in that order this returns 300.
        return posts.isEmpty() ? -1L : posts.get(posts.size() - 1).createAt;
    }

    @Override
    public ShieldHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShieldHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle_shield, parent, false));
    }

    @Override
    public void onBindViewHolder(ShieldHolder holder, int position) {
        final SNPostObject post = posts.get(position);
        // A missing author or missing content leaves that text empty instead of throwing.
        holder.author.setText(post.author == null ? null : post.author.nick);
        holder.content.setText(post.content == null ? null : post.content.text);
        // The lambda captures this position's post. Each bind gives a recycled holder a new
        // listener, so a tap reports the post currently shown.
        holder.unshield.setOnClickListener(v -> {
            if (operationListener != null) {
                operationListener.onRemove(post);
            }
        });
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    static final class ShieldHolder extends RecyclerView.ViewHolder {
        final TextView author;
        final TextView content;
        final View unshield;

        ShieldHolder(View view) {
            super(view);
            author = view.findViewById(R.id.tv_author);
            content = view.findViewById(R.id.tv_content);
            unshield = view.findViewById(R.id.btn_unshield);
        }
    }
}
