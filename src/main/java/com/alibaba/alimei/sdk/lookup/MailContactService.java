/*
 * Runs a started-only Android service that builds a recipient lookup table from stored messages.
 * onCreate starts a HandlerThread and creates one ContactLookupTask that shares the accountNames
 * map. It wraps that task in a LookupScheduler bound to the thread's looper and registers
 * GroupChangeListener for MailGroupModel changes. Each change adjusts a backoff delay and, if none
 * is pending, schedules a ScheduledLookup. ContactLookupTask.run holds a class-wide lock while it
 * reloads account names and scans Message rows in id windows read from and saved to the
 * "lastIndex" preference. buildLookups turns each address into a RecipientLookup row with search
 * keys. onDestroy undoes the registration, the pending task and the thread.
 */
package com.alibaba.alimei.sdk.lookup;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.alimei.framework.datasource.DataGroupModel;
import com.alibaba.alimei.framework.datasource.FrameworkDatasourceCenter;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.orm.query.Select;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.datasource.MailAdditionalDatasource;
import com.alibaba.alimei.sdk.db.lookup.entry.RecipientLookup;
import com.alibaba.alimei.sdk.db.mail.entry.Message;
import com.alibaba.alimei.sdk.model.AddressModel;
import com.alibaba.alimei.sdk.model.MailGroupModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import unnamed.ChineseDetector;
import unnamed.DataChangeObserver;
import unnamed.ErrorLogger;
import unnamed.LookupScheduler;
import unnamed.PinyinHelper;
import unnamed.SearchKeyBuilder;
import unnamed.TagPacker;
import unnamed.TimeUtil;

public class MailContactService extends Service {

	/**
	 * Serves as the worker thread name, the scheduler name and a log prefix.
	 */
	private static final String TAG = MailContactService.class.getSimpleName();

	private LookupScheduler lookupScheduler;

	private ContactLookupTask lookupTask = null;

	private HandlerThread workerThread = null;

	/**
	 * Maps account id to account name and is shared by reference with lookupTask, which fills it
	 * during run.
	 */
	private HashMap<Long, String> accountNames = null;

	private GroupChangeListener groupObserver;

