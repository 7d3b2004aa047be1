package unnamed;

import android.content.Context;

/**
 * The top bar of a web layout; handles layer events like {@link BottomLayer}.
 */
public class TopLayer extends BottomLayer {

    public TopLayer(Context context) {
        super(context);
    }
}
