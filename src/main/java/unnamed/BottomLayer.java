package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The bottom bar of a web layout. A layer event names a button by its id: the bar handles it by
 * tapping that button, when it holds it.
 */
public class BottomLayer extends LinearLayout implements LayerEventListener {

    public BottomLayer(Context context) {
        super(context);
    }

    @Override
    public boolean onLayerEvent(int event, BridgeParams param, BridgeParams ret) {
        View button = findViewById(event);
        return button != null && button != this && button.performClick();
    }
}
