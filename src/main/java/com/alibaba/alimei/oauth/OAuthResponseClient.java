/*
 * Holds the values taken from an OAuth redirect (authorization code, account and the returned
 * state) and writes them to and reads them back from a Parcel. The write order code, state,
 * loginAccount differs from the field order and must match the private constructor's read order.
 */
package com.alibaba.alimei.oauth;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.model.AbsBaseModel;
import com.pnf.dex2jar5;

/**
 * OAuth返回的实体类，主要包括认证码code、登录账号loginAccount和用户自定义状态标识state
 *
 */
public class OAuthResponseClient extends AbsBaseModel {
	/**
	 * code
	 */
	public String code;
	/**
	 * 邮箱账号
	 */
	public String loginAccount;
	/**
	 * 用户自定义状态标识state
	 */
	public String state;

	public OAuthResponseClient() {
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.code);
		dest.writeString(this.state);
		dest.writeString(this.loginAccount);
	}

	public static final Parcelable.Creator<OAuthResponseClient> CREATOR = new Parcelable.Creator<OAuthResponseClient>() {
		@Override
		public final OAuthResponseClient[] newArray(int size) {
			return new OAuthResponseClient[size];
		}

		@Override
		public final OAuthResponseClient createFromParcel(Parcel pil) {
			dex2jar5.mark(dex2jar5.isActive() ? 1 : 0);
			return new OAuthResponseClient(pil);
		}
	};

	/**
	 * Reads code, then state, then loginAccount, the order writeToParcel uses.
	 */
	private OAuthResponseClient(Parcel in) {
		this.code = in.readString();
		this.state = in.readString();
		this.loginAccount = in.readString();
	}

	/**
	 * (non-Javadoc)
	 *
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		dex2jar5.mark(dex2jar5.isActive() ? 1 : 0);
		// Null fields appear as the text null.
		return "AuthResponseClient [code=" + code + ", state=" + state + ", loginAccount=" + loginAccount + "]";
	}

}
