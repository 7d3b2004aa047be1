package unnamed;

import android.content.Context;

/** The app's page navigator (Doraemon's "NAVIGATOR" artifact), started from a context. */
public final class Navigator {

    public static com.alibaba.doraemon.navigator.Navigator from(Context context) {
        return CallbackFactory.from(context);
    }
}
