package com.alibaba.android.dingtalk.circle.idl.services;

import com.selrovel.idl.AppName;

import unnamed.Callback2;
import unnamed.CommentModel;
import unnamed.IdlService;
import unnamed.PostListModel;
import unnamed.PostModel;
import unnamed.UserSettings;

/**
 * The work circle's calls to the server about the user's own circle: the album covers the user may
 * choose from, the cover the user chose, and the posts the user shielded from the circle.
 */
@AppName("DD")
public interface CircleIService extends IdlService {

    void getUserSettings(Callback2<UserSettings> callback);

    void updateAlbumCover(String mediaId, Callback2<Void> callback);

    /** A page of the posts the caller shielded, those created before {@code cursor} (0: the newest). */
    void listShieldPosts(Long cursor, Integer size, Callback2<PostListModel> callback);

    void removeShield(Long postId, Callback2<Void> callback);

    /** A page of one user's posts, those created before {@code cursor} (0: the newest). */
    void listUserPosts(Long uid, Long cursor, Integer size, Callback2<PostListModel> callback);

    void getPost(Long postId, Callback2<PostModel> callback);

    /** Creates the post (once per uuid); the answer is the post as created. */
    void createPost(PostModel post, Callback2<PostModel> callback);

    void sendComment(Long postId, CommentModel comment, Callback2<PostModel> callback);
}
