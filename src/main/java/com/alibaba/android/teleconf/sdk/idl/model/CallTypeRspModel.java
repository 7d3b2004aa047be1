/*
 * Response of getSupportedCallType. It holds the negotiated call types, cause texts, per-member
 * lists of blocked and outdated clients, network results, recommendation and jump texts,
 * CallNumInfo entries and BtnActModel button actions. decode fills it one FieldId at a time, and
 * ConferenceAPIImpl passes it unchanged to the listener's onOperSuccess.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;
import java.util.Map;

public final class CallTypeRspModel implements Marshal {
    private transient static IpChange $ipChange;
    // 数据协商结果
    @FieldId(1)
    public List<Integer> callTypeList;

    // 协商结果原因描述
    @FieldId(2)
    public String cause;

    // 协商结果原因列表。key对应 {@link CallTypeEnum} 的值， Value是文本描述
    @FieldId(3)
    public Map<Integer, String> causeMap;

    // 会议场景中无法呼通的列表
    @FieldId(4)
    public List<Long> preventList;

    // 会议场景中客户端版本不支持的ID列表
    @FieldId(5)
    public List<Long> lowVerList;

    // 额外的状态码
    @FieldId(6)
    public String stateCode;

    // 被叫号码
    @FieldId(7)
    public String calleeNumber;

    // 本次协商是否属于直接呼叫
    @FieldId(8)
    public Boolean directCall;

    // 多人通话网络检测结果，key为用户ID，value为检测结果
    @FieldId(9)
    public Map<Long, String> netStatusMap;

    // 推荐类型
    @FieldId(10)
    public Integer recommendType;

    // 电话类电话框内容
    @FieldId(11)
    public List<CallNumInfo> bizCallNumInfos;

    // 推荐文案
    @FieldId(12)
    public String recommendText;

    // 推荐文案跳转文案
    @FieldId(13)
    public String jumpText;

    // 推荐文案跳转路径
    @FieldId(14)
    public String jumpUrl;

    // 按钮文案
    @FieldId(15)
    public Map<Integer, BtnActModel> actMap;

    public CallTypeRspModel() {
    }

    public void decode(int fieldId, Object fieldValue) {
        if (AndroidInstantRuntime.support($ipChange, "60313")) {
            $ipChange.ipc$dispatch("60313", new Object[]{this, fieldId, fieldValue});
        } else {
            // Ids 1 to 15 each set one field, and an id with no case leaves the model unchanged.
            // Any field whose id never arrives stays null, so readers must null-check every field,
            // including the Boolean directCall before unboxing.
            switch (fieldId) {
                case 1:
                    this.callTypeList = (List) fieldValue;
                    break;
                case 2:
                    this.cause = (String) fieldValue;
                    break;
                case 3:
                    // To turn a causeMap key into a constant, use CallTypeEnum.get, which returns
                    // null for codes outside 1 to 9.
                    this.causeMap = (Map) fieldValue;
                    break;
                case 4:
                    this.preventList = (List) fieldValue;
                    break;
                case 5:
                    this.lowVerList = (List) fieldValue;
                    break;
                case 6:
                    this.stateCode = (String) fieldValue;
                    break;
                case 7:
                    this.calleeNumber = (String) fieldValue;
                    break;
                case 8:
                    this.directCall = (Boolean) fieldValue;
                    break;
                case 9:
                    this.netStatusMap = (Map) fieldValue;
                    break;
                case 10:
                    this.recommendType = (Integer) fieldValue;
                    break;
                case 11:
                    // Elements here are declared as CallNumInfo, and actMap values as BtnActModel.
                    // The raw casts do not check this, so a mismatch shows up only when an element
                    // is read.
                    this.bizCallNumInfos = (List) fieldValue;
                    break;
                case 12:
                    this.recommendText = (String) fieldValue;
                    break;
                case 13:
                    this.jumpText = (String) fieldValue;
                    break;
                case 14:
                    this.jumpUrl = (String) fieldValue;
                    break;
                case 15:
                    // This is the last case, so the missing break has no effect.
                    this.actMap = (Map) fieldValue;
            }

        }
    }
}
