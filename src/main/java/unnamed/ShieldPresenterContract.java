package unnamed;

import com.alibaba.android.dingtalk.circle.idl.objects.SNPostObject;

/** The shielded-posts page's presenter: loads pages of the shielded posts and unshields one. */
public interface ShieldPresenterContract {
    void start();

    void stop();

    void removeShield(SNPostObject postObject);

    boolean hasMore();

    void loadMore(long lastCreateAt);
}
