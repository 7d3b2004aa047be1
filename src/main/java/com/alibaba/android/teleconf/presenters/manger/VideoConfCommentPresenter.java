/*
 * Drives the video-conference comment list. initComment hands the view a single mutable list, and
 * afterwards the presenter changes that list and only asks the view to refresh. Entries arrive
 * three ways: paged pulls in getData, whose filtered results go in front of what is shown; the
 * user's own sendComment; and comment events pushed through ConfMessageCenter. The last two are
 * appended at the end. Security tip entries (type -110) are appended when missing. setConferenceId
 * has to be called before getData can request anything. destroy unregisters the listener and drops
 * the list and view, so late callbacks change nothing.
 */
package com.alibaba.android.teleconf.presenters.manger;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.event.EventCenterAPI;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.data.ConfCommentContentListResultModel;
import com.alibaba.android.teleconf.data.ConfCommentContentModel;
import com.alibaba.android.teleconf.impls.CommentAPIImpl;
import com.alibaba.android.teleconf.sdk.observers.ConfMessageCenter;
import com.alibaba.android.teleconf.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 评论弹幕管理
 */
public class VideoConfCommentPresenter implements VideoConfComment.CommentPresenter {

  /**
   * Shared by reference with the view through setAdapter. It is null before initComment and after
   * destroy, and the callbacks check for that.
   */
  private List<ConfCommentContentModel> commentList;
  private VideoConfComment.CommentView view;

  private Context context;

  /**
   * Tip entries built lazily and then reused, so contains() in appendTips matches the same objects
   * and each tip is added only once.
   */
  private List<ConfCommentContentModel> tipList;

  private String conferenceId;

  /**
   * Paging cursor from the latest getData call: the given lastTime or, when that is empty, the
   * current time.
   */
  private String cursor;

  private EventCenterAPI.EventListener eventListener;

  public VideoConfCommentPresenter(Context context) {
    this.context = context;
  }

  /**
   * Each call creates a new list, hands it to the view and then subscribes to pushed comments.
   */
  @Override
  public void initComment(VideoConfComment.CommentView callback) {

    this.view = callback;
    commentList = new ArrayList<>();
    view.setAdapter(commentList);
    registerEventListener();
  }

  public List<ConfCommentContentModel> getCommentList() {
    return commentList;
  }

  /**
   * 返回顶部不包括安全提示的弹幕
   *
   * @return 返回顶部不包括安全提示的弹幕, 如果不存在,返回null
   */
  @Nullable
  public ConfCommentContentModel getCommentTopWithoutTip() {
    // Scans from the front and returns the first entry that is not a tip. A null entry also ends
    // the scan and comes back as null. Example: [tip, c1, tip] gives c1, while a list holding only
    // tips gives null.
    if (commentList != null && commentList.size() > 0) {
      for (int index = 0; index < commentList.size(); index++) {
        ConfCommentContentModel confCommentContentModel = getCommentAt(index);
        // -110: 安全提示弹幕的类型
        if (confCommentContentModel == null ||
            confCommentContentModel.type != -110) {
          return confCommentContentModel;
        }
      }
    }
    return null;
  }

  @Nullable
  private ConfCommentContentModel getCommentAt(int index) {
    // Only the upper bound is checked; the caller's loop always starts at 0.
    if (commentList != null && commentList.size() > index) {
      return commentList.get(index);
    } else {
      return null;
    }
  }

  public String getConferenceId() {
    return conferenceId;
  }

