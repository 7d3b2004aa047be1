/*
 * Holds the fields of an OAuth authorization request and writes them to and reads them back from a
 * Parcel. writeToParcel and the private Parcel constructor must handle the seven fields in the
 * same order, since a Parcel is read by position; a new field has to go into the same slot in
 * both. The boolean is passed as an int through the base model's conversion helpers.
 */
package com.alibaba.alimei.oauth;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.model.AbsBaseModel;
import com.pnf.dex2jar5;

import java.util.ArrayList;
import java.util.List;

/**
 * OAuth鉴权登录请求字段集合
 */
public class OAuthRequestClient extends AbsBaseModel {

    /**
     * clientId 客户端身份标识<br>
     */
    public String  clientId;

    /**
     * state
     * 是鉴权 服务器 直接透传返回的，用于客户端标识请求上下文。如果填写，返回时候会把相同的state带回来<br>
     * 
     */
    public String  state;

    /**
     * 登录的账号
     */
    public String  loginAccount;
    /**
     * 自定义邮箱域名列表
     */
    public List<String> loginAccountRange;

    /**
     * 是否要用户自己改邮箱账户 <br>
     * 默认为true值，开启修改邮箱。
     */
    public boolean modifyAccount = true;
    
    /**
     * 重定向Uri，为空时使用默认的重定向uri。
     */
    public String redirectUri;
    
    /**
     * 要显示的语言。
     */
    public String lang;

    /**
     * 无参构造
     */
    public OAuthRequestClient() {
    }

    /**
     * Sets only the client identity and state; the other fields stay null and modifyAccount keeps
     * its default of true.
     */
    public OAuthRequestClient(String clientId, String state) {
        this.clientId = clientId;
        this.state = state;
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.clientId);
        dest.writeString(this.state);
        dest.writeString(this.loginAccount);
        // The list written here is read back into a fresh ArrayList by the private constructor.
        dest.writeStringList(this.loginAccountRange);
        dest.writeInt(getIntValue(this.modifyAccount));
        dest.writeString(this.redirectUri);
        dest.writeString(this.lang);
    }

    /**
     * The platform uses this to rebuild instances from a Parcel; createFromParcel hands the Parcel
     * to the private constructor.
     */
    public static final Parcelable.Creator<OAuthRequestClient> CREATOR = new Parcelable.Creator<OAuthRequestClient>() {
        /**
         * (non-Javadoc)
         * @see android.os.Parcelable.Creator#newArray(int)
         */
        @Override
        public final OAuthRequestClient[] newArray(int size) {
            return new OAuthRequestClient[size];
        }

        /**
         * (non-Javadoc)
         * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
         */
        @Override
        public final OAuthRequestClient createFromParcel(Parcel in) {
            dex2jar5.mark(dex2jar5.isActive() ? 1 : 0);
            return new OAuthRequestClient(in);
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes: clientId, state, loginAccount,
     * loginAccountRange, modifyAccount, redirectUri, lang.
     */
    private OAuthRequestClient(Parcel in) {
        this.clientId = in.readString();
        this.state = in.readString();
        this.loginAccount = in.readString();
        this.loginAccountRange = new ArrayList<String>();
        in.readStringList(this.loginAccountRange);
        this.modifyAccount = getBooleanValue(in.readInt());
        this.redirectUri = in.readString();
        this.lang = in.readString();
    }
}
