/*
 * Shows notices in a RecyclerView, one two-line row per notice with the sender's nick above the
 * content. setNotices replaces the whole list. When the last row is bound while hasMore is set,
 * the load-more listener is called, and loadAskedAt keeps it from being called again until the
 * list size changes.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalk.circle.idl.objects.SNNoticeObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the circle notices: who sent each and what it says. When the last row shows and there is
 * more, the load-more listener is asked once for the next page.
 */
public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeHolder> {
    private final Context context;
    private final List<SNNoticeObject> notices = new ArrayList<>();
    public boolean hasMore;
    public OnLoadMoreListener onLoadMoreListener;
    /**
     * List size at the last load-more request. It starts at -1 so the first request is never
     * blocked. For example, with 20 notices, binding row 19 sets it to 20, and binding row 19
     * again does nothing until a new page changes the size.
     */
    private int loadAskedAt = -1;

    public NoticeAdapter(Context context) {
        this.context = context;
    }

    public void setNotices(List<SNNoticeObject> list) {
        notices.clear();
        if (list != null) {
            notices.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public NoticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoticeHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(NoticeHolder holder, int position) {
        SNNoticeObject notice = notices.get(position);
        // A null notice or a null sender clears the text instead of throwing.
        holder.sender.setText(notice == null || notice.sender == null ? null : notice.sender.nick);
        holder.content.setText(notice == null ? null : notice.content);
        if (hasMore && position == notices.size() - 1 && loadAskedAt != notices.size() && onLoadMoreListener != null) {
            loadAskedAt = notices.size();
            onLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    static final class NoticeHolder extends RecyclerView.ViewHolder {
        final TextView sender;
        final TextView content;

        NoticeHolder(View view) {
            super(view);
            sender = view.findViewById(android.R.id.text1);
            content = view.findViewById(android.R.id.text2);
        }
    }
}