  @Override
  public void getData(String lastTime) {

    // An empty lastTime means a fresh load starting from now. The cursor is updated even when the
    // request is then skipped.
    if (TextUtils.isEmpty(lastTime)) {
      this.cursor = String.valueOf(AndTools.getLwpOrSystemTime());
    } else {
      this.cursor = lastTime;
    }

    // Without a conference id no request is made and the view gets no callback.
    if (TextUtils.isEmpty(conferenceId)) {
      LogUtil.logE("VideoConfCommentPresenter", "mCommentList is null");
      return;
    }

    // Page size, direction and business type are fixed values passed straight to the pull request.
    int FIXED_PAGE_SIZE = 20;
    int DIRECTION = 1;
    int BUType = 14;
    CommentAPIImpl.getInstance()
        .pullConfCommentList(conferenceId, BUType, cursor, FIXED_PAGE_SIZE, DIRECTION,
            new ApiEventListener<ConfCommentContentListResultModel>() {
              @Override
              public void onException(String s, String s1) {
                // On failure, tips are added only when the list is empty, so a failed later page
                // leaves the shown comments as they are. The error still reaches the view.
                if (commentList != null && commentList.isEmpty()) {
                  LogUtil.logE("VideoConfCommentPresenter", "pullConfCommentList onException: mCommentList is empty");
                  appendTips(commentList);
                  view.notifyAdapter();
                }
                if (view != null) {
                  view.showCommentError(s, s1);
                }
                LogUtil.logE("VideoConfCommentPresenter", "pullConfCommentList fail s:" + s + " s1:" + s1);
              }

              @Override
              public void onProgress(Object o, int i) {

              }

              @Override
              public void onDataReceived(ConfCommentContentListResultModel data) {

                // An empty result, like a failure, adds tips only when nothing is shown yet.
                if (data == null || data.items == null || data.items.size() == 0) {
                  LogUtil.logE("VideoConfCommentPresenter", "pullConfCommentList result is empty");
                  if (commentList != null && commentList.isEmpty()) {
                    appendTips(commentList);
                    view.notifyAdapter();
                  }
                  return;
                }

                if (commentList == null) {
                  LogUtil.logE("VideoConfCommentPresenter", "mCommentList is null");
                  return;
                }

                // Filtering can leave nothing even when the server returned items, and that case
                // is handled like an empty result.
                List<ConfCommentContentModel> afterFilterList = filterVisibleComments(data.items);
                if (afterFilterList.isEmpty()) {
                  LogUtil.logE("VideoConfCommentPresenter", "afterFilterList is isEmpty");
                  if (commentList != null && commentList.isEmpty()) {
                    appendTips(commentList);
                    view.notifyAdapter();
                  }
                  return;
                }

                // A fresh load (empty lastTime) replaces everything, tips included; the tips are
                // re-added below.
                if (TextUtils.isEmpty(lastTime)) {
                  commentList.clear();
                  LogUtil.logD("VideoConfCommentPresenter", "getData mCommentList clear");
                }

                // Example: shown [A, B, t1, t2] plus filtered page [X, Y] becomes [X, Y, A, B, t1,
                // t2]. appendTips finds t1 and t2 and adds nothing, so older pages go in front and
                // the tips keep their place. Only the first fill calls notifyAndScroll.
                if (commentList.size() == 0) {
                  LogUtil.logE("VideoConfCommentPresenter", "pullConfCommentList first pull size:" + afterFilterList.size());
                  commentList.addAll(afterFilterList);
                  appendTips(commentList);
                  view.notifyAndScroll();
                } else {
                  List<ConfCommentContentModel> oldList = new ArrayList<>(commentList);
                  commentList.clear();
                  commentList.addAll(afterFilterList);
                  commentList.addAll(oldList);
                  appendTips(commentList);
                  LogUtil.logE("VideoConfCommentPresenter", "pullConfCommentList pull again afterFilterList size:" +
                      afterFilterList.size() + "origin list size:" + oldList.size());
                  view.notifyAdapter();
                }
              }
            });
  }

  @Override
  public void sendComment(final String content) {
    LogUtil.logE("VideoConfCommentPresenter", "sendComment");
    // The comment the server returns is appended at the end, after any tip entries, and the view
    // scrolls. A failure only shows the server's message as a toast.
    CommentAPIImpl.getInstance()
        .createConfComment(conferenceId, content, new ApiEventListener<ConfCommentContentModel>() {
          @Override
          public void onException(String s, String s1) {
            LogUtil.logE("VideoConfCommentPresenter", "createConfComment fail s:" + s + " s1:" + s1);
            AndTools.showToast(s1);
          }

          @Override
          public void onProgress(Object o, int i) {

          }

          @Override
          public void onDataReceived(ConfCommentContentModel data) {
            LogUtil.logE("VideoConfCommentPresenter", "createConfComment send success");

            if (data == null) {
              return;
            }

            if (commentList != null) {
              commentList.add(data);
            }
            if (view != null) {
              view.notifyAndScroll();
            }
          }
        });

  }

