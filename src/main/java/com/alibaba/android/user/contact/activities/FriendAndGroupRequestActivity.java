package com.alibaba.android.user.contact.activities;

/**
 * The new-friends page as {@link FriendRecommendActivity} extends it: the built
 * {@link FriendRequestActivity} (friend requests and the server's suggestions, paged), with the
 * recommend-mode flag that its subclass sets before the page is set up.
 */
public class FriendAndGroupRequestActivity extends FriendRequestActivity {

    protected boolean recommendMode;
}
