/*
 * Shows album cover thumbnails as full-width, 80dp-high, center-cropped images loaded through the
 * Doraemon image artifact. A tap reports the whole list and the tapped position to
 * coverSelectListener. Callers set coverList and the listener through the public fields.
 */
package unnamed;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.dingtalk.circle.idl.objects.SNCoverObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

import java.util.ArrayList;
import java.util.List;

/** The grid of album covers to choose from; tapping one hands the list and its position on. */
public class CoverAdapter extends RecyclerView.Adapter<CoverAdapter.CoverHolder> {

    /** Told which cover of the list the user tapped. */
    public interface OnCoverSelectListener {
        void onCoverSelected(List<SNCoverObject> coverList, int position);
    }

    private final Context context;
    public List<SNCoverObject> coverList = new ArrayList<>();
    public OnCoverSelectListener coverSelectListener;

    public CoverAdapter(Context context) {
        this.context = context;
    }

    @Override
    public CoverHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        // 80dp is turned into pixels, so rows keep the same physical height at any screen density.
        int size = DisplayUtils.dp2px(context, 80f);
        image.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new CoverHolder(image);
    }

    @Override
    public void onBindViewHolder(CoverHolder holder, int position) {
        SNCoverObject cover = coverList.get(position);
        ImageView image = (ImageView) holder.itemView;
        // Using the media id as the content description gives each image an accessibility label.
        image.setContentDescription(cover.mediaId);
        ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(image, cover.thumbnailUrl, null);
        image.setOnClickListener(v -> {
            // The position is read when the click happens rather than taken from the bind call, so
            // an insert or removal since binding does not report a stale index. NO_POSITION means
            // the holder is no longer bound.
            int index = holder.getAdapterPosition();
            if (coverSelectListener != null && index != RecyclerView.NO_POSITION) {
                coverSelectListener.onCoverSelected(coverList, index);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return coverList == null ? 0 : coverList.size();
    }

    static final class CoverHolder extends RecyclerView.ViewHolder {
        CoverHolder(ImageView view) {
            super(view);
        }
    }
}
