package unnamed;

import android.app.Activity;

/**
 * Told the work-circle auth code of the signed-in user when the "mine" page asks for it.
 */
public interface CircleEntryHandler {

    void onCircleAuth(Activity activity, long uid, String authCode, String cookie);
}
