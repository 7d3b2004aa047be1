package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the buttons of a web layout's bar: one per id, raising the layer event of its id when
 * tapped.
 */
public class LayerViewFactory {

    protected LayerViewFactory() {
    }

    /** The buttons, or null when there are no ids. */
    public static List<View> createViews(Context context, int[] viewIds, final LayerEventListener listener) {
        if (viewIds == null) {
            return null;
        }
        List<View> views = new ArrayList<>(viewIds.length);
        for (final int id : viewIds) {
            TextView button = new TextView(context);
            button.setId(id);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLayerEvent(id, null, null);
                    }
                }
            });
            views.add(button);
        }
        return views;
    }
}
