/*
 * Plain data holder for one row of a call-record list, with the row kind given by InfoItemType.
 * Rows carry a header title, a ConfRecordItem, icons and a member count, plus extra display fields
 * used by virtual-number rows. A second constructor builds a running-conference row from an
 * ApmtConfRecordItem.
 */
package com.alibaba.android.teleconf.data;

import com.alibaba.android.dingtalk.userbase.model.UserIconObject;

import java.util.List;

public class TeleConfRecordObject {

    public enum InfoItemType {
        InfoHeader,                         //日期标题栏
        InfoItem,                           //普通联系人
        InfoItemLocal,                      //手机通讯录
        InfoItemVirtual,                    //固定组织
        InfoItemContact,                    //其它通讯录
        InfoItemFunctions,                  //功能组件
        InfoEmpty,                          //空联系人(无通话记录)
        InfoEmptyGrant,                     //没有通讯录权限
        InfoItemRunning,                     //进行中的会议
    }

    public static class VirtualItemTheme{

        /**
         * All three colors default to 0 until set.
         */
        public int    contentColor = 0;
        public int    titleColor   = 0;
        public int    bgColor      = 0;

    }

    public InfoItemType      mType;
    public String            headerTitle;
    public ConfRecordItem    itemInfo;
    public List<UserIconObject> itemIcons;
    public int               memCount;


    //以下为虚拟号码项目字段
    public VirtualItemTheme  theme;
    public String            adMediaId;
    public String            mediaId;
    public String            arrowMediaId;
    public String            subTitle;
    public String            url;
    /**
     * These are Boolean wrappers and start as null, so unboxing one that was never set throws
     * NullPointerException.
     */
    public Boolean           showInvite;
    public Boolean           showFeedback;
    public Boolean           showHelper;
    public Boolean           showBottomLine;

    public TeleConfRecordObject(InfoItemType type){
        mType = type;
    }

    public boolean isSystemCallLog(){


        // Delegates to itemInfo and reports false when there is none.
        if(itemInfo != null){


            return itemInfo.isSystemCallLog();


        }else{

            return false;
        }
    }

    //会议行
    public TeleConfRecordObject(ApmtConfRecordItem info) {

        mType = InfoItemType.InfoItemRunning;
        // With null info, the row keeps type InfoItemRunning, but headerTitle and itemInfo stay
        // null and memCount stays 0.
        if (null != info) {
            headerTitle = info.mConfTitle;
            itemInfo = new ConfRecordItem(info);
            // Adds one to the callee count, so 3 callees give memCount 4.
            memCount = info.mCalleeCount + 1;
        }

    }

}