	@Override
	public void onCreate() {
		super.onCreate();
		ErrorLogger.debug("MailContactService onCreate");

		if (accountNames == null) {
			accountNames = new HashMap<>();
		}

		//start a main worker thread
		this.workerThread = new HandlerThread(TAG);
		// The thread must be started before getLooper below; HandlerThread.getLooper returns null
		// for a thread that is not alive.
		workerThread.start();

		if (this.lookupTask == null) {
			// The task shares this map and refills it on each run; onDestroy only drops its reference.
			this.lookupTask = new ContactLookupTask(getApplicationContext(), accountNames);
		}

		/**
		 * register schedule task
		 */
		if (this.lookupScheduler == null) {
			// The scheduler receives the task and a Handler on the worker thread's looper.
			this.lookupScheduler = new LookupScheduler(TAG, lookupTask, new Handler(workerThread.getLooper()));
		}

		if(this.groupObserver == null) {
			// The listener holds the service only weakly, so the datasource registration alone
			// does not keep a destroyed service reachable.
			this.groupObserver = new GroupChangeListener(this);
			DatasourceCenter.getInstance().registerContentObserver(MailGroupModel.class, groupObserver);
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		ErrorLogger.debug("MailContactService onStartCommand");
		// START_STICKY asks the system to recreate the service after it is killed; the intent is
		// not used here.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ErrorLogger.debug("MailContactService onDestroy");

		if(this.groupObserver != null) {
			// Unregistering happens before the scheduler is cleared, so no later change callback
			// reaches onChanged, which reads service.lookupScheduler.
			DatasourceCenter.getInstance().unregisterContentObserver(MailGroupModel.class, groupObserver);
			this.groupObserver = null;
		}

		//cancel schedule task
		if (this.lookupScheduler != null) {
			LookupScheduler scheduler = this.lookupScheduler;
			// Cancels a scheduled but not yet started lookup so it does not fire after teardown.
			if (scheduler.pendingTask != null) {
				scheduler.pendingTask.cancel();
				scheduler.pendingTask = null;
			}
			this.lookupScheduler = null;
		}

		//Recycling task thread resources to prevent leaks
		if (this.workerThread != null) {
			// quit stops the looper and discards messages not yet handled by the worker thread.
			this.workerThread.quit();
			this.workerThread = null;
		}

		//clean up memory data; a running lookup keeps the map it shares
		this.accountNames = null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}

	/**
	 * Receives MailGroupModel change callbacks and turns bursts of them into one delayed lookup.
	 */
	final static class GroupChangeListener implements DataChangeObserver {

		private WeakReference<MailContactService> serviceRef;

		private GroupChangeListener(MailContactService service) {
			this.serviceRef = new WeakReference<>(service);
		}

		/**
		 * @see {@link MailGroupModel}
		 */
		@Override
		public final void onChanged(Class<? extends DataGroupModel> modelClass, DataGroupModel model) {

			MailContactService service = serviceRef.get();
			// Once the service has been collected, changes are ignored.
			if (service == null) {
				ErrorLogger.error("mailContactService is null, so return");
				return;
			}

			LookupScheduler scheduler = service.lookupScheduler;
			// Double the delay while changes arrive in quick succession, up to the maximum
			long now = TimeUtil.currentTimeMillis();
			// Example: with delay 1000 and a change arriving 300 ms after the previous one, delay
			// becomes 2000, capped at maxDelay. A change more than 500 ms later resets delay to
			// minDelay.
			if (now - scheduler.lastChangeTime <= 500L) {
				scheduler.delay *= 2;
				if (scheduler.delay >= scheduler.maxDelay) {
					scheduler.delay = scheduler.maxDelay;
				}
			} else {
				scheduler.delay = scheduler.minDelay;
			}
			scheduler.lastChangeTime = now;
			// Only one lookup is pending at a time. Changes that arrive while one is pending only
			// update delay and lastChangeTime.
			if (scheduler.pendingTask == null) {
				// ScheduledLookup is an inner class, so it is created through the scheduler
				// instance.
				scheduler.pendingTask = scheduler.new ScheduledLookup();
				scheduler.timer.schedule(scheduler.pendingTask, scheduler.delay);
			}
		}
	}

	/**
	 * Indexes message addresses into RecipientLookup rows. It is either shared with the service or
	 * built for a single account.
	 */
	public static final class ContactLookupTask implements Runnable {

		private final Context context;

		/**
		 * Maps account id to account name
		 */
		private final HashMap<Long, String> accountNames;

		/**
		 * True for the single-account variant, whose map is never reloaded.
		 */
		private boolean singleAccount = false;

		/**
		 * The single-account form preloads its map and sets singleAccount, so run skips the
		 * account query while the map is non-empty.
		 */
		public ContactLookupTask (Context context, long accountID, String accountName) {
			this(context, new HashMap<Long, String>(1));
			this.accountNames.put(accountID, accountName);
			this.singleAccount = true;
		}


		/**
		 * The application context is stored when available so the task does not hold a
		 * shorter-lived context; otherwise the given context is kept.
		 */
		private ContactLookupTask(Context context, HashMap<Long, String> accountNames) {

			this.accountNames = accountNames;
			Context applicationContext = context.getApplicationContext();
			if (applicationContext == null) {
				this.context = context;
			} else {
				this.context = applicationContext;
			}
		}


		@Override
		public final void run() {

			// Locking on the class serializes every lookup task, shared or single-account, so
			// windows and the "lastIndex" preference are not processed concurrently.
			synchronized (MailContactService.class) {
				// Account names are reloaded on every run, except for the single-account variant.
				if(this.accountNames != null && (!this.singleAccount || this.accountNames.size() == 0)) {

					// load all user name
					if (this.accountNames != null) {
						// put only adds or overwrites entries, so names of accounts no longer
						// returned stay in the map.
						List<UserAccountModel> accountModels = FrameworkDatasourceCenter.getAccountDatasource().queryAllAccount();
						if(accountModels == null) {
							ErrorLogger.info("query account is null");
						} else {
							for (UserAccountModel userAccountModel : accountModels) {
								this.accountNames.put(userAccountModel.getId(), userAccountModel.accountName);
							}
						}
					}
				}

				//Exit directly when there is no account
				if (this.accountNames == null || this.accountNames.isEmpty()) {
					// With no known account, every address would be skipped in buildLookups, so
					// nothing is scanned.
					return;
				}

				// Reads only the id, address-list and account columns of the Message table in
				// EmailProvider.db.
				Select select = new Select(Message.class, "EmailProvider.db", "Message");
				select.addColumns(
						"_id",
						"toList",
						"fromList",
						"bccList",
						"accountKey"
				);

				int count = 0;
				boolean finished = true;
				List<RecipientLookup> bodyList = new ArrayList<>();
				// Deduplicates keys within one window. Across windows and runs, duplicates are
				// caught by lookupContains instead.
				HashSet<String> mailKeys = new HashSet<>();
				while (finished) {
					// Progress is re-read from preferences on every iteration and starts at 0 the
					// first time.
					long startTime = this.context.getSharedPreferences("MailContactsLookup", Context.MODE_PRIVATE).getLong("lastIndex", 0L);
					// Both bounds are exclusive: lastIndex 250 queries ids 251 to 349.
					long endTime = startTime + 100L;

					// Clears the previous where clause but keeps the selected columns, so the same
					// Select is reused for every window.
					select.resetSelectAndKeepColumns();
					select.where("_id>? AND _id<?", startTime, endTime);
					List<Message> messages = select.execute();
					if (null == messages) {
						ErrorLogger.info("MailContactService no more message found");
						finished = false;
						break;
					}

					bodyList.clear();
					mailKeys.clear();
					for (Message message : messages) {
						String from = message.mFrom;
						String to = message.mTo;
						String cc = message.mBcc;
						long index = message.mId;
						// startTime becomes the largest id seen. If a window 250 to 350 returns
						// ids 260 and 300, lastIndex is saved as 300 and the next window is 301 to
						// 399.
						if (index > startTime) {
							startTime = index;
						}

						// All three lists share mailKeys, so an address appearing both as sender
						// and recipient yields one row.
						List<RecipientLookup> fromContacts = buildLookups(from, message.mAccountKey, mailKeys);
						List<RecipientLookup> toContacts = buildLookups(to, message.mAccountKey, mailKeys);
						List<RecipientLookup> ccContacts = buildLookups(cc, message.mAccountKey, mailKeys);

						if ((fromContacts != null) && (fromContacts.size() > 0)) {
							bodyList.addAll(fromContacts);
						}

						if ((toContacts != null) && (toContacts.size() > 0)) {
							bodyList.addAll(toContacts);
						}

						if ((ccContacts != null) && (ccContacts.size() > 0)) {
							bodyList.addAll(ccContacts);
						}
					}

					if (!bodyList.isEmpty()) {
						// Rows are inserted once per window rather than per message.
						DatasourceCenter.getMailAdditionalDatasource().insertLookUp(bodyList);
					}
					// commit writes synchronously, so the read at the top of the next iteration
					// sees the new index.
					this.context.getSharedPreferences("MailContactsLookup", Context.MODE_PRIVATE).edit().putLong("lastIndex", startTime).commit();

					count++;
					ErrorLogger.info("execute count = " + count);
    			}

				ErrorLogger.info("final execute count = " + count);
			}
		}

		/**
		 * Build mail address table
		 */
		private List<RecipientLookup> buildLookups(String tag, long accountKey, HashSet<String> mailKeys) {

			// Null or empty lists yield null, which the caller checks before adding.
			if(tag == null || TextUtils.isEmpty(tag)){
				return null;
			}

			List<AddressModel> DisplayAddreses = TagPacker.parseAddresses(tag);

			List<RecipientLookup> contacts = new ArrayList<>();

			if (DisplayAddreses != null) {
				MailAdditionalDatasource datasource = DatasourceCenter.getMailAdditionalDatasource();
				// Without a datasource, no duplicate check is possible and the result is an empty
				// list.
				if (datasource != null) {
					for (AddressModel address : DisplayAddreses) {
						RecipientLookup lookup = new RecipientLookup();

						/**
						 * Figure Out Which Belonging User
						 * */
						String accountName = this.accountNames.get(accountKey);
						// Addresses whose message accountKey has no known name are skipped.
						if(!TextUtils.isEmpty(accountName)) {
							lookup.account = accountName;
						} else {
							// Skip addresses of unknown accounts
							continue;
						}
						lookup.email = address.address;
						lookup.name = address.alias;

						/**
						 * Ensure the best method for effectively finding the user name, if no name; they must have a mailbox
						 */
						if(TextUtils.isEmpty(lookup.name)) {
							// An address with neither alias nor email cannot be found by name or
							// mail, so it is dropped.
							if(TextUtils.isEmpty(lookup.email)) {
								continue;
							} else {
								//When there is no name, use the part of the address before @
								int pos = lookup.email.indexOf("@");
								if (pos > 0) {
									lookup.name = lookup.email.substring(0, pos);
								} else {
									lookup.name = lookup.email;
								}
							}
						}

						//Setting Keyword
						lookup.key = lookup.name + ":" + address.address;

						if (!mailKeys.contains(lookup.key) && !datasource.lookupContains(lookup.account, lookup.key)) {
							mailKeys.add(lookup.key);
							ErrorLogger.error(TAG + " add key = " + lookup.key);

							StringBuilder buffer = new StringBuilder();
							// For each space-separated part of a Chinese name, the search string
							// gets the normalized part, the first letters of its type-2 pinyin
							// tokens and their full lowercase pinyin, each followed by a space.
							if (ChineseDetector.containsChinese(lookup.name)) {
								String[] nameStrings = lookup.name.split(" ");
								for (int i = 0; i < nameStrings.length; i++) {
									String name = nameStrings[i];
									buffer.append(SearchKeyBuilder.normalize(name));
									buffer.append(" ");

									ArrayList<PinyinHelper.Token> temp = PinyinHelper.getInstance().toTokens(name);

									StringBuilder headerSb = new StringBuilder();
									StringBuilder nameSb = new StringBuilder();
                                    for (int j = 0; j < temp.size(); j++) {
                                       PinyinHelper.Token token = temp.get(j);
										if (token.type == 2) {
											String tmp = ((token.pinyin).toLowerCase());
											headerSb.append(tmp.charAt(0));
											nameSb.append(token.pinyin.toLowerCase());
										}
									}

									buffer.append(SearchKeyBuilder.normalize(headerSb.toString()));
									buffer.append(" ");

									buffer.append(SearchKeyBuilder.normalize(nameSb.toString()));
									buffer.append(" ");

								}
							} else {
								// Non-Chinese names are searched only by their normalized form.
								buffer.append(SearchKeyBuilder.normalize(lookup.name));
							}

							// A name that normalizes to an empty string produces no row, although
							// its key stays in mailKeys for the rest of the window.
							if(!TextUtils.isEmpty(buffer.toString())) {
								lookup.lookup = buffer.toString();
								contacts.add(lookup);
							}
						}
					}
				}
			}

			//Return Extraction Results
			return contacts;
		}
	}
}
