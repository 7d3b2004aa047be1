/*
 * Keeps its own copy of the users plus two flags, more and nick visibility, and rebuilds every
 * child view from them whenever one of them changes. Each user becomes a vertical item holding an
 * avatar and, if nicks are shown, the nick. A translucent "more" circle of the same size is added
 * last when the flag is set. Items after the first get a left margin, so the row is spaced only
 * between items.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of member avatars, each with its nick below it unless nicks are hidden. When the list
 * is cut short the caller passes more = true and a "more" circle follows the last avatar.
 */
public class TeleConfOneLineAvatarView extends LinearLayout {

    private static final int AVATAR_SIZE_DP = 36;
    private static final int ITEM_SPACE_DP = 8;
    private static final int NICK_TEXT_SP = 11;
    private static final int NICK_WIDTH_DP = 48;

    /**
     * A copy of the caller's list with nulls dropped, so later changes to the caller's list do not
     * reach the row.
     */
    private final List<UserIdentityObject> users = new ArrayList<>();
    private boolean hasMore;
    /**
     * Nicks are shown by default.
     */
    private boolean nickVisible = true;

    public TeleConfOneLineAvatarView(Context context) {
        this(context, null);
    }

    public TeleConfOneLineAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeleConfOneLineAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Shows or hides the nick under every avatar; the row is rebuilt at once.
     */
    public void setNickVisible(boolean visible) {
        // Same value: return without rebuilding, since a rebuild recreates every child.
        if (nickVisible == visible) {
            return;
        }
        nickVisible = visible;
        rebuild();
    }

    /**
     * Replaces the row with these users; more adds the trailing "more" circle.
     */
    public void setUsers(List<UserIdentityObject> list, boolean more) {
        // A null list empties the row; with more = true only the "more" circle is left.
        users.clear();
        if (list != null) {
            for (UserIdentityObject user : list) {
                if (user != null) {
                    users.add(user);
                }
            }
        }
        hasMore = more;
        // Every call rebuilds all items, even when the users are the same.
        rebuild();
    }

    /**
     * Same as setUsers.
     */
    public void setList(List<UserIdentityObject> list, boolean more) {
        setUsers(list, more);
    }

    private void rebuild() {
        removeAllViews();
        for (int i = 0; i < users.size(); i++) {
            // Only the first item has no left margin; for three users the margins are 0, 8 and
            // 8dp.
            addItem(users.get(i), i > 0);
        }
        if (hasMore) {
            // The "more" circle gets the margin only when an avatar comes before it, so alone it
            // starts flush like a first item.
            addMoreItem(!users.isEmpty());
        }
    }

    private void addItem(UserIdentityObject user, boolean withSpace) {
        LinearLayout item = newItemLayout(withSpace);
        AvatarImageView avatar = new AvatarImageView(getContext());
        int size = dp(AVATAR_SIZE_DP);
        item.addView(avatar, new LayoutParams(size, size));
        // The same name is used for the avatar and the nick text below it.
        String name = displayName(user);
        avatar.setAvatar(name, user.mediaId);
        if (nickVisible) {
            TextView nick = new TextView(getContext());
            nick.setText(name);
            nick.setSingleLine(true);
            nick.setEllipsize(TextUtils.TruncateAt.END);
            nick.setGravity(Gravity.CENTER_HORIZONTAL);
            nick.setTextColor(Color.WHITE);
            nick.setTextSize(TypedValue.COMPLEX_UNIT_SP, NICK_TEXT_SP);
            // The nick is 48dp wide, wider than the 36dp avatar, and a longer name is cut with an
            // ellipsis on one line.
            LayoutParams lp = new LayoutParams(dp(NICK_WIDTH_DP), LayoutParams.WRAP_CONTENT);
            lp.topMargin = dp(4);
            item.addView(nick, lp);
        }
        addView(item);
    }

    private void addMoreItem(boolean withSpace) {
        LinearLayout item = newItemLayout(withSpace);
        TextView more = new TextView(getContext());
        // Three middle dots as the text of the circle.
        more.setText("\u00b7\u00b7\u00b7");
        more.setGravity(Gravity.CENTER);
        more.setTextColor(Color.WHITE);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        // The top byte is the alpha, so the circle is a faint white over the background.
        circle.setColor(0x33FFFFFF);
        more.setBackground(circle);
        int size = dp(AVATAR_SIZE_DP);
        item.addView(more, new LayoutParams(size, size));
        addView(item);
    }

    private LinearLayout newItemLayout(boolean withSpace) {
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (withSpace) {
            lp.leftMargin = dp(ITEM_SPACE_DP);
        }
        item.setLayoutParams(lp);
        return item;
    }

    private static String displayName(UserIdentityObject user) {
        // Uses displayName when it is non-empty, else nick, which may itself be empty or null.
        if (!TextUtils.isEmpty(user.displayName)) {
            return user.displayName;
        }
        return user.nick;
    }

    private int dp(int value) {
        // Pixels are truncated; 36dp at density 2.75 gives 99px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
