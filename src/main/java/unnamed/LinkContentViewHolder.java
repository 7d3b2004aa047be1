package unnamed;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.circle.idl.objects.SNLinkContentObject;

/** The preview of a shared link in a circle post: its title, or its address when it has none. */
public class LinkContentViewHolder {

    private final View itemView;
    private final View.OnClickListener clickListener;

    public LinkContentViewHolder(View itemView, View.OnClickListener clickListener) {
        this.itemView = itemView;
        this.clickListener = clickListener;
    }

    public void bind(SNLinkContentObject link) {
        TextView title = (TextView) itemView.findViewById(R.id.circle_link_title);
        if (title != null && link != null) {
            title.setText(link.title != null && !link.title.isEmpty() ? link.title : link.url);
        }
        itemView.setOnClickListener(clickListener);
    }
}
