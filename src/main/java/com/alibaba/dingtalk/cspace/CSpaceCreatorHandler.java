/*
 * Resolves display names for users, from either a numeric uid or a creator mail string, by
 * fetching the user profile and caching the chosen name in userNames. Each request parks its
 * listener in pendingListeners under a key from makeKey. When the profile call succeeds or fails,
 * notifyListener posts a GET_USER_OK message with that key. handleMessage then cuts the name part
 * back out of the key and hands the cached name to the listener, or null if none was cached.
 */
package com.alibaba.dingtalk.cspace;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.performance.DDStringBuilder;

import java.util.HashMap;

public class CSpaceCreatorHandler {

    public interface CreatorUserListener {
        public void getUserNick(String onRecived);
    }

    public static final int GET_USER_OK = 101;
    /**
     * Cache from creator mail, or uid as decimal text, to the chosen name; nothing here ever
     * removes entries.
     */
    private HashMap<String, String> userNames = new HashMap<String, String>();
    public static CSpaceCreatorHandler mInstance;
    
    /**
     * Keyed by makeKey; a second request with the same key replaces the earlier listener, so only
     * the latest one is answered.
     */
    private HashMap<String,CreatorUserListener> pendingListeners = new HashMap<String,CreatorUserListener>();
    
	/**
	 * Joins the parts with underscores, e.g. "abc", 40, 60 give "abc_40_60"; handleMessage relies
	 * on the last two parts following the final two underscores.
	 */
	private String makeKey(String userName,int maxWidth,int maxHeight){
		DDStringBuilder sb = new DDStringBuilder();
		sb.append(userName);
		sb.append("_");
		sb.append(maxWidth);
		sb.append("_");
		sb.append(maxHeight);
		return sb.toString();
	}
    
	/**
	 * Posting instead of calling the listener directly makes it run on the handler's thread,
	 * whichever thread the profile callback used.
	 */
	private void notifyListener(String userName,int maxWidth,int maxHeight){
		Message reply = handler.obtainMessage();
		reply.what = GET_USER_OK;
		reply.obj = makeKey(userName,maxWidth,maxHeight);
		handler.sendMessage(reply);
	}
    
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * first calls getInstance.
     */
    Handler handler =  new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case GET_USER_OK:
                    String key = (String)msg.obj;

