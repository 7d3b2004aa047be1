/*
 * Mutable holder for per-request link parameters. XuexiSchemeImpl creates one per navigation call,
 * and XueXiSchemeBean copies its wmid and wemedia type into the query. The ability type it carries
 * is not read there, because XueXiSchemeBean computes its own.
 */
package cn.alrebex.android.share.sharemodule.scheme;

/**
 * @description: scheme组装参数 bean
 */
public class ParmsBean {

//    可选参数
    private String wmid;

    //    可选参数
    private String wemediaType;
    //    必须参数
    private String abilityType;

    public ParmsBean(String wmid, String wemediaType,String abilityType) {
        this.wmid = wmid;
        this.wemediaType = wemediaType;
        this.abilityType = abilityType;
    }

    public String getAbilityType() {
        return abilityType;
    }

    public String getWemediaType() {
        return wemediaType;
    }

    public String getWmid() {
        return wmid;
    }

    public void setAbilityType(String abilityType) {
        this.abilityType = abilityType;
    }

    public void setWemediaType(String wemediaType) {
        this.wemediaType = wemediaType;
    }

    public void setWmid(String wmid) {
        this.wmid = wmid;
    }
}
