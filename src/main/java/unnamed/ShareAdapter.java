package unnamed;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * Shares what a mini app page asks to share.
 */
public interface ShareAdapter {
    void share(Context context, JSONObject params);
}
