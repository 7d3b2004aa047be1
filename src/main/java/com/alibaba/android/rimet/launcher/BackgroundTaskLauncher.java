/*
 * Process-wide singleton that reacts to storage and heap pressure and reports storage usage once
 * per day. The first clearDisk call registers a low-storage broadcast receiver and an IM status
 * listener. The listener only raises storageFull; a later clearDisk call consumes that flag and
 * clears the disk cache. clearMemory compares free heap with memoryThreshold and releases the
 * feeds fragment and the org member cache. startStatistics works on a pool thread: it checks a
 * per-user saved date, then commits database, search index and cache sizes. unregistListener
 * removes the broadcast receiver that clearDisk registered.
 */
package com.alibaba.android.rimet.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.aether.cache.OrgMemberCache;
import com.alibaba.android.dingtalkbase.db.AbsDataSource;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.rimet.tools.MemoryUtils;
import com.alibaba.android.ucfeeds.base.FeedsFragment;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.audio.AudioMagician;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.utils.MemoryUtil;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.IMStatus;
import com.alibaba.wukong.im.StatusNotifyListener;
import com.alibaba.wukong.im.utils.Utils;
import com.alibaba.wukong.utils.AndroidTools;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BackgroundTaskLauncher {
	private static transient /* synthetic */ IpChange $ipChange;
	private static BackgroundTaskLauncher instance;
	/**
	 * Set once clearDisk has registered both listeners, so later calls do not register them again.
	 */
	private boolean listenersRegistered = false;
	/**
	 * Written from the IM status callback and read and reset in clearDisk, hence volatile.
	 */
	private volatile boolean storageFull = false;
	/**
	 * Free-heap limit for clearMemory, in the units MemoryUtil.getHeapDalvik returns: 2 * 1024 =
	 * 2048.
	 */
	private long memoryThreshold = 2 * 1024;
	/**
	 * Set in startStatistics' finally block; once true, later calls return before starting a
	 * thread.
	 */
	private volatile boolean statisticsReported = false;

    private BroadcastReceiver lowStorageReceiver = new BroadcastReceiver() {
		private static transient /* synthetic */ IpChange $ipChange;

		@Override
		public void onReceive(Context context, Intent intent) {
			// When a replacement is registered for this method's key, the call is forwarded with
			// the same arguments and the body below is skipped; most methods here begin with the
			// same guard.
			if (AndroidInstantRuntime.support($ipChange,"32593")) {
				$ipChange.ipc$dispatch("32593", new Object[]{this, context, intent});
				return;
			}
			if (null != intent) {
				String action = intent.getAction();
				if (Intent.ACTION_DEVICE_STORAGE_LOW.equals(action)) {
                    // onReceive runs on the main thread, so the free-space query is moved to a
                    // pool thread.
                    com.alibaba.doraemon.threadpool.Thread t = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
                    t.start(new Runnable() {
                        private static transient /* synthetic */ IpChange $ipChange;

                        @Override
                        public void run() {
							if (AndroidInstantRuntime.support($ipChange,"32250")) {
								$ipChange.ipc$dispatch("32250", new Object[]{this});
								return;
							}
                            // 50 * 1024 * 1024 = 52,428,800 bytes; at or below that, the shared
                            // low-space flag on AbsDataSource is set, and nothing here resets it.
                            if (AndroidTools.getAvailableInternalSize() <= 50 * 1024 * 1024) {
                                AbsDataSource.mLowSpace = true;
                            }
                        }
                    });
				}
			}
		}
	};

	private BackgroundTaskLauncher() {

	}

	/**
	 * Returns the database file plus its SQLite -journal, -shm and -wal side files, or 0 for a
	 * null path or one that is not a regular file.
	 */
	private long calculateDatabaseSize(File dbPath) {
		if (AndroidInstantRuntime.support($ipChange,"32477")) {
			return ((Long)$ipChange.ipc$dispatch("32477", new Object[]{this, dbPath}));
		}
		long result = 0;
		if (null != dbPath && dbPath.isFile()) {
			// File.length() is 0 for a file that does not exist, so absent side files add nothing.
			result += dbPath.length() + new File(dbPath.getPath() + "-journal").length() + new File(dbPath.getPath() + "-shm").length() + new File(dbPath.getPath() + "-wal").length();
		}
		return result;
	}

	/**
	 * Synchronized lazy creation, so concurrent first calls share one instance.
	 */
	public synchronized static BackgroundTaskLauncher getInstance() {
		if (AndroidInstantRuntime.support($ipChange,"32479")) {
			return ((BackgroundTaskLauncher)$ipChange.ipc$dispatch("32479", new Object[0]));
		}
		if (instance == null) {
			instance = new BackgroundTaskLauncher();
		}
		return instance;
	}

	public void clearDisk(Context context) {
		if (AndroidInstantRuntime.support($ipChange,"32366")) {
			$ipChange.ipc$dispatch("32366", new Object[]{this, context});
			return;
		}
		if (!listenersRegistered) {
			IntentFilter filter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
			context.registerReceiver(lowStorageReceiver, filter);
			// The callback only records STORAGE_FULL; the cache is cleared by the next clearDisk
			// call, not inside the callback.
			IMEngine.registerListener(new StatusNotifyListener() {
				private static transient /* synthetic */ IpChange $ipChange;

				@Override
				public void onStatusChanged(IMStatus newStatus) {
					if (AndroidInstantRuntime.support($ipChange,"32547")) {
						$ipChange.ipc$dispatch("32547", new Object[]{this, newStatus});
						return;
					}
					super.onStatusChanged(newStatus);
					if (newStatus.mStatus == IMStatus.StatusType.STORAGE_FULL) {
						storageFull = true;
					}
				}
			});
			listenersRegistered = true;
		}
		// The flag is reset before clearing, so several STORAGE_FULL statuses between two calls
		// collapse into one clear.
		if (storageFull) {
			storageFull = false;
			MemoryUtils.clearDiskCache();
		}
	}

	public void clearMemory(Fragment rimetMessageFragment) {
		if (AndroidInstantRuntime.support($ipChange,"32475")) {
			$ipChange.ipc$dispatch("32475", new Object[]{this, rimetMessageFragment});
			return;
		}
		// Free memory is heapInfo[0] - heapInfo[1]; e.g. {10000, 9000} gives 1000, below 2048, so
		// memory is released. A non-positive heapInfo[0] skips the check.
		long[] heapInfo = MemoryUtil.getHeapDalvik();
		long freeMemory = heapInfo[0] - heapInfo[1];
		if (heapInfo[0] > 0 && freeMemory < memoryThreshold) {
			// The instanceof test also rejects null; only a FeedsFragment is asked to free memory.
			if (null != rimetMessageFragment && rimetMessageFragment instanceof FeedsFragment) {
				((FeedsFragment)rimetMessageFragment).freeMemory();
			}
			OrgMemberCache.getInstance().clear();
		}
	}

	public void startStatistics(final Context context) {
		if (AndroidInstantRuntime.support($ipChange,"32480")) {
			$ipChange.ipc$dispatch("32480", new Object[]{this, context});
			return;
		}
		// Returns at once after a completed run in this process; runs that return before the try
		// below leave the flag false, so a later call checks the date again.
		if (statisticsReported) {
			return;
		}
        com.alibaba.doraemon.threadpool.Thread t = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        t.start(new Runnable() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void run() {
				if (AndroidInstantRuntime.support($ipChange,"32606")) {
					$ipChange.ipc$dispatch("32606", new Object[]{this});
					return;
				}
                // 每天上报时间
                String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(AndTools.getLwpOrSystemTime()));
                // The time is formatted in the default time zone, so "once a day" follows that
                // calendar day. The check and save share the instance lock, so two concurrent runs
                // cannot both pass. The date is saved before any size is read, so a later failure
                // still counts the day as reported.
                if (date != null) {
                    synchronized (BackgroundTaskLauncher.this) {
                        if (TextUtils.equals(date, PreferenceUtils.getUserString("sp_key_storage_report"))) {
                            // 已上报
                            return;
                        }
                        // 保存日期
                        PreferenceUtils.setUserString("sp_key_storage_report", date);
                    }
                }
                // Early returns and any exception inside this try still reach finally, which marks
                // the process as reported.
                try {
                    Statistics stat = (Statistics) Doraemon.getArtifact("STATISTICS");
                    if (null == stat) {
                        return;
                    }
                    long openid = AuthService.getInstance().getOpenId();
                    // A non-positive id ends the run without committing any event.
                    if (openid <= 0) {
                        return;
                    }
                    // For example, open id 12345 measures 12345.db in the app's database
                    // directory.
                    File path = context.getDatabasePath(openid + ".db");
                    long dbSize = calculateDatabaseSize(path);
                    stat.commitCountEvent("DD", "storage", "dddb", dbSize);
                    // The second database is named by the MD5 of "openid@domain".
                    String dbName = Utils.md5(openid + "@" + AuthService.getInstance().getDomain());
                    path = context.getDatabasePath(dbName + ".db");
                    dbSize = calculateDatabaseSize(path);
                    stat.commitCountEvent("DD", "storage", "wkdb", dbSize);
                    long mixdbSize = 0;
                    // Only direct regular files in files/search/<openid>/ are summed;
                    // subdirectories are not traversed.
                    path = new File(context.getFilesDir().getPath() + File.separator + "search" + File.separator + openid + File.separator);
                    if (path.isDirectory()) {
                        File[] files = path.listFiles();
                        if (null != files) {
                            for (final File f : files) {
                                if (!f.isFile()) {
                                    continue;
                                }
                                mixdbSize += f.length();
                            }
                            // The cache events are inside this block, so they are committed only
                            // when the search directory exists and can be listed.
                            stat.commitCountEvent("DD", "storage", "searchIdx", mixdbSize);
                            ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                            stat.commitCountEvent("DD", "storage", "picCache", imageMagician.getDiskCacheSize());
                            AudioMagician audioMagician = (AudioMagician) Doraemon.getArtifact("AUDIO");
                            stat.commitCountEvent("DD", "storage", "audioCache", audioMagician.getDiskCacheSize());
                            Cache cacheMagician = (Cache) Doraemon.getArtifact("CACHE");
                            stat.commitCountEvent("DD", "storage", "otherCache", cacheMagician.getCacheSize());
                        }
                    }
                } catch (Exception e) {

                } finally {
                    statisticsReported = true;
                }
            }
        });
	}

	public void unregistListener(Context context) {
		if (AndroidInstantRuntime.support($ipChange,"32481")) {
			$ipChange.ipc$dispatch("32481", new Object[]{this, context});
			return;
		}
		// Does nothing before clearDisk has registered the receiver, or when context is null; only
		// the receiver is removed, not the IM status listener.
		if (listenersRegistered && null != context) {
			context.unregisterReceiver(lowStorageReceiver);
		}
	}
}
