package unnamed;

import android.view.View;

/** One row of the single chat ding list: builds its view once and binds each item to it. */
public abstract class ChatTaskHolder {

    public abstract View createView();

    public abstract void bindData(Object item);
}
