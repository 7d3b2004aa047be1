/*
 * Abstract client model of a ding: a server id or local uuid, times, status enums with int codes,
 * plain fields, many ObservableValue holders, a string extension map and an int-keyed map of
 * client-only extras. equals and hashCode both go through B(), which is the server id as text once
 * it is nonnegative and the local uuid before that; P() picks the sort time. a(other) pours a
 * newer copy's values into this same instance and then calls the change observers. Receiver and
 * participant uid lists and the check-in count notify their own observer lists synchronously on
 * each set. Counters such as owners, finished, attendees and sub tasks are parsed from extension
 * strings with 0 as the fallback.
 */
package com.alibaba.android.ding.base.objects;

import com.pnf.dex2jar5;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ObservableValue;
import unnamed.ValueObservable;

/**
 * 钉对象
 * 
 */
public abstract class ObjectDing {

	public static String sDefaultTag = null;
	
	public static enum TypeNotification {
    	NO_REMIND(0), //无提醒
        APP(1), //手机提醒
        SMS(2), //短信提醒
    	CALL(3),//语音电话提醒
    	UNKNOWN(127);
        
        private TypeNotification(final int val) {
            value = val;
        }
        
        public final int getValue() {
            return value;
        }

        /**
         * Overloads the compiler-made valueOf(String). Codes 0 to 3 map to their constants, and
         * any other int, 127 included, gives UNKNOWN, so getValue() of each constant round-trips.
         */
        public static TypeNotification valueOf(final int value) {
            TypeNotification ret = UNKNOWN; // By default, UNKNOWN
            switch (value) {
            case 0:
                ret = NO_REMIND;
                break;
            case 1:
                ret = APP;
                break;
            case 2:
                ret = SMS;
                break;
            case 3:
                ret = CALL;
                break;
            default:
                // do nothing;
                break;
            }
            return ret;
        }

        public final int value;
    }
	
	public static enum SendStatus {
        Sent(0), 
        ToSend(1), 
        Canceled(2),
        Expired(3),
        UnKnown(127);
        
        private SendStatus(final int val) {
            value = val;
        }
        
        public final int getValue() {
            return value;
        }

        /**
         * Any code outside 0 to 3, such as -1 or 127, gives UnKnown.
         */
        public static SendStatus valueOf(final int value) {
        	SendStatus ret = UnKnown; //By default, UnKnown
            switch (value) {
            case 0:
                ret = Sent;
                break;
            case 1:
                ret = ToSend;
                break;
            case 2:
                ret = Canceled;
                break;
            case 3:
                ret = Expired;
                break;
            default:
                // do nothing;
                break;
            }
            return ret;
        }

        public final int value;
    }
	
	public static enum Identity {
        Unknown(0),
        Receiver(1),
        Sender(2),
        Both(3),
        UnDefined(127);
        
        private Identity(final int val) {
            value = val;
        }

        /**
         * Code 0 maps to Unknown, while codes outside 0 to 3 map to UnDefined. These are two
         * different constants.
         */
        public static Identity valueOf(final int value) {
        	Identity ret = UnDefined; // By default, UnDefined
            switch (value) {
            case 0:
                ret = Unknown;
                break;
            case 1:
                ret = Receiver;
                break;
            case 2:
                ret = Sender;
                break;
            case 3:
                ret = Both;
                break;
            default:
                // do nothing;
                break;
            }
            return ret;
        }
        
        public final int getValue() {
            return value;
        }

        public final int value;
    }
	
	public static enum ConfirmationStatus {
		Unconfirmed(0),
		ConfirmedFromApp(1),
		ConfirmedFromPhoneCall(2),
		Unknown(3);
		
	    private ConfirmationStatus(final int val) {
	        value = val;
	    }
	    
	    public final int getValue() {
	        return value;
	    }

	    /**
	     * Only code 3 gives Unknown. Any other out-of-range code, for example 7, falls back to
	     * Unconfirmed.
	     */
	    public static ConfirmationStatus valueOf(final int value) {
	    	ConfirmationStatus ret = Unconfirmed; // By default, Unconfirmed
	        switch (value) {
	        case 0:
	            ret = Unconfirmed;
	            break;
	        case 1:
	            ret = ConfirmedFromApp;
	            break;
	        case 2:
	            ret = ConfirmedFromPhoneCall;
	            break;
	        case 3:
	        	ret = Unknown;
	        	break;
	        default:
	            // do nothing;
	            break;
	        }
	        return ret;
	    }

