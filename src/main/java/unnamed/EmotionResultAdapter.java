/*
 * Shows a list of found emotions as square image cells and reports taps. setEmotions replaces the
 * adapter's own copy of the list and redraws the grid. getView reuses an ImageView cell or makes a
 * new one, loads the emotion's thumbnail into it, and binds a click that passes that emotion to
 * clickListener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alibaba.android.dingtalkim.models.DynamicEmotionObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

import java.util.ArrayList;
import java.util.List;

/** The emotions the search found, one picture a cell; a tap on a cell hands its emotion on. */
public final class EmotionResultAdapter extends BaseAdapter {

    public interface OnEmotionClickListener {
        void onEmotionClick(DynamicEmotionObject emotion);
    }

    /**
     * Read when a cell is tapped, not when it is bound, so it may be set or changed after cells
     * exist; while it is null, taps do nothing.
     */
    public OnEmotionClickListener clickListener;
    private final Context context;
    private final List<DynamicEmotionObject> emotions = new ArrayList<>();

    public EmotionResultAdapter(Context context) {
        this.context = context;
    }

    /**
     * The given list is copied, so later changes to it don't reach the adapter until this is
     * called again; null leaves the grid empty.
     */
    public void setEmotions(List<DynamicEmotionObject> objects) {
        emotions.clear();
        if (objects != null) {
            emotions.addAll(objects);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return emotions.size();
    }

    @Override
    public DynamicEmotionObject getItem(int position) {
        return emotions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an id stays stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view;
        // A recycled cell keeps its size and scale type, so only a new cell needs them set.
        if (convertView instanceof ImageView) {
            view = (ImageView) convertView;
        } else {
            view = new ImageView(context);
            int size = DisplayUtils.dp2px(context, 80.0F);
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        final DynamicEmotionObject emotion = getItem(position);
        ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(view, emotion.thumbUrl, null, 2, false, false, null);
        // The listener is bound again on each call because a reused cell would otherwise still
        // hand on the emotion of its old position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onEmotionClick(emotion);
                }
            }
        });
        return view;
    }
}
