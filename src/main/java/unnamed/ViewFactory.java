package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Makes and binds the rows of one view type of a {@link BaseListAdapter}: a row is inflated from
 * {@link #getLayoutId()}, or built by {@link #createView(Context)} when that is 0.
 */
public interface ViewFactory {

    int getLayoutId();

    View createView(Context context);

    void bindView(ChoiceData choiceData, Object item, Object[] viewIds);
}
