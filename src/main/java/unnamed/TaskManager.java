package unnamed;

import com.alibaba.android.dingtalk.circle.idl.objects.SNCommentObject;
import com.alibaba.android.dingtalk.circle.idl.objects.SNContentObject;
import com.alibaba.android.dingtalk.circle.idl.objects.SNPhotoObject;
import com.alibaba.android.dingtalk.circle.idl.objects.SNPostCreateObject;
import com.alibaba.android.dingtalk.circle.idl.objects.SNPostObject;
import com.alibaba.android.dingtalk.circle.idl.objects.SNUserObject;
import com.alibaba.android.dingtalk.circle.idl.services.CircleIService;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The work circle's server tasks: each runs one call of the circle services and hands its answer
 * to the caller's callback on the main thread.
 */
public final class TaskManager {

    private static final TaskManager INSTANCE = new TaskManager();

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    private static CircleIService circle() {
        return ServiceLocator2.getService(CircleIService.class);
    }

    /** The album covers the user may choose from, as {@link UserSettings}. */
    public void loadCoverList(DataCallback callback) {
        circle().getUserSettings(new Rpc<UserSettings>(UserSettings.class, callback));
    }

    /** Makes the picture {@code mediaId} the cover of the user's album. */
    public void updateAlbumCover(String mediaId, DataCallback callback) {
        circle().updateAlbumCover(mediaId, new Rpc<Void>(Void.class, callback));
    }

    /** A page of the user's shielded posts created before {@code cursor} (0: the newest), as {@link PostListModel}. */
    public void listShieldPosts(long cursor, int size, DataCallback callback) {
        circle().listShieldPosts(cursor, size, new Rpc<PostListModel>(PostListModel.class, callback));
    }

    /** A page of one user's posts created before {@code cursor} (0: the newest), as {@link PostListModel}. */
    public void listUserPosts(long uid, long cursor, int size, DataCallback callback) {
        circle().listUserPosts(uid, cursor, size, new Rpc<PostListModel>(PostListModel.class, callback));
    }

    /** Shows the post in the user's circle again. */
    public void removeShield(long postId, DataCallback callback) {
        circle().removeShield(postId, new Rpc<Void>(Void.class, callback));
    }

    /** One post by its id, as an {@link SNPostObject}. */
    public void fetchPost(Long postId, DataCallback callback) {
        circle().getPost(postId, new Rpc<PostModel>(PostModel.class, new DataCallback<PostModel>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onDataReceived(PostModel model) {
                callback.onDataReceived(model == null ? null : toPost(model));
            }

            @Override
            public void onException(String code, String reason) {
                callback.onException(code, reason);
            }
        }));
    }

    /** Creates the post on the server; the callback gets it as created. */
    public void createPost(SNPostCreateObject object, DataCallback callback) {
        PostModel model = new PostModel();
        model.uuid = object.uuid;
        model.text = object.content.text;
        model.contentType = object.content.contentType;
        model.orgIds = object.scope == null ? null : object.scope.orgRanges;
        if (object.content.photoContent != null && object.content.photoContent.photos != null) {
            model.photoMediaIds = new ArrayList<>();
            for (SNPhotoObject photo : object.content.photoContent.photos) {
                model.photoMediaIds.add(photo.mediaId);
            }
        }
        circle().createPost(model, new Rpc<PostModel>(PostModel.class, new DataCallback<PostModel>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onDataReceived(PostModel post) {
                callback.onDataReceived(post == null ? null : toPost(post));
            }

            @Override
            public void onException(String code, String reason) {
                callback.onException(code, reason);
            }
        }));
    }

    /** Sends a comment on the post; the callback gets the post as it stands after it. */
    public void sendComment(Long postId, SNCommentObject comment, DataCallback callback) {
        CommentModel model = new CommentModel();
        model.type = comment.type;
        model.content = comment.content;
        model.uuid = comment.uuid;
        if (comment.atUids != null) {
            model.atUids = new ArrayList<>();
            for (String uid : comment.atUids.keySet()) {
                model.atUids.add(ConvertUtils.toLong(uid, 0L));
            }
        }
        circle().sendComment(postId, model, new Rpc<PostModel>(PostModel.class, new DataCallback<PostModel>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onDataReceived(PostModel post) {
                callback.onDataReceived(post == null ? null : toPost(post));
            }

            @Override
            public void onException(String code, String reason) {
                callback.onException(code, reason);
            }
        }));
    }

    /** A post of the server as the circle's screens show it. */
    public static SNPostObject toPost(PostModel m) {
        SNPostObject post = new SNPostObject();
        post.postId = ConvertUtils.toLong(m.postId, 0L);
        post.createAt = ConvertUtils.toLong(m.createAt, 0L);
        post.author = new SNUserObject();
        post.author.uid = ConvertUtils.toLong(m.authorId, 0L);
        post.author.nick = m.authorNick;
        post.content = new SNContentObject();
        post.content.text = m.text;
        post.content.contentType = m.contentType == null ? 1 : m.contentType;
        post.likeCount = ConvertUtils.toInt(m.likeCount);
        post.commentCount = ConvertUtils.toInt(m.commentCount);
        return post;
    }

    /** One call: its answer or error reaches the callback on the main thread. */
    static final class Rpc<T> extends ResultCallback<T> implements Callback2<T> {
        private final Type resultType;
        private final DataCallback callback;

        Rpc(Type resultType, DataCallback callback) {
            this.resultType = resultType;
            this.callback = callback;
        }

        @Override
        public Type getType() {
            return resultType;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(T result) {
            MainHandler.runOnUiThread(() -> {
                if (callback != null) {
                    callback.onDataReceived(result);
                }
            });
        }

        @Override
        public void onException(String code, String reason) {
            MainHandler.runOnUiThread(() -> {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            });
        }
    }
}
