package unnamed;

import com.alibaba.android.dingtalk.redpackets.models.RedPacketsClusterSentListObject;

/**
 * Callback of RedEnvelopQueryIService.querySentRedEnvelopClusters: turns the server's page of sent
 * red packet clusters into a {@link RedPacketsClusterSentListObject} for the list screen.
 */
public class SentListRequest extends RequestManager.ConvertCallback<SentClusterListResult, RedPacketsClusterSentListObject> {

    public SentListRequest(RequestManager manager, DataCallback<RedPacketsClusterSentListObject> callback) {
        super(manager, callback);
    }

    @Override
    RedPacketsClusterSentListObject convert(SentClusterListResult result) {
        return RedPacketsClusterSentListObject.fromIDL(result);
    }
}
