// Server stand-in: the server pushes behind the app's notifications. A group live that starts is
// announced to the conversation's members as a live-change sync item (object type 10005 on the
// "synca" channel, sent as an unreliable package: no sequence numbers, the client applies it at
// once); a notice-board alert goes on topic "/s/biz/notice_board_v2". Lives are kept in memory.
package standin.server;

import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeListModel;
import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeModel;
import com.alibaba.android.livebase.data.model.LiveChannelInfoModel;
import com.alibaba.android.livebase.data.model.LiveSyncChannelModel;
import com.alibaba.android.rimet.notification.NoticeBoardModel;
import com.alibaba.wukong.idl.sync.models.SyncDataModel;
import com.alibaba.wukong.idl.sync.models.SyncPushModel;
import com.alibaba.wukong.idl.sync.models.SyncPushPackageModel;
import com.selrovel.pack.common.Cast;
import com.selrovel.pack.common.CastFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Group lives ({@link #startGroupLive}, {@link #endGroupLive}) and notice-board alerts
 * ({@link #pushNoticeBoard}); each returns how many connections got the push.
 */
public final class NotifyServices {

    /** Sync object type of a live change. */
    public static final int SYNC_LIVE_CHANGED = 10005;
    /** Live status: living, ended. */
    public static final int LIVE_LIVING = 1;
    public static final int LIVE_ENDED = 3;
    public static final String SYNC_A_TOPIC = "/s/synca";
    public static final String NOTICE_BOARD_TOPIC = "/s/biz/notice_board_v2";

    private static final Object LOCK = new Object();
    /** "cid/channelId" to the live's state. */
    private static final Map<String, LiveChannelInfoModel> lives = new LinkedHashMap<>();
    private static long nextChannel = 1;

    private NotifyServices() {
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                lives.clear();
            }
        });
    }

    /**
     * The creator starts a live in the group conversation: every member but the creator is told;
     * returns the new channel id.
     */
    public static String startGroupLive(long creator, String cid, String conversationTitle, String title, long... members) {
        LwpServer.User u = LwpServer.user(creator);
        LiveChannelInfoModel live = new LiveChannelInfoModel();
        synchronized (LOCK) {
            live.channelId = "live" + nextChannel++;
            lives.put(cid + "/" + live.channelId, live);
        }
        live.cid = cid;
        live.creator = creator;
        live.creatorNick = u == null ? null : u.nick;
        live.conversationTitle = conversationTitle;
        live.title = title;
        live.startTime = System.currentTimeMillis();
        live.newRtcSwitch = false;
        live.status = LIVE_LIVING;
        announce(live, creator, members);
        return live.channelId;
    }

    /** The live ends; the members are told. */
    public static void endGroupLive(String cid, String channelId, long... members) {
        LiveChannelInfoModel live;
        synchronized (LOCK) {
            live = lives.get(cid + "/" + channelId);
        }
        if (live == null) {
            throw new IllegalArgumentException("no live " + channelId + " in " + cid);
        }
        live.status = LIVE_ENDED;
        announce(live, live.creator, members);
    }

    private static int announce(LiveChannelInfoModel live, long creator, long... members) {
        live.syncTime = System.currentTimeMillis();
        LiveSyncChannelModel item = new LiveSyncChannelModel();
        item.liveChannelInfoModel = live;
        item.syncTime = live.syncTime;
        try {
            Cast pack = CastFactory.getCast(CastFactory.TYPE_PACK);
            SyncDataModel data = new SyncDataModel();
            data.objectType = SYNC_LIVE_CHANGED;
            data.data = pack.cast(item, false);
            SyncPushPackageModel pkg = new SyncPushPackageModel();
            // no sequence and no pts: the client applies the package at once
            pkg.startSeq = 0L;
            pkg.endSeq = 0L;
            pkg.maxPts = 0L;
            pkg.maxHighPts = 0L;
            pkg.hasMore = false;
            pkg.timestamp = live.syncTime;
            pkg.data = new ArrayList<>();
            pkg.data.add(data);
            SyncPushModel push = new SyncPushModel();
            push.syncPushPackage = pkg;
            byte[] payload = pack.cast(push, false);
            int n = 0;
            for (long uid : members) {
                if (uid != creator) {
                    n += LwpServer.pushTo(uid, SYNC_A_TOPIC, payload);
                }
            }
            return n;
        } catch (Exception e) {
            throw new IllegalStateException("cannot encode the live change", e);
        }
    }

    /** Pushes a notice-board alert to every connection of the user. */
    public static int pushNoticeBoard(long uid, String uuid, String title, String alert, boolean vibrate) {
        NoticeBoardModel board = new NoticeBoardModel();
        board.uuid = uuid;
        board.title = title;
        board.alert = alert;
        board.isVibrate = vibrate;
        board.incBadge = 1;
        try {
            Cast pack = CastFactory.getCast(CastFactory.TYPE_PACK);
            NoticeModel notice = new NoticeModel();
            notice.type = 1;
            notice.content = pack.cast(board, false);
            NoticeListModel list = new NoticeListModel();
            list.noticeModels = new ArrayList<>();
            list.noticeModels.add(notice);
            return LwpServer.pushTo(uid, NOTICE_BOARD_TOPIC, pack.cast(list, false));
        } catch (Exception e) {
            throw new IllegalStateException("cannot encode the notice", e);
        }
    }
}
