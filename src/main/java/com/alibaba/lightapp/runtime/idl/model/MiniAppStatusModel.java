/*
 * Holds the availability status of a mini app: status code, key, gray flag and version, texts and
 * icons, required client version and forced-update flag. It also holds a nested
 * MiniAppStatusProcessModel and MiniAppStatusOperationModel. decode only stores those nested
 * objects as they arrive, so they must already be built, each by its own decode. @Keep stops code
 * shrinking from removing or renaming the class and its fields.
 */
package com.alibaba.lightapp.runtime.idl.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 *  可用性状态数据结构
 *
 */
@Keep
public class MiniAppStatusModel implements Marshal {
   /**
    * When support reports this holder as active for the key, decode forwards its receiver and
    * arguments to ipc$dispatch and skips the switch.
    */
   private static transient IpChange $ipChange;

   @FieldId(1)
   public Integer status;

   @FieldId(2)
   public String app_key;

   @FieldId(3)
   public Boolean gray;

   @FieldId(4)
   public String version;

   @FieldId(5)
   public String introduction;

   @FieldId(6)
   public String share_icon;

   @FieldId(7)
   public MiniAppStatusProcessModel process;

   @FieldId(8)
   public String gray_version;

   @FieldId(9)
   public MiniAppStatusOperationModel operation;

   @FieldId(10)
   public String app_icon;

   @FieldId(11)
   public String app_title;

   @FieldId(12)
   public String support_app_version;

   /** 强制用户升级到此端上版本 **/
   @FieldId(13)
   public Boolean force_update;

   /** 小程序信息弹窗 **/
   @FieldId(14)
   public String update_summary;

    /**
     * Each number from 1 to 14 maps to exactly one field. Cases 7 and 9 need the nested model
     * types, and any other non-null type throws ClassCastException. force_update and gray stay
     * null until decoded, so callers must null-check them before unboxing. Numbers above 14 are
     * ignored.
     */
    @Override
    public void decode(int i, Object o) {
        if(AndroidInstantRuntime.support($ipChange,"58207")){
            $ipChange.ipc$dispatch("58207",new Object[]{this,i,o});
            return;
        }
        switch(i) {
            case 1: status = (Integer) o; break;
            case 2: app_key = (String) o; break;
            case 3: gray = (Boolean) o; break;
            case 4: version = (String) o; break;
            case 5: introduction = (String) o; break;
            case 6: share_icon = (String) o; break;
            case 7: process = (MiniAppStatusProcessModel) o; break;
            case 8: gray_version = (String) o; break;
            case 9: operation = (MiniAppStatusOperationModel) o; break;
            case 10: app_icon = (String) o; break;
            case 11: app_title = (String) o; break;
            case 12: support_app_version = (String) o; break;
            case 13: force_update = (Boolean) o; break;
            case 14: update_summary = (String) o; break;

            default: break;
        }
    }
}
