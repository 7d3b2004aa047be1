package unnamed;

import com.alibaba.android.ding.base.objects.ObjectDing;

import java.util.List;

/**
 * Lookups over the dings kept on this device, answered at once on the caller's thread.
 */
public interface IDingNativeDataSource {

    /** How many dings the user with this uid (as text) sent. */
    int countBySender(String senderId);

    /** The dings with the given ids (as text), newest first, one page of them. */
    List<ObjectDing> queryDings(List<String> dingIds, int offset, int pageSize);
}