	    private final int value;
	}
	
	public static enum DingOperationStatus {
		NORMAL(0), 
		DELETED(1), 
		CLEARED(2), 
		RECALL(3), 
		UNKNOWN(Integer.MAX_VALUE);
		
		public int value;
		
		DingOperationStatus(int value) {
            this.value = value;
        }
		
		public final int getValue() {
            return value;
        }
		
		/**
		 * Integer.MAX_VALUE, the code of UNKNOWN, hits the default branch and so maps back to
		 * UNKNOWN.
		 */
		public static DingOperationStatus valueOf(final int value) {
			DingOperationStatus ret = UNKNOWN;
            switch (value) {
            case 0:
                ret = NORMAL;
                break;
            case 1:
            	ret = DELETED;
                break;
            case 2:
            	ret = CLEARED;
                break;
            case 3:
            	ret = RECALL;
                break;
            default:
                // do nothing;
                break;
            }
            return ret;
        }
	}
	
	protected String localId = null;
	
	/**
	 * -1 marks a ding without a server id. While dingId is negative, B() uses localId.
	 */
	protected long dingId = -1;

	protected TypeNotification notificationType = TypeNotification.UNKNOWN;
    
    protected long createTime = 0;
    
    protected ObjectDingContent content = null;
    
    protected long updateTime = 0;
    
    protected long sendTime = 0;
        
    protected ObservableValue<SendStatus> sendStatus = new ObservableValue<SendStatus>(SendStatus.Sent, SendStatus.Sent);
    
    protected ObservableValue<Long> receiverCount = new ObservableValue<Long>((long) 0, (long) 0);
    
    protected ObservableValue<Long> readCount = new ObservableValue<Long>((long) 0, (long) 0);
    
    private ObservableValue<Long> senderUid = new ObservableValue<Long>((long) 0, (long) 0);
    
    private ObservableValue<Long> receiverUid = new ObservableValue<Long>((long) 0, (long) 0);
    
    private ObservableValue<Integer> priority = new ObservableValue<Integer>(0, 0);
    
    /**
     * Client-only values keyed by int. getLocalExtra, putLocalExtra and a() lock on this map
     * itself.
     */
    private Map<Integer, Object> extras = new HashMap<Integer, Object>();
    
    protected DingOperationStatus operationStatus = DingOperationStatus.NORMAL;
	
	protected ObservableValue<List<DingAttachmentObject>> attachments = new ObservableValue<List<DingAttachmentObject>>(null, null);
    
    /**
     * key - value
     */
    protected Map<String, String> properties = new HashMap<String, String>();
    
    protected ObservableValue<ConfirmationStatus> confirmationStatus = new ObservableValue<ConfirmationStatus>(ConfirmationStatus.Unconfirmed, ConfirmationStatus.Unconfirmed);
    
    protected ObservableValue<Long> confirmTime = new ObservableValue<Long>((long) 0, (long) 0);
    
    /**
     * 未读数
     */
    public ObservableValue<Integer> unreadCount = new ObservableValue<Integer>(0, 0);
    
    protected ObservableValue<Long> lastModifyTime = new ObservableValue<Long>((long) 0, (long) 0);
    
    protected ObservableValue<Long> expireTime = new ObservableValue<Long>((long) 0, (long) 0);
    
    protected ObservableValue<TypeNotification> remindType = new ObservableValue<TypeNotification>(TypeNotification.APP, TypeNotification.APP);
    
    /**
     * 任务的完成状态。
     */
    private ObservableValue<FinishStatus> finishStatus = new ObservableValue<FinishStatus>(FinishStatus.UNFINISHED, FinishStatus.UNFINISHED);
    
    private ObservableValue<FinishStatus> taskStatus = new ObservableValue<FinishStatus>(FinishStatus.UNFINISHED, FinishStatus.UNFINISHED);
    
    /**
     * 阅读状态。
     */
    protected ObservableValue<Boolean> read = new ObservableValue<Boolean>(false, false);
    
    /**
     * @的成员
     */
    private ObservableValue<List<Long>> atUids = new ObservableValue<List<Long>>(null, null);
    
