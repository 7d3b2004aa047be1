package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.android.dingtalk.circle.idl.objects.SNPostObject;

/** Makes the card a post is shown in. */
public class PostViewHolderFactory {

    public PostViewHolder create(Context context, ViewGroup parent, SNPostObject post) {
        if (context == null || post == null) {
            return null;
        }
        PostViewHolder holder = new PostViewHolder(LayoutInflater.from(context).inflate(R.layout.item_circle_post, parent, false));
        holder.isDetail = isDetailMode();
        return holder;
    }

    /** True when the cards are made for a post's own page. */
    protected boolean isDetailMode() {
        return false;
    }
}
