package unnamed;

import com.alibaba.android.dingtalk.circle.idl.objects.SNPostObject;

import java.util.List;

/** Told when a timeline page has loaded, or why it failed. */
public interface LoadListener {
    void onLoaded(List<SNPostObject> posts, boolean firstPage, boolean hasMore);

    void onFailed(String code, String reason);
}
