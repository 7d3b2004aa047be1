/*
 * Lazily created singleton that turns a name into a pinyin string by delegating to a
 * ConvertPinyinHelper installed from outside. Until setConvertPinyinHelper supplies a non-null
 * helper, every conversion returns the empty string.
 */
package com.alibaba.wukong.im.groupnick;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ConvertPinyinManager {
	
	private ConvertPinyinManager(){}
	
	private static transient IpChange $ipChange;
	/**
	 * Static, so one helper serves the whole process; install it before any conversion that must
	 * produce output.
	 */
	private static ConvertPinyinHelper pinyinHelper;

    /**
     * Holder idiom: the manager is built when getInstance first touches InstanceHolder, and class
     * initialization makes that thread-safe.
     */
    private static class InstanceHolder {
        private static ConvertPinyinManager manager = new ConvertPinyinManager();
    }
    
    public static ConvertPinyinManager getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "21014")) {
            return (ConvertPinyinManager) $ipChange.ipc$dispatch("21014", new Object[0]);
        }
        
        return InstanceHolder.manager;
    }
    
    public interface  ConvertPinyinHelper{
    	String convertToPinyin(String name);
    }
    
    public String convertToPinyin(String name){
    	if (AndroidInstantRuntime.support($ipChange, "20971")) {
            return (String) $ipChange.ipc$dispatch("20971", new Object[]{this, name});
        }
    	
    	// Null or empty names return "" without calling the helper; the helper's result, even
    	// null, is returned as is.
    	if(TextUtils.isEmpty(name)){
    		return "";
    	}
    	String result="";
		 if(pinyinHelper!=null){
			  result=pinyinHelper.convertToPinyin(name);
		 }
    	return result;
    }
    
    public void setConvertPinyinHelper(ConvertPinyinHelper helper){
    	if (AndroidInstantRuntime.support($ipChange, "21022")) {
            $ipChange.ipc$dispatch("21022", new Object[]{this, helper});
            return;
        }
    	
    	pinyinHelper=helper;
    }
}
