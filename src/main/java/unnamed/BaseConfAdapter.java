package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of a call's avatar grid adapter: the page's context and the grid's cells in order,
 * the members with their call state, and at most one "add member" slot (a cell without a user),
 * always last. The boolean {@code refresh} of the changing methods shows the change at once.
 */
public abstract class BaseConfAdapter extends BaseAdapter {

    protected final Context context;
    protected List<ConfAvatar> dataList = new ArrayList<ConfAvatar>();

    public BaseConfAdapter(Activity activity) {
        this.context = activity;
    }

    /** Shows the cells again after a change. */
    public abstract void refresh();

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private void changed(boolean refresh) {
        if (refresh) {
            refresh();
        }
    }

    public ConfAvatar getMember(int position) {
        return position >= 0 && position < getCount() ? dataList.get(position) : null;
    }

    /** The cell of the member with this uid, or -1. */
    public int getPosition(long uid) {
        for (int i = 0; i < getCount(); i++) {
            ConfAvatar avatar = dataList.get(i);
            if (avatar.user != null && avatar.user.uid == uid) {
                return i;
            }
        }
        return -1;
    }

    public boolean containsUser(long uid) {
        return getPosition(uid) >= 0;
    }

    /** The member's state, or -1 when not in the grid. */
    public int getStatus(Long uid) {
        int position = uid == null ? -1 : getPosition(uid);
        return position >= 0 ? dataList.get(position).status : -1;
    }

    public String getNick(long uid) {
        int position = getPosition(uid);
        if (position < 0) {
            return null;
        }
        UserIdentityObject user = dataList.get(position).user;
        return !TextUtils.isEmpty(user.nick) ? user.nick : user.mobile;
    }

    public String getMemberName(long uid) {
        String nick = getNick(uid);
        return nick != null ? nick : "";
    }

    /** Adds the user before the "add member" slot, unless already in the grid. */
    public void addMember(UserIdentityObject user, boolean refresh, int status) {
        if (user == null || containsUser(user.uid)) {
            return;
        }
        ConfAvatar avatar = new ConfAvatar();
        avatar.user = user;
        avatar.status = status;
        int tail = tailPosition();
        if (tail >= 0) {
            dataList.add(tail, avatar);
        } else {
            dataList.add(avatar);
        }
        changed(refresh);
    }

    /** Adds the users (after dropping all members when {@code replace}). */
    public void addMembers(List<UserIdentityObject> users, boolean refresh, boolean replace, int status) {
        if (replace) {
            int tail = tailPosition();
            ConfAvatar tailAvatar = tail >= 0 ? dataList.get(tail) : null;
            dataList.clear();
            if (tailAvatar != null) {
                dataList.add(tailAvatar);
            }
        }
        if (users != null) {
            for (UserIdentityObject user : users) {
                addMember(user, false, status);
            }
        }
        changed(refresh);
    }

    /** The member's user, or null when not in the grid. */
    public UserIdentityObject getUser(long uid) {
        int position = getPosition(uid);
        return position >= 0 ? dataList.get(position).user : null;
    }

    /** Keeps the member's experience code (the server's, or why a call to the member was refused). */
    public void updateExpStatus(Long uid, int expStatus, boolean refresh) {
        int position = uid == null ? -1 : getPosition(uid);
        if (position >= 0) {
            dataList.get(position).expStatus = expStatus;
            changed(refresh);
        }
    }

    public void removeMember(UserIdentityObject user, boolean refresh) {
        int position = user == null ? -1 : getPosition(user.uid);
        if (position >= 0) {
            dataList.remove(position);
            changed(refresh);
        }
    }

    public void setStatus(Long uid, int status, boolean refresh) {
        setStatusAt(uid == null ? -1 : getPosition(uid), status, refresh);
    }

    public void setStatus(int position, int status, boolean refresh) {
        setStatusAt(position, status, refresh);
    }

    public void setStatusAt(int position, int status, boolean refresh) {
        ConfAvatar avatar = getMember(position);
        if (avatar != null && avatar.user != null) {
            avatar.status = status;
            changed(refresh);
        }
    }

    /** Every member gets this state. */
    public void setAllStatus(boolean refresh, int status) {
        for (ConfAvatar avatar : dataList) {
            if (avatar.user != null) {
                avatar.status = status;
            }
        }
        changed(refresh);
    }

    public void setMuted(long uid, boolean muted, boolean refresh) {
        ConfAvatar avatar = getMember(getPosition(uid));
        if (avatar != null) {
            avatar.muted = muted;
            changed(refresh);
        }
    }

    /** Adds (or retitles) the "add member" slot at the end. */
    public void addTail(String text, boolean refresh) {
        int tail = tailPosition();
        ConfAvatar avatar = tail >= 0 ? dataList.remove(tail) : new ConfAvatar();
        avatar.tailText = text;
        dataList.add(avatar);
        changed(refresh);
    }

    public void removeTail(boolean refresh) {
        int tail = tailPosition();
        if (tail >= 0) {
            dataList.remove(tail);
            changed(refresh);
        }
    }

    private int tailPosition() {
        for (int i = 0; i < getCount(); i++) {
            if (dataList.get(i).user == null) {
                return i;
            }
        }
        return -1;
    }
}