    /**
     * 是否已删除
     */
    protected boolean deleted = false;
    
    /**
     * 评论列表
     */
    private ObservableValue<List<CommentObject>> comments = new ObservableValue<List<CommentObject>>(null, null);

    /**
     * 是否可见
     */
    private boolean visible = true;
    
    /**
     * 评论的次数
     */
    private ObservableValue<Integer> commentCount = new ObservableValue<Integer>(0, 0);
    
    /**
     * 点赞数量
     */
    private ObservableValue<Integer> likeCount = new ObservableValue<Integer>(0, 0);
    
    /**
     * 备注
     */
    private Map<String, String> remark = null;
    
    /**
     * 业务的具体数据
     */
    private ObservableValue<Object> payload = new ObservableValue<Object>(null, null);
    
    /**
     * 开始时间
     */
    private ObservableValue<Long> startTime = new ObservableValue<Long>(0l, 0l);
    
    /**
     * 结束时间
     */
    private ObservableValue<Long> endTime = new ObservableValue<Long>(0l, 0l);
    
    private ObservableValue<Boolean> enabled = new ObservableValue<Boolean>(false, false);
    
    /**
     * 是否置顶
     */
    private ObservableValue<Boolean> pinned = new ObservableValue<Boolean>(false, false);
    
    /**
     * 周期提醒规则
     */
    private ObservableValue<CycleRemindRuleObject> cycleRemindRule = new ObservableValue<CycleRemindRuleObject>(null, null);
    
    private ObservableValue<Integer> replyCount = new ObservableValue<Integer>(0, 0);
    
    private ObservableValue<Integer> sortWeight = new ObservableValue<Integer>(0, 0);
    
    private ObservableValue<Integer> pageIndex = new ObservableValue<Integer>(0, 0);
    
    private ObservableValue<Integer> pageSize = new ObservableValue<Integer>(0, 0);
    
    /**
     * 最大数
     */
    private ObservableValue<Integer> maxCount = new ObservableValue<Integer>(0, 0);
    
    /**
     * 角色状态
     */
    private ObservableValue<RoleStatus> roleStatus = new ObservableValue<RoleStatus>(RoleStatus.PRINCIPAL, RoleStatus.PRINCIPAL);
    
    private ObservableValue<List<Long>> memberUids = new ObservableValue<List<Long>>(null, null);
    
    /**
     * 版本
     */
    private ObservableValue<Integer> version = new ObservableValue<Integer>(0, 0);
    
    private Set<Object> listeners = new HashSet<Object>();

    
    public static enum RoleStatus {
    	PRINCIPAL(0), 
    	PARTICIPANT(1), 
    	NOT_RECEIVER(2);
    	
    	private int value;
    	
    	RoleStatus(final int value) {
    		this.value = value;
    	}
    	
    	public final int getValue() {
    		return this.value;
    	}
    	
    	/**
    	 * Codes outside 0 to 2 fall back to PRINCIPAL.
    	 */
    	public static RoleStatus fromValue(final int value) {
    		RoleStatus status = PRINCIPAL;
    		switch (value) {
			case 0:
				status = PRINCIPAL;
				break;
			case 1:
				status = PARTICIPANT;
				break;
			case 2:
				status = NOT_RECEIVER;
				break;
			default:
				break;
			}
    		
    		return status;
    	}
    }
    
    public static enum FinishStatus {
    	UNFINISHED(1), 
    	FINISHED(2);
    	
    	private int value;
    	
    	FinishStatus(final int value) {
    		this.value = value;
    	}
    	
    	public final int getValue() {
    		return this.value;
    	}
    	
    	/**
    	 * Codes start at 1, so 0 or 3 fall back to UNFINISHED and only 2 gives FINISHED.
    	 */
    	public static FinishStatus fromValue(final int value) {
    		FinishStatus status = UNFINISHED;
    		
    		switch (value) {
			case 1:
				status = UNFINISHED;
				break;
			case 2:
				status = FINISHED;
				break;
			default:
				break;
			}
    		
    		return status;
    	}
    }
    
