package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The rows of a drive object's comments: the author's name over the comment text. */
public class CommentListAdapter extends BaseAdapter {

    private final Context context;
    private List<CommentContentModel> data = new ArrayList<>();

    public CommentListAdapter(Context context) {
        this.context = context;
    }

    public CommentListAdapter(Context context, List<CommentContentModel> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<CommentContentModel> list) {
        data = list == null ? new ArrayList<CommentContentModel>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public List<CommentContentModel> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        CommentContentModel comment = data.get(position);
        view.setText((comment.authorName == null ? "" : comment.authorName) + "\n" + comment.content);
        return view;
    }
}