  @Override
  public void destroy() {
    // Unregistering has to come before eventListener is nulled, because it passes that field to
    // the message center.
    unregisterEventListener();
    eventListener = null;
    commentList = null;
    view = null;
  }

  // 把安全提示语作为弹幕追加到列表中, 已存在的不重复追加
  private void appendTips(@NonNull List<ConfCommentContentModel> origList) {
    // Tips are built on first use and kept for the presenter's lifetime; destroy does not clear
    // them.
    if (tipList == null) {
      tipList = new ArrayList<>();
      List<String> tipStringList = loadSecurityTips();
      for (String tipString : tipStringList) {
        ConfCommentContentModel securityTips = new ConfCommentContentModel();
        securityTips.content = tipString;
        securityTips.type = -110;
        tipList.add(securityTips);
      }
    }
    for (ConfCommentContentModel tip : tipList) {
      // Tips already in the list are skipped, so repeated calls keep one copy of each.
      if (!origList.contains(tip)) {
        origList.add(tip);
      }
    }
  }

  /**
   * Returns a new list in reverse order that keeps only entries with status 0. Example: [c3 status
   * 0, c2 status 1, c1 status 0] gives [c1, c3].
   */
  private List<ConfCommentContentModel> filterVisibleComments(List<ConfCommentContentModel> list) {

    // 逆序插入
    List<ConfCommentContentModel> filterList = new ArrayList<>();

    for (int i = list.size() - 1; i >= 0; i--) {
      ConfCommentContentModel model = list.get(i);
      if (model != null && model.status == 0) {
        filterList.add(model);
      }
    }

    return filterList;
  }

  @NonNull
  private List<String> loadSecurityTips() {
    List<String> tipStringList = new ArrayList<>();
    // The dictionary value is read as a JSON array of strings, and empty strings are dropped. On a
    // parse error, tips read before the failure are kept.
    String originDanmuTipsJson = AguaEntry.getInstance()
        .getDictValue("st_conference_module", "danmu_security_tips", "");
    if (!TextUtils.isEmpty(originDanmuTipsJson)) {
      try {
        JSONArray jsonArray = new JSONArray(originDanmuTipsJson);
        for (int index = 0; index < jsonArray.length(); index++) {
          String tipString = jsonArray.getString(index);
          if (!TextUtils.isEmpty(tipString)) {
            tipStringList.add(tipString);
          }
        }
      } catch (Exception e) {
        LogUtil.logE("VideoConfCommentPresenter", "getTipsList json error: " + e);
      }
    }
    // With no usable remote tips, two built-in resource strings are used, so the result is never
    // empty.
    if (tipStringList.isEmpty()) {
      tipStringList.add(ResHelper.getString(R.string.st_conference_danmu_security_tips));
      tipStringList.add(ResHelper.getString(R.string.st_common_dis_cheat_tips_v2));
    }
    return tipStringList;
  }

  private void registerEventListener() {
    eventListener = new EventCenterAPI.EventListener() {
      @Override
      public void onEvent(EventCenterAPI.MessageEvent event) {
        if (event != null) {
          // 3001: 新评论推送
          if (event.what == 3001 &&
              event.data instanceof ConfCommentContentModel) {

            ConfCommentContentModel comment = (ConfCommentContentModel) event.data;
            // Comments for another conference, or with status 1, are dropped, and any other status
            // is accepted, unlike the status-0 rule for paged pulls. A null conferenceId matches
            // only a null objectId.
            if (!TextUtils.equals(comment.objectId, conferenceId) || comment.status == 1) {
              LogUtil.logE("VideoConfCommentPresenter", "is not current conf filterd:" + comment.objectId);
              return;
            }

            LogUtil.logE("VideoConfCommentPresenter", "receive valid comment push");
            if (commentList != null) {
              // Pushed comments go to the end, and the view scrolls to them.
              commentList.add(comment);
              if (view != null) {
                view.notifyAndScroll();
              }
            }
          }
        }
      }
    };
    ConfMessageCenter.getInstance().registerListener(eventListener);
  }

  private void unregisterEventListener() {
    ConfMessageCenter.getInstance().unregisterListener(eventListener);
  }

  /**
   * Has to be set before getData can send a request and before pushed comments can match.
   */
  public void setConferenceId(String conferenceId) {
    this.conferenceId = conferenceId;
  }

}