	/**
	 * Hashes the B() key plus 31, treating a null key as "", which gives 31. A dingId of 42 gives
	 * "42".hashCode() 1662 + 31 = 1693. Equal keys give equal hashes, consistent with equals.
	 */
	@Override
	public int hashCode() {
		dex2jar5.b(dex2jar5.a() ? 1 : 0);
		String key = B();
		int ret = (key == null ? "" : key).hashCode() + 31;
		return ret;
	}
	
	/**
	 * Two dings are equal when their B() keys match, for example server id 42 on both, whatever
	 * their other fields hold. A null key (negative id and no uuid) is equal only to the same
	 * instance.
	 */
	@Override
    public boolean equals(final Object obj) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        boolean ret = false;

        if (this == obj) {
            ret = true;
        } else if (obj != null && obj instanceof ObjectDing) {
            String key = B();
            ret = key != null && key.equals(((ObjectDing) obj).B());
        }

        return ret;
    }

	public final long getDingId(){
		dex2jar5.b(dex2jar5.a() ? 1 : 0);
		return this.dingId;
	}

	/** Told the current ordered and unordered dings of a list after each change. */
	public interface DataSetChangeListener {
		void onDataSetChanged(List<ObjectDing> orderlyData, List<ObjectDing> orderlessData);
	}

	/** Same contract as {@link DataSetChangeListener}, for the new ding tab. */
	public interface DataSetListener {
		void onDataSetChanged(List<ObjectDing> orderlyData, List<ObjectDing> orderlessData);
	}

	/** Same contract as {@link DataSetChangeListener}, for observers outside the ding module. */
	public interface Observer {
		void onDataSetChanged(List<ObjectDing> orderlyData, List<ObjectDing> orderlessData);
	}

	/** Business kind of the ding (plain, task, meeting...), as the server numbers it. */
	public int bizType;

	/**
	 * Setting a nonnegative id changes B(), and with it equals and hashCode. A ding held in a
	 * hash-based set or as a map key must be removed before and re-added after.
	 */
	public void setDingId(long dingId) {
		this.dingId = dingId;
	}

	/** How many comments the ding has. */
	public int getCommentCount() {
		// A null count reads as 0.
		Integer count = commentCount.getValue();
		return count != null ? count : 0;
	}

	public long getSenderId() {
		return senderUid.getValue();
	}

	public void setSenderId(long senderId) {
		senderUid.setValue(senderId);
	}

	public long getSendAt() {
		return sendTime;
	}

	public void setSendAt(long sendAt) {
		this.sendTime = sendAt;
	}

	public TypeNotification getTypeNotification() {
		return notificationType;
	}

	public void setTypeNotification(TypeNotification type) {
		this.notificationType = type;
	}

	public DingOperationStatus getOperationStatus() {
		return operationStatus;
	}

	public void setOperationStatus(DingOperationStatus status) {
		this.operationStatus = status;
	}

	public ConfirmationStatus getConfirmationStatus() {
		return confirmationStatus.getValue();
	}

	public void setConfirmationStatus(ConfirmationStatus status) {
		confirmationStatus.setValue(status);
	}

	public ObjectDingContent getDingContent() {
		return content;
	}

	public void setDingContent(ObjectDingContent content) {
		this.content = content;
	}

	/** Parent ding of a subtask; 0 for none. */
	public long parentId;
	public int subBizType;
	public String bizId;
	public boolean canCreateSubTask;
	public long selfFinishTime;
	public long participantCount;

	private Identity identity = Identity.UnDefined;
	private long unconfirmedCount;
	private long deadline;
	private List<Long> receiverUids;

	public List<DingAttachmentObject> getAttachments() {
		return attachments.getValue();
	}

	public void setAttachments(List<DingAttachmentObject> list) {
		attachments.setValue(list);
	}

	public SendStatus getSendStatus() {
		return sendStatus.getValue();
	}

	public void setSendStatus(SendStatus status) {
		sendStatus.setValue(status);
	}

	/** A value kept with this object only on the client, under a numeric key. */
	public Object getLocalExtra(int key) {
		synchronized (extras) {
			return extras.get(key);
		}
	}

	public void putLocalExtra(int key, Object value) {
		synchronized (extras) {
			// A null value removes the key, so the map never holds nulls and getLocalExtra returns
			// null in both cases.
			if (value == null) {
				extras.remove(key);
			} else {
				extras.put(key, value);
			}
		}
	}

	/** Client id of a ding being sent, before the server gave it a ding id. */
	public void setUuid(String uuid) {
		this.localId = uuid;
	}

	public String getUuid() {
		return localId;
	}

	public Identity getIdentity() {
		return identity;
	}

	public void setIdentity(Identity identity) {
		// A null argument becomes UnDefined, so getIdentity does not return null.
		this.identity = identity != null ? identity : Identity.UnDefined;
	}

	public long getUnconfirmedCount() {
		return unconfirmedCount;
	}

	public void setUnconfirmedCount(long count) {
		this.unconfirmedCount = count;
	}

	public long getReceiverCount() {
		return receiverCount.getValue();
	}

	public void setReceiverCount(long count) {
		receiverCount.setValue(count);
	}

	/** Deadline of a task in ms; 0 for none. */
	public long getDeadline() {
		return deadline;
	}

	public void setDeadline(Long deadline) {
		// A null deadline is stored as 0.
		this.deadline = deadline != null ? deadline : 0L;
	}

	public List<Long> getReceiverUids() {
		return receiverUids;
	}

	/**
	 * Returns the same list as getReceiverUids.
	 */
	public List<Long> getReceiverIds() {
		return receiverUids;
	}

	public void setReceiverUids(List<Long> uids) {
		// Stores the caller's list by reference, null included, and calls every receiver observer
		// on the caller's thread. This happens even when the list did not change.
		this.receiverUids = uids;
		notifyIds(receiverObservers, uids);
	}

	public RoleStatus getRoleStatus() {
		return roleStatus.getValue();
	}

	public void setRoleStatus(RoleStatus status) {
		roleStatus.setValue(status);
	}

	public FinishStatus getFinishStatus() {
		return finishStatus.getValue();
	}

	public void setFinishStatus(FinishStatus status) {
		finishStatus.setValue(status);
	}

	/** The current user's own finish state of a task. */
	public FinishStatus getSelfFinishStatus() {
		return taskStatus.getValue();
	}

	public void setSelfFinishStatus(FinishStatus status) {
		taskStatus.setValue(status);
	}

	/**
	 * Maps an int code through FinishStatus.fromValue: 2 gives FINISHED, and 1, 0 or any other
	 * value gives UNFINISHED.
	 */
	public void setTaskFinishStatus(int status) {
		setFinishStatus(FinishStatus.fromValue(status));
	}

	public void setTaskSelfFinishStatus(int status) {
		setSelfFinishStatus(FinishStatus.fromValue(status));
	}

	public void setNotificationType(TypeNotification type) {
		setTypeNotification(type);
	}

	public long getModifyAt() {
		return lastModifyTime.getValue();
	}

	public void setModifyAt(long modifyAt) {
		// Keeps updateTime in step with lastModifyTime, which P() reads.
		lastModifyTime.setValue(modifyAt);
		this.updateTime = modifyAt;
	}

	public long getConfirmedDate() {
		return confirmTime.getValue();
	}

	public void setConfirmedDate(long date) {
		confirmTime.setValue(date);
	}

	/** Server-side extension values of the ding (key to value). */
	public Map<String, String> getExtension() {
		// Returns the live map, not a copy, without taking the lock that the keyed accessors take.
		return properties;
	}

	public String getExtension(String key) {
		// Keyed reads and writes lock on the map, as a() does while refilling it.
		synchronized (properties) {
			return properties.get(key);
		}
	}

	public void putExtension(String key, String value) {
		synchronized (properties) {
			properties.put(key, value);
		}
	}

	/** Key of the ding in the list maps: the server id once known, else the local id. */
	public String B() {
		// Any nonnegative id wins, 0 included, so 0 gives "0" and -1 gives localId. localId may
		// itself be null.
		if (dingId >= 0) {
			return String.valueOf(dingId);
		}
		return localId;
	}

	/** Sort key of the lists (highest first): last modify time, else send time, else create time. */
	public long P() {
		// A lastModifyTime that is null or not positive is skipped. For example, with modify 0,
		// sendTime 1000 and createTime 500, the result is 1000.
		Long modify = lastModifyTime.getValue();
		if (modify != null && modify > 0) {
			return modify;
		}
		if (sendTime > 0) {
			return sendTime;
		}
		return createTime;
	}

	/** Takes over every value of the newer copy {@code other} of the same ding, keeping this object's observers. */
	public void a(ObjectDing other) {
		// Null or this same object does nothing. Merging into itself would clear extras and
		// properties and then putAll from the maps it just emptied.
		if (other == null || other == this) {
			return;
		}
		// dingId and localId are overwritten too, which can change B() and hashCode. If other's
		// key differs, take this ding out of hash-based collections first.
		this.localId = other.localId;
		this.dingId = other.dingId;
		this.notificationType = other.notificationType;
		this.createTime = other.createTime;
		// content and remark are plain field assignments, so both objects then share the same
		// instances.
		this.content = other.content;
		this.updateTime = other.updateTime;
		this.sendTime = other.sendTime;
		this.operationStatus = other.operationStatus;
		this.deleted = other.deleted;
		this.visible = other.visible;
		this.remark = other.remark;
		this.bizType = other.bizType;
		this.parentId = other.parentId;
		this.subBizType = other.subBizType;
		this.bizId = other.bizId;
		this.canCreateSubTask = other.canCreateSubTask;
		this.selfFinishTime = other.selfFinishTime;
		this.participantCount = other.participantCount;
		this.identity = other.identity;
		this.unconfirmedCount = other.unconfirmedCount;
		this.deadline = other.deadline;
		// Goes through the setter so the receiver observers hear the new list. participantUids is
		// handled the same way further down.
		setReceiverUids(other.receiverUids);
		// Values go into this object's existing holders through setValue rather than replacing the
		// holders, so anything bound to these holders stays bound.
		this.sendStatus.setValue(other.sendStatus.getValue());
		this.receiverCount.setValue(other.receiverCount.getValue());
		this.readCount.setValue(other.readCount.getValue());
		this.senderUid.setValue(other.senderUid.getValue());
		this.receiverUid.setValue(other.receiverUid.getValue());
		this.priority.setValue(other.priority.getValue());
		this.attachments.setValue(other.attachments.getValue());
		this.confirmationStatus.setValue(other.confirmationStatus.getValue());
		this.confirmTime.setValue(other.confirmTime.getValue());
		this.unreadCount.setValue(other.unreadCount.getValue());
		this.lastModifyTime.setValue(other.lastModifyTime.getValue());
		this.expireTime.setValue(other.expireTime.getValue());
		this.remindType.setValue(other.remindType.getValue());
		this.finishStatus.setValue(other.finishStatus.getValue());
		this.taskStatus.setValue(other.taskStatus.getValue());
		this.read.setValue(other.read.getValue());
		this.atUids.setValue(other.atUids.getValue());
		this.comments.setValue(other.comments.getValue());
		this.commentCount.setValue(other.commentCount.getValue());
		this.likeCount.setValue(other.likeCount.getValue());
		this.payload.setValue(other.payload.getValue());
		this.startTime.setValue(other.startTime.getValue());
		this.endTime.setValue(other.endTime.getValue());
		this.enabled.setValue(other.enabled.getValue());
		this.pinned.setValue(other.pinned.getValue());
		this.cycleRemindRule.setValue(other.cycleRemindRule.getValue());
		this.replyCount.setValue(other.replyCount.getValue());
		this.sortWeight.setValue(other.sortWeight.getValue());
		this.pageIndex.setValue(other.pageIndex.getValue());
		this.pageSize.setValue(other.pageSize.getValue());
		this.maxCount.setValue(other.maxCount.getValue());
		this.roleStatus.setValue(other.roleStatus.getValue());
		this.memberUids.setValue(other.memberUids.getValue());
		this.version.setValue(other.version.getValue());
		// extras and properties are cleared and refilled instead of reassigned, so this object
		// keeps its own map instances, which also serve as its locks.
		synchronized (extras) {
			extras.clear();
			extras.putAll(other.extras);
		}
		synchronized (properties) {
			properties.clear();
			properties.putAll(other.properties);
		}
		this.checkInCount.setValue(other.checkInCount.getValue());
		this.meetingType = other.meetingType;
		this.sourceId = other.sourceId;
		this.meetingStatus = other.meetingStatus;
		this.invitationStatus = other.invitationStatus;
		setParticipantUids(other.participantUids);
		// Runs last so change observers see every copied value. It passes the new check-in count.
		notifyChanged();
	}

	/** How many attendees have checked in to the meeting (0 for other dings). */
	private ObservableValue<Integer> checkInCount = new ObservableValue<Integer>(0, 0);

	/** Told, with the check-in count, after this ding took over newer values. */
	private final List<ValueObservable.Observer<Integer>> changeObservers = new CopyOnWriteArrayList<ValueObservable.Observer<Integer>>();

	public int getCheckInCount() {
		Integer value = checkInCount.getValue();
		return value != null ? value : 0;
	}

	public void setCheckInCount(int count) {
		checkInCount.setValue(count);
		// Notifies the change observers on every call, even when the count is unchanged.
		notifyChanged();
	}

	/** The business data of the ding (for a meeting, its DingEventsWrapperModel), or null. */
	public Object getPayload() {
		return payload.getValue();
	}

	public void setPayload(Object data) {
		payload.setValue(data);
	}

	public void addObserver(ValueObservable.Observer<Integer> observer) {
		// contains uses equals, so adding an observer a second time is ignored. Being a
		// CopyOnWriteArrayList, the list lets an observer add or remove observers during a
		// callback without ConcurrentModificationException, since the loop walks a snapshot.
		if (observer != null && !changeObservers.contains(observer)) {
			changeObservers.add(observer);
		}
	}

	public void removeObserver(ValueObservable.Observer<Integer> observer) {
		changeObservers.remove(observer);
	}

	/**
	 * Calls observers on the caller's thread in the order they were added, each with the same
	 * count.
	 */
	private void notifyChanged() {
		Integer count = getCheckInCount();
		for (ValueObservable.Observer<Integer> observer : changeObservers) {
			observer.onChanged(count);
		}
	}

	/** Start of the meeting or event the ding stands for (0 when none). */
	public long getStartTime() {
		// A null holder value reads as 0; getEndTime does the same.
		Long value = startTime.getValue();
		return value != null ? value : 0L;
	}

	/** End of the meeting or event the ding stands for (0 when none). */
	public long getEndTime() {
		Long value = endTime.getValue();
		return value != null ? value : 0L;
	}
	// ---------------------------------------------------------------- detail page values

	/** Meeting kind (0 plain meeting, else phone/video), id of what a task was made from, meeting state (3 closed, 4 canceled). */
	public int meetingType;
	public long sourceId;
	public int meetingStatus;
	/** The current user's answer to a meeting: 0 none yet, 1 accepted, 2 rejected. */
	public int invitationStatus;

	/** Business data of the ding (for a meeting its events wrapper), held in the payload. */
	public final class BizData {
		public Object getData() {
			return payload.getValue();
		}
	}

	public final BizData bizData = new BizData();

	/** Ids of the dings whose detail page is showing (their notifications are not raised). */
	private static final java.util.Set<String> SHOWN_DETAILS = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());

	/**
	 * The set is static and shared by all dings and threads. Because it is a set and not a count,
	 * an id shown twice and hidden once is gone.
	 */
	public static void onDetailShown(String dingId) {
		if (dingId != null) {
			SHOWN_DETAILS.add(dingId);
		}
	}

	public static void onDetailHidden(String dingId) {
		if (dingId != null) {
			SHOWN_DETAILS.remove(dingId);
		}
	}

	/**
	 * A null id gives false.
	 */
	public static boolean isDetailShown(String dingId) {
		return dingId != null && SHOWN_DETAILS.contains(dingId);
	}

	/**
	 * A missing key, text that is not an integer ("abc", "3.5") or an overflow ("3000000000") all
	 * give 0. Surrounding spaces are trimmed first, so " 12 " gives 12.
	 */
	private int intExtension(String key) {
		String value = getExtension(key);
		try {
			return value == null ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Same rules as intExtension, but parses a long.
	 */
	private long longExtension(String key) {
		String value = getExtension(key);
		try {
			return value == null ? 0L : Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	public ObjectDingContent getContent() {
		return content;
	}

	/**
	 * Despite its name, this returns the server extension map (properties), the same one
	 * getExtension() returns, not the int-keyed local extras.
	 */
	public Map<String, String> getExtras() {
		return properties;
	}

	public long getCreateTime() {
		// Falls back to sendTime when createTime is 0 or negative.
		return createTime > 0 ? createTime : sendTime;
	}

	public long getSendTime() {
		return sendTime;
	}

	public int getMeetingStatus() {
		return meetingStatus;
	}

	public int getUnreadCount() {
		Integer count = unreadCount.getValue();
		return count != null ? count : 0;
	}

	/** A recalled ding takes no more comments. */
	public boolean isCommentDisabled() {
		return operationStatus == DingOperationStatus.RECALL;
	}

	/** Pinned (focused) by the current user. */
	public boolean isPinned() {
		// A null holder value counts as not pinned.
		return Boolean.TRUE.equals(pinned.getValue());
	}

	/** Not yet read by the current user. */
	public boolean isUnread() {
		// A null read value counts as unread.
		return !Boolean.TRUE.equals(read.getValue());
	}

	/** The unread mark shows on dings the user received, not on the user's own or deleted ones. */
	public boolean isUnreadShown() {
		// Compares the sender uid with the uid that AccountManager reports for the current
		// account. A deleted ding never shows the mark.
		return !deleted && getSenderId() != unnamed.AccountManager.getInstance().getCurrentUid();
	}

	public int getOwnerCount() {
		return intExtension("ownerCount");
	}

	public int getFinishedCount() {
		return intExtension("finishedCount");
	}

	public int getUnfinishedCount() {
		// Clamped at 0, so 5 owners with 7 finished gives 0, not -2.
		return Math.max(0, getOwnerCount() - getFinishedCount());
	}

	public int getAcceptedCount() {
		return intExtension("acceptedCount");
	}

	public int getAttendeeCount() {
		return intExtension("attendeeCount");
	}

	public int getSubTaskCount() {
		return intExtension("subTaskCount");
	}

	public int getAllCommentCount() {
		return getCommentCount();
	}

	public int getUserCommentCount() {
		return intExtension("userCommentCount");
	}

	public boolean isSendAtFixedTime() {
		// Only the exact lowercase "true" counts; "TRUE" or "1" give false.
		return "true".equals(getExtension("sendAtFixedTime"));
	}

	public long getRemindTime() {
		return longExtension("remindTime");
	}

	public long getNextRemindTime() {
		return longExtension("nextRemindTime");
	}

	public CycleRemindRuleObject getCycleRemindRule() {
		return cycleRemindRule.getValue();
	}

	public boolean isCycleRemind() {
		// A non-null rule is what marks a cyclic reminder.
		return cycleRemindRule.getValue() != null;
	}

	/**
	 * Copy-on-write lists, so setReceiverUids and setParticipantUids can notify while observers
	 * are added or removed.
	 */
	private final List<unnamed.ObjectObservable.Observer<List<Long>>> receiverObservers = new java.util.concurrent.CopyOnWriteArrayList<>();
	private final List<unnamed.ObjectObservable.Observer<List<Long>>> participantObservers = new java.util.concurrent.CopyOnWriteArrayList<>();
	private List<Long> participantUids;

	/** Told the whole receiver uid list whenever it is set again. */
	public void addReceiverObserver(unnamed.ObjectObservable.Observer<List<Long>> observer) {
		if (observer != null && !receiverObservers.contains(observer)) {
			receiverObservers.add(observer);
		}
	}

	public void removeReceiverObserver(unnamed.ObjectObservable.Observer<List<Long>> observer) {
		receiverObservers.remove(observer);
	}

	/** Told the whole participant uid list of a task whenever it is set again. */
	public void addParticipantObserver(unnamed.ObjectObservable.Observer<List<Long>> observer) {
		if (observer != null && !participantObservers.contains(observer)) {
			participantObservers.add(observer);
		}
	}

	public void removeParticipantObserver(unnamed.ObjectObservable.Observer<List<Long>> observer) {
		participantObservers.remove(observer);
	}

	public List<Long> getParticipantUids() {
		return participantUids;
	}

	public void setParticipantUids(List<Long> uids) {
		this.participantUids = uids;
		notifyIds(participantObservers, uids);
	}

	/**
	 * Each observer gets the same list reference in registration order; a null list is passed
	 * through as is.
	 */
	private static void notifyIds(List<unnamed.ObjectObservable.Observer<List<Long>>> observers, List<Long> uids) {
		if (observers == null) {
			return;
		}
		for (unnamed.ObjectObservable.Observer<List<Long>> observer : observers) {
			observer.onChanged(uids);
		}
	}
}
