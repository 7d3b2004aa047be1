/*
 * Decodes one quota entry as tags 1 to 10 arrive. It holds a type, remaining, total and used
 * amounts, a timestamp, text for the topic module, a version code and a nested DetailQuotaModel.
 * Any field whose tag is missing stays null.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 阿里云项目配额model
 */
public final class QuotaModel implements Marshal {
    @FieldId(1)
    public Integer type;
    /**
     * remain, total and used come from separate tags, and decode never derives one from the
     * others. Total 100 and used 30 give remain 70 only if the payload itself sent 70.
     */
    @FieldId(2)
    public Long    remain;        //剩余额度
    @FieldId(3)
    public Long    total;        //总额度
    @FieldId(4)
    public Long    timeStamp;
    @FieldId(5)
    public Integer    modelTypeInTopic;        //显示在话题模块中用到的类型
    @FieldId(6)
    public String        title;                    //显示在话题模块中用到的显示框文案
    @FieldId(7)
    public String        desc;                //显示在话题模块中用到的显示框文案
    @FieldId(8)
    public Long        used;                //已使用量
    @FieldId(9)
    public Integer    version;                //fork型、aliyun、trial 标识 0(默认),1(fork型),2(aliyun),3(trial)
    // fork型一组织一个配额,aliyun一个人一个配额,建群时要组织配额和个人配额两个校验
    // - type：1显示titile desc，2显示desc，3其他，不显示
    @FieldId(10)
    public DetailQuotaModel detailQuotaModel; //详细配额

    @Override
    public void decode(int tag, Object obj) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28954")) {
            change.ipc$dispatch("28954", new Object[]{QuotaModel.this, tag, obj});
            return;
        }
        // Amounts are boxed Longs and codes are boxed Integers. An Integer sent for tag 2
        // therefore throws ClassCastException rather than being widened.
        switch (tag) {
            case 1:
                this.type = (Integer) obj;
                break;
            case 2:
                this.remain = (Long) obj;
                break;
            case 3:
                this.total = (Long) obj;
                break;
            case 4:
                this.timeStamp = (Long) obj;
                break;
            case 5:
                this.modelTypeInTopic = (Integer) obj;
                break;
            case 6:
                this.title = (String) obj;
                break;
            case 7:
                this.desc = (String) obj;
                break;
            case 8:
                this.used = (Long) obj;
                break;
            case 9:
                this.version = (Integer) obj;
                break;
            case 10:
                this.detailQuotaModel = (DetailQuotaModel) obj;
                break;
        }
    }


    private static transient IpChange $ipChange;
}
