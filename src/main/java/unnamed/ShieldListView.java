package unnamed;

import com.alibaba.android.dingtalk.circle.idl.objects.SNPostObject;

import java.util.List;

/** What the shielded-posts page shows for its presenter. */
public interface ShieldListView {
    void showShields(List<SNPostObject> shieldPosts);

    void showEmpty();

    void showError(String reason, String detail);

    void onItemRemoved(SNPostObject postObject);

    void refresh();
}