                    if (!TextUtils.isEmpty(key) && pendingListeners != null && pendingListeners.containsKey(key)) {
                        CreatorUserListener listener = pendingListeners.get(key);
                        if (listener == null) {
                            break;
                        }
                        // The name is looked up by the key text before its last two underscores.
                        int index = key.lastIndexOf("_", key.lastIndexOf("_") - 1);
                        // For "abc_123@x_40_60" the index lands on the underscore before 40,
                        // giving "abc_123@x", so underscores inside the mail are kept.
                        if (index > 0 && null != userNames) {
                            String userId = key.substring(0, index);
                            listener.getUserNick(userNames.get(userId));
                        }

                        // Removed even when no name was found, so each request is answered at most
                        // once.
                        pendingListeners.remove(key);
                    }
                    break;
            }
        }
    };

    private CSpaceCreatorHandler() {}

    public synchronized static CSpaceCreatorHandler getInstance() {
        if (null == mInstance) {
            mInstance = new CSpaceCreatorHandler();
        }
        return mInstance;
    }

    public static long getUidFromCreatorMail(String creatorMail) {
		if (creatorMail == null) {
			return 0;
		}
		try {
			if (creatorMail.contains("@")) {
				int endIndex = creatorMail.lastIndexOf("@");
				int startIndex = creatorMail.lastIndexOf(
						"_");
				return Long
						.parseLong(creatorMail.substring(startIndex + 1, endIndex));
			} else {
				if (creatorMail.contains("_")) {
					int pos = creatorMail
							.lastIndexOf("_");
					return Long
							.parseLong(creatorMail.substring(0, pos));
				} else {
					return Long
							.parseLong(creatorMail);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

	}
    
    /** 根据uid获得名字 */
	public void getUserNameForShowByUid(Context context,final long uid,final int maxHeight,final CreatorUserListener listener) {

		// Answers null at once without registering; the listener is not null-checked here.
		if (context == null || uid <= 0) {
			listener.getUserNick(null);
			return;
		}
		// The key uses maxHeight as its middle part and 0 as its last, matching what the callbacks
		// post.
		pendingListeners.put(makeKey(String.valueOf(uid), maxHeight ,0), listener);
		ApiEventListener apiEventListener = new ApiEventListener<UserProfileObject>() {
			@Override
			public void onDataReceived(UserProfileObject t) {
				// Picks alias, then nick, then realName; if all are empty nothing is cached and
				// the listener later gets null.
				if (null != t) {
					if (!TextUtils.isEmpty(t.alias)) {
						userNames.put(String.valueOf(uid), t.alias);
					} else if (!TextUtils.isEmpty(t.nick)) {
						userNames.put(String.valueOf(uid), t.nick);
					} else if (!TextUtils.isEmpty(t.realName)) {
						userNames.put(String.valueOf(uid), t.realName);
					}
				}

				notifyListener(String.valueOf(uid) , maxHeight , 0);
			}

			@Override
			public void onException(String errorCode, String errorMessage) {
				// Failures are still posted so the pending listener is answered.
				notifyListener(String.valueOf(uid) , maxHeight , 0);
			}

			@Override
			public void onProgress(Object data, int progress) {
			}
		};
		if (context instanceof Activity) {
			apiEventListener = ((EventButler) Doraemon
					.getArtifact("EVENTBUTLER")).newCallback(
					apiEventListener, ApiEventListener.class, (Activity) context);
		}

		ContactInterface.getInterfaceImpl().getUserProfile(uid, apiEventListener);
	}

    /** 
     * 根据 creatorMail获得名字
     *  */
    public void getUserNick(Context context, final String creatorMail,final int size, final int maxHeight,final CreatorUserListener listener){
    	// Only this path null-checks the listener; the others call it directly.
    	if (TextUtils.isEmpty(creatorMail)) {
    		if (null != listener) {
    			listener.getUserNick(null);
			}
			return;
		}
    	
        if (userNames.containsKey(creatorMail)) {
            listener.getUserNick(userNames.get(creatorMail));
        } else {
        	// Registered before parsing; both failure branches below remove it again so no entry
        	// is left behind.
        	pendingListeners.put(makeKey(creatorMail, size, maxHeight), listener);
        	long uid = getUidFromCreatorMail(creatorMail);
        	if (uid > 0) {
        		if (context == null) {
        			pendingListeners.remove(makeKey(creatorMail, size, maxHeight));
        			listener.getUserNick(null);
        			return;
				}
        		
        		ApiEventListener apiEventListener = new ApiEventListener<UserProfileObject>() {
                    @Override
                    public void onDataReceived(UserProfileObject t) {
                        if (null != t) {
                            // Unlike the uid path, realName is not a fallback here.
                            if (!TextUtils.isEmpty(t.alias)) {
                                userNames.put(creatorMail, t.alias);
                            } else if (!TextUtils.isEmpty(t.nick)) {
                                userNames.put(creatorMail, t.nick);
                            }
                        }
                        notifyListener(creatorMail, size, maxHeight);
                    }
                    @Override
                    public void onException(String errorCode, String errorMessage) {
                    	notifyListener(creatorMail, size, maxHeight);
                    }
                    @Override
                    public void onProgress(Object data, int progress) {
                    }
                };
                if(context instanceof Activity){
        			apiEventListener = DoraemonTools.newCallback(apiEventListener, ApiEventListener.class, (Activity)context);
        		}
                ContactInterface.getInterfaceImpl().getUserProfile(uid, apiEventListener);
			}else {
				pendingListeners.remove(makeKey(creatorMail, size, maxHeight));
				listener.getUserNick(null);
			}
        }
    }

}
