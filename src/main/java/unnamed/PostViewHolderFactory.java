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
        return new PostViewHolder(LayoutInflater.from(context).inflate(R.layout.item_circle_post, parent, false));
    }
}
