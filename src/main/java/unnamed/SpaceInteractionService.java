/*
 * Thin wrapper over the comment service: each method forwards its arguments and adapts the
 * service's answer to a DataCallback. listContents and createComment convert the service's content
 * models to CommentContentModel through fromIdl, while queryInteractionCount hands the topic model
 * on unchanged. Errors pass on as code and reason only.
 */
package unnamed;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.dingtalk.cspace.idl.service.CommentIService;
import com.alibaba.dingtalk.cspacebase.idl.model.CommentIContentListResultModel;
import com.alibaba.dingtalk.cspacebase.idl.model.CommentIContentModel;
import com.alibaba.dingtalk.cspacebase.idl.model.CommentITopicModel;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Comments and likes of a drive object (a file: type 0, a message: type 1) on the app server
 * ({@link CommentIService}, over the long connection). Callbacks come on the main thread.
 */
public class SpaceInteractionService {

    /**
     * Content type codes for listContents: 1 asks for comments and 2 asks for likes.
     */
    public static final int CONTENT_COMMENT = 1;
    public static final int CONTENT_LIKE = 2;

    /**
     * Created with the class; getInstance returns this same object to every caller.
     */
    private static final SpaceInteractionService INSTANCE = new SpaceInteractionService();

    public static SpaceInteractionService getInstance() {
        return INSTANCE;
    }

    /** The object's topic: its like and comment counts. */
    public void queryInteractionCount(String objectId, int objectType, final DataCallback<CommentITopicModel> callback) {
        ServiceFactory.get(CommentIService.class).infoTopic(objectId, objectType, new RequestCallback<CommentITopicModel>() {
            @Override
            public void onLoadSuccess(CommentITopicModel topic) {
                callback.onDataReceived(topic);
            }

            @Override
            public void onException(String code, String reason, Throwable error) {
                // The Throwable is dropped; callers get only the code and the reason.
                callback.onException(code, reason);
            }
        });
    }

    /** The object's comments or likes (contentType), one page after loadMoreId. */
    public void listContents(String objectId, int objectType, int contentType, String loadMoreId, int size,
                             final DataCallback<List<CommentContentModel>> callback) {
        ServiceFactory.get(CommentIService.class).listContents(objectId, objectType, contentType, loadMoreId, size,
                new RequestCallback<CommentIContentListResultModel>() {
                    @Override
                    public void onLoadSuccess(CommentIContentListResultModel page) {
                        // A null page or a null item list gives an empty list rather than null, so
                        // callers can test isEmpty directly; the items keep the server's order.
                        List<CommentContentModel> out = new ArrayList<>();
                        if (page != null && page.items != null) {
                            for (CommentIContentModel item : page.items) {
                                out.add(CommentContentModel.fromIdl(item));
                            }
                        }
                        callback.onDataReceived(out);
                    }

                    @Override
                    public void onException(String code, String reason, Throwable error) {
                        callback.onException(code, reason);
                    }
                });
    }

    /** Posts a comment with its mentions (uid to shown name). */
    public void createComment(String objectId, int objectType, String content, Map<Long, String> mentions,
                              final DataCallback<CommentContentModel> callback) {
        ServiceFactory.get(CommentIService.class).createCommentV1(objectId, objectType, content, 0L, mentions, null, null, null,
                new RequestCallback<CommentIContentModel>() {
                    @Override
                    public void onLoadSuccess(CommentIContentModel model) {
                        // The server's copy of the new comment is converted and returned, so
                        // callers show what was stored rather than what was typed.
                        callback.onDataReceived(CommentContentModel.fromIdl(model));
                    }

                    @Override
                    public void onException(String code, String reason, Throwable error) {
                        callback.onException(code, reason);
                    }
                });
    }
}
