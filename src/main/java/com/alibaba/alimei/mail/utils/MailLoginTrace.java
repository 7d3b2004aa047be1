/*
 * Collects the state of one mail login attempt in a single process-wide object and reports it as
 * one "mail.commonLogin" statistics event under "CMail". The constructor registers that event's
 * dimension and measure names once. Login screens then feed the instance through the setters and
 * through onLoginSuccess/onLoginFailure, and each of those two callbacks also sends its own
 * immediate success or failure event. commit turns the gathered fields into dimension strings,
 * sends the event and calls reset, so each commit closes one attempt cycle. Server settings from
 * setAccountEmail or setServerConfig only feed describeServers for failure logs.
 */
package com.alibaba.alimei.mail.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import unnamed.AppLogger;
import unnamed.CallbackFactory;
import unnamed.StatisticsTracker;
import unnamed.StringUtils2;

public final class MailLoginTrace {
    
    /**
     * volatile so that the unlocked read in getInstance never sees a reference to a partly
     * constructed object published by another thread.
     */
    private static volatile MailLoginTrace instance;
    private static final Object lock = new Object();
    
    private String sessionId; // reset when commit
    
    /**
     * Null means no account was entered, which commit reports as "noAction".
     */
    private String accountName; // reset when commit
    private String imapServer;
    private String imapPort;
    private boolean imapSsl;
    private String smtpServer;
    private String smtpPort;
    private boolean smtpSsl;
    
    public boolean faqViewed = false;//是否有点击FAQ
    public boolean imapGuideOpened = false;// whether the IMAP setup guide was opened
    public boolean serverConfigUsed = false;//是否使用服务器信息
    /**
     * Incremented by every success and failure callback since the last reset, and sent as the
     * loginCount measure.
     */
    private int loginCount = 0;//重新登录次数
    /**
     * accountType and domainType are not cleared by reset, so they carry into the next commit
     * until they are set again.
     */
    private LoginAccountType accountType = LoginAccountType.UNKNOWN;//账号类型
    public DomainType domainType = DomainType.OTHER;//邮箱类型
    private boolean loginSuccess = false;//登录结果
    private String lastError;//上次错误信息
    private String lastErrorMessage;
    
    public enum LoginAccountType {
        
    	
    	UNKNOWN("unknown"),
    	
        //阿里邮箱
        ALI("ali"),
        
        //POP3邮箱
        POP3("pop3"),
        
        //Exchange邮箱
        EXCAHNGE("exchange"),
        
        //IMAP
        IMAP("imap"),
        
        ;
        
        private String mValue;
        
        private LoginAccountType(String value) {
            mValue = value;
        }
        
        public final String getValue() {
            return mValue;
        }
    }

    public enum DomainType {
        
    	
        ALIMAIL("alimail"),
        QQ("qq"),
        TENcENT_EN("tencent_en"),
        NETEASE_163("163"),
        NETEASE_126("126"),
        NETEASE_EN("netease_en"),
        
        
        OTHER("other"),
        
        ;
        
        private String mValue;
        
        private DomainType(String value) {
            mValue = value;
        }
        
        public final String getValue() {
            return mValue;
        }
    }
    
    
    /**
     * Double-checked locking: the fast path skips the lock once created, and the second check
     * inside the lock keeps racing threads from running the constructor twice.
     */
    public static MailLoginTrace getInstance() {
    	
    	if (instance != null) {
    		return instance;
    	}
        
        synchronized (lock) {
        	
        	if (instance == null) {
        		instance = new MailLoginTrace();
        	}
        	
        	return instance;
            
        }
    }

    /**
     * The dimension and measure names registered here must match the keys commit puts, since both
     * refer to the same event.
     */
    private MailLoginTrace() {
    	
        Set<String> dimensions = new HashSet<String>();
        //登录结果:成功，离开，无操作
        dimensions.add("loginResult");
        //邮箱域名
        dimensions.add("loginDomain");
        //账号类型：阿里，pop，exchange，imap
        dimensions.add("loginType");
        //是否有点击FAQ：选项：“seen”，“unseen”
        dimensions.add("loginFAQ");
        dimensions.add("loginImapGuide");
        //是否已用服务器配置代填：选项: “use_config”, “none”
        dimensions.add("loginServerConfig");
        //已知邮箱映射
        dimensions.add("loginDomainType");
        //上次错误信息
        dimensions.add("loginLastError");
        
        Set<String> measures = new HashSet<String>();
        measures.add("loginCount");
        
        CallbackFactory.getStatService().registerStatEvent("CMail",
                "mail.commonLogin", dimensions, measures);

        // Gives the first attempt its initial field values and session id.
        reset();
    }

