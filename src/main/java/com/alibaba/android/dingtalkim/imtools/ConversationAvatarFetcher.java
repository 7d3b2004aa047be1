/*
 * Collects conversation ids whose group icons should be fetched, throttles repeat requests for
 * each id, and sends queued ids in batches to ConversationService.listGroupIcons. getAvatarByCid
 * checks a per-day count and a minimum interval for the id, appends it to pendingCids and reposts
 * fetchTask on the main looper, either at once or after 500 ms. Each repost cancels the previous
 * one, so a burst of calls merges into one batch. fetchTask starts a background thread that runs
 * fetchPendingAvatars, which takes a snapshot of the queue, clears it and requests icons for the
 * snapshot. getAvatarByCidForce skips the queue and the throttling and requests a single id at
 * once.
 */
package com.alibaba.android.dingtalkim.imtools;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.DateUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ConversationAvatarFetcher {

  private static transient /* synthetic */ IpChange $ipChange;
  private static final String TAG = "ConversationAvatarFetcher";
  /**
   * The single shared instance, created lazily by getInstance.
   */
  private static ConversationAvatarFetcher instance = null;
  /**
   * Date string seen on the previous getAvatarByCid call; when the date changes, requestCounts is
   * cleared, so the per-id cap starts again each day.
   */
  private String lastDate;
  /**
   * Number of times each cid has been accepted into the queue since lastDate changed; ids that
   * have never been accepted have no entry.
   */
  private ConcurrentHashMap<String, AtomicInteger> requestCounts = new ConcurrentHashMap<>();

  private ConversationAvatarFetcher() {}
  /**
   * Time, in milliseconds, of each cid's last accepted request; it is not cleared when the day
   * changes, so the interval check spans midnight.
   */
  private ConcurrentHashMap<String, Long> lastRequestTimes = new ConcurrentHashMap<>();

  /**
   * Debounces fetchTask: removing any pending post before reposting means only the latest delay
   * counts. For example, three calls 100 ms apart, each with a 500 ms delay, give one run 500 ms
   * after the last call.
   */
  private void scheduleFetch(long delayMillis) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "70231")) {
      change.ipc$dispatch("70231", new Object[] { this, delayMillis });
    } else {
      MainLooperHandler.instance().removeCallbacks(fetchTask);
      MainLooperHandler.instance().postDelayed(fetchTask, delayMillis);
    }
  }
  /**
   * Ids waiting for the next batch; getAvatarByCid and fetchPendingAvatars both lock on this list
   * before changing it.
   */
  private List<String> pendingCids = new ArrayList<>();
  /**
   * Runs on the main looper and moves the icon request onto a new thread created through AndTools,
   * so the service call does not start on the main thread.
   */
  Runnable fetchTask = new Runnable() {
    private static transient /* synthetic */ IpChange $ipChange;

    public void run() {
      IpChange change = $ipChange;
      if (AndroidInstantRuntime.support(change, "70214")) {
        change.ipc$dispatch("70214", new Object[] { this });
      } else if (pendingCids.size() > 0) {
        AndTools.createThread(TAG).start(new Runnable() {
          private static transient /* synthetic */ IpChange $ipChange;

          public void run() {
            IpChange innerChange = $ipChange;
            if (AndroidInstantRuntime.support(innerChange, "70209")) {
              innerChange.ipc$dispatch("70209", new Object[] { this });
            } else {
              fetchPendingAvatars();
            }
          }
        });
      }
    }
  };

  /**
   * Creates the instance on the first call; the second null check inside the lock keeps two
   * threads that both saw null from each creating one.
   */
  public static ConversationAvatarFetcher getInstance() {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "70243")) {
      return (ConversationAvatarFetcher) change.ipc$dispatch("70243", new Object[0]);
    } else {
      if (instance == null) {
        synchronized (ConversationAvatarFetcher.class) {
          if (instance == null) {
            instance = new ConversationAvatarFetcher();
          }
        }
      }

      return instance;
    }
  }

  /**
   * Synchronized on the instance, so two background threads started by fetchTask cannot run this
   * body at the same time.
   */
  synchronized void fetchPendingAvatars() {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "70250")) {
      change.ipc$dispatch("70250", new Object[] { this });
    } else {
      final ArrayList cids;
      // The copy and the clear happen together under the list's lock, so an id added while the
      // request is in flight goes into the next batch instead of being lost or sent twice.
      synchronized (pendingCids) {
        cids = new ArrayList<>(pendingCids);
        pendingCids.clear();
      }
      IMEngine.getIMService(ConversationService.class).listGroupIcons(cids,
          new Callback<Map<String, String>>() {
            private static transient /* synthetic */ IpChange $ipChange;

            public void onException(String code, String reason) {
              IpChange callbackChange = $ipChange;
              if (AndroidInstantRuntime.support(callbackChange, "70219")) {
                callbackChange.ipc$dispatch("70219", new Object[] { this, code, reason });
              } else {
                new StringBuilder().append("code ").append(code).append(" reason ").append(reason);
              }
            }

            public void onProgress(Map<String, String> icons, int progress) {
              IpChange callbackChange = $ipChange;
              if (AndroidInstantRuntime.support(callbackChange, "70222")) {
                callbackChange.ipc$dispatch("70222", new Object[] { this, icons, progress });
              }
            }

            public void onSuccess(Map<String, String> icons) {
              IpChange callbackChange = $ipChange;
              if (AndroidInstantRuntime.support(callbackChange, "70225")) {
                callbackChange.ipc$dispatch("70225", new Object[] { this, icons });
              }
            }
          });
    }
  }

  // Queues a cid for a batched icon fetch: at most 10 requests per cid a day, 10 s apart.
  public void getAvatarByCid(String cid) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "70235")) {
      change.ipc$dispatch("70235", new Object[] { this, cid });
    } else if (cid != null) {
      // The current time is turned into a date string and compared with lastDate; a mismatch,
      // including the first call when lastDate is null, resets the daily counts.
      String today = DateUtil.getDate(System.currentTimeMillis());
      if (!today.equals(lastDate)) {
        lastDate = today;
        requestCounts.clear();
      }

      synchronized (pendingCids) {
        // An id already waiting in the queue is ignored, and its count and time stay unchanged.
        if (!pendingCids.contains(cid)) {
          AtomicInteger count = requestCounts.get(cid);
          // The new counter is stored only if the request is accepted below, so rejected calls
          // leave no entry.
          if (count == null) {
            count = new AtomicInteger(0);
          }

          if (count.get() < 10) {
            Long lastTime = lastRequestTimes.get(cid);
            long now = System.currentTimeMillis();
            // With no earlier request, lastTime is set to now so the equality test below accepts
            // this first call.
            if (lastTime == null) {
              lastTime = now;
            }

            // Worked example: accepted at t=0, a call at t=5000 is rejected, a call at exactly
            // t=10000 is also rejected (the test is strictly greater), and one at t=10001 is
            // accepted. After the tenth accepted call of the day, the check above rejects every
            // later call until the date changes.
            if (now == lastTime || now - lastTime > 10000L) {
              count.incrementAndGet();
              lastRequestTimes.put(cid, now);
              requestCounts.put(cid, count);
              pendingCids.add(cid);
              // The 21st queued id (size 21 > 20) triggers an immediate fetch; smaller queues wait
              // 500 ms so more ids can join the batch.
              if (pendingCids.size() > 20) {
                scheduleFetch(0L);
              } else {
                scheduleFetch(500L);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Sends a one-id request straight away and leaves the queue, requestCounts and lastRequestTimes
   * untouched, so the daily cap and interval do not apply and the call does not count toward them.
   */
  public void getAvatarByCidForce(final String cid) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "70241")) {
      change.ipc$dispatch("70241", new Object[] { this, cid });
    } else {
      List<String> cids = new ArrayList<>();
      cids.add(cid);
      IMEngine.getIMService(ConversationService.class).listGroupIcons(cids,
          new Callback<Map<String, String>>() {
            private static transient /* synthetic */ IpChange $ipChange;

            public void onException(String code, String reason) {
              IpChange callbackChange = $ipChange;
              if (AndroidInstantRuntime.support(callbackChange, "70201")) {
                callbackChange.ipc$dispatch("70201", new Object[] { this, code, reason });
              } else {
                new StringBuilder().append("code ").append(code).append(" reason ").append(reason);
              }
            }

            public void onProgress(Map<String, String> icons, int progress) {
              IpChange callbackChange = $ipChange;
              if (AndroidInstantRuntime.support(callbackChange, "70203")) {
                callbackChange.ipc$dispatch("70203", new Object[] { this, icons, progress });
              }
            }

            public void onSuccess(Map<String, String> icons) {
              IpChange callbackChange = $ipChange;
              if (AndroidInstantRuntime.support(callbackChange, "70205")) {
                callbackChange.ipc$dispatch("70205", new Object[] { this, icons });
              }
            }
          });
    }
  }
}