    public final void commit() {
        Map<String, String> dimensions = new HashMap<String, String>();
        Map<String, Double> measures = new HashMap<String, Double>();
        
        if(!TextUtils.isEmpty(accountName)) {
        	dimensions.put("loginType", accountType.getValue());          
        	
        	int lastIndexOfAt = accountName.indexOf("@");
        	if(lastIndexOfAt >= 0) {
        		String domain = accountName.substring(lastIndexOfAt+1);
        		dimensions.put("loginDomain", domain);

        	}
        	
    		AppLogger.logForAccount("MailLoginTrace", accountName,StringUtils2.concat(new String[]{"commit login result:", String.valueOf(loginSuccess)}));
    		// Reflects only the most recent callback: failure then success gives "success",
    		// success then failure gives "leave".
    		if(loginSuccess) {
    			dimensions.put("loginResult", "success");
    		}else{
    			dimensions.put("loginResult", "leave");
    		}
        	
        }else {
        	//没有输入账户就登出
        	dimensions.put("loginResult", "noAction");
        	// Empty domain because no account name exists to take it from.
        	dimensions.put("loginDomain", "");
        	dimensions.put("loginType", accountType.getValue());
        }
        
        //是否有点击FAQ：选项：“seen”，“unseen”
        dimensions.put("loginFAQ", 
        		faqViewed ? "seen" : "unseen");
        dimensions.put("loginImapGuide", imapGuideOpened ? "opened" : "none");
        //是否已用服务器配置代填： 选项: “use_config”, “none”
        dimensions.put("loginServerConfig", 
                serverConfigUsed ? "use_config" : "none");
        // domain type
        dimensions.put("loginDomainType", domainType.getValue());
        //上次错误信息
        dimensions.put("loginLastError", lastError != null ? lastError : "none");

        measures.put("loginCount", (double)loginCount);

        CallbackFactory.getStatService().commitStatEvent("CMail",
                "mail.commonLogin", dimensions, measures);

        // Clears per-attempt fields after sending so the next attempt is counted from zero.
        reset();
    }
    
    private void reset() {
        sessionId= UUID.randomUUID().toString();
        accountName=null;
        serverConfigUsed=false;
        faqViewed=false;
        imapGuideOpened = false;
        loginSuccess = false;
        loginCount = 0;
        lastError = null;
        lastErrorMessage = null;
    }
    
    public final void setAccountType(LoginAccountType accountType) {
    	this.accountType = accountType;
    	// Only ALI forces a domain type; other account types leave domainType as it was.
    	if(accountType == LoginAccountType.ALI) {
    		this.domainType = DomainType.ALIMAIL;
    	}
    }
    
    public final void setAccountEmail(String accountEmail) {
    	if(!TextUtils.isEmpty(accountEmail)) {
    		int lastIndexOfAt = accountEmail.indexOf("@");
    		if(lastIndexOfAt > 0) {
    			String domain = accountEmail.substring(lastIndexOfAt+1);
    			imapServer = StringUtils2.concat(new String[]{"imap.", domain});
                smtpServer = StringUtils2.concat(new String[]{"smtp.", domain});
    			this.imapPort = "993";
    			this.imapSsl = true;
    			this.smtpPort = "465";
    			this.smtpSsl = true;
    		}
    	}
    }
    
    /**
     * Overwrites all six settings as given, replacing any values guessed by setAccountEmail.
     */
    public final void setServerConfig(String imapServer,String imapPort,boolean imapSSL,
    		String smtpServer,String smtpPort,boolean smtpSSL) {
    	this.imapServer = imapServer;
    	this.imapPort = imapPort;
    	this.imapSsl = imapSSL;
    	this.smtpServer = smtpServer;
    	this.smtpPort = smtpPort;
    	this.smtpSsl = smtpSSL;
    }
    
    public final String describeServers() {
        // Produces e.g. "(incoming:imap.example.com,993,true;
        // outgoing:smtp.example.com,465,true)".
        return StringUtils2.concat("(incoming:", imapServer, ",", imapPort, ",", String.valueOf(imapSsl),
                "; outgoing:", smtpServer, ",", smtpPort, ",", String.valueOf(smtpSsl), ")");
    }
    
    public final void setAccountName(String accountName) {
    	// Empty or unchanged names return early, so the change log line and the domain mapping run
    	// only on a real change.
    	if(TextUtils.isEmpty(accountName) || accountName.equals(this.accountName)) {
    		return;
    	}
		AppLogger.logForAccount("MailLoginTrace", accountName, "login change account");
    	this.accountName = accountName;
    	
    	// change domain type by account name change
    	if(this.accountName.endsWith("qq.com")) {
    		domainType = DomainType.QQ;
    	}
    	else if(this.accountName.endsWith("163.com")) {
    		domainType = DomainType.NETEASE_163;
    	}
    	else if(this.accountName.endsWith("126.com")) {
    		domainType = DomainType.NETEASE_126;
    	}
    }
    
    public final void onLoginSuccess(boolean isCommonAccount) {
    	AppLogger.logForAccount("MailLoginTrace", accountName,StringUtils2.concat("login success with lastError: ",lastError));
    	// Built before lastError is cleared, so the success event carries the error that preceded
    	// this success.
    	String propertiesStr = StringUtils2.concat(new String[] {"lastError=",lastError});
    	if(isCommonAccount) {
        	StatisticsTracker.commitSuccess(
        			"mail.accpuntLogin.imap",
        			propertiesStr);
    	}else{
        	StatisticsTracker.commitSuccess(
        			"mail.accountLogin",
        			propertiesStr);
    	}
        loginSuccess = true;
        lastError = null;
        lastErrorMessage = null;
        loginCount++;
    }

    public final void onLoginFailure(String errorCode, String errorMsg, boolean isCommonAccount) {
    	AppLogger.logForAccount("MailLoginTrace", accountName,
    			StringUtils2.concat("login failure:",errorCode," msg:",errorMsg,", config:", describeServers()));
    	// Built before lastError is overwritten, so after failures A then B the second event
    	// reports lastError=A.
    	String propertiesStr = StringUtils2.concat(new String[] {"lastError=",lastError});
    	if(isCommonAccount) {
        	StatisticsTracker.commitFailure(
        			"mail.accpuntLogin.imap", 
        			errorCode, errorMsg, propertiesStr);
    	}else{
        	StatisticsTracker
            .commitFailure("mail.accountLogin", errorCode, errorMsg,
                    propertiesStr);
    	}
        loginSuccess = false;
        lastError = errorCode;
        lastErrorMessage = errorMsg;
        loginCount++;
    }
}
