/*
 * Serializable, Gson-exposed copy of the IDL CardInfo. It converts in both directions by copying
 * key and value.
 */
package com.taobao.ma.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;
import com.taobao.ma.idl.models.CardInfo;

import java.io.Serializable;

/**
 * IDL model 包装模型
 */
public class CardInfoObject implements Serializable {
	private static transient IpChange $ipChange;
	private static final long serialVersionUID = 2998676467368014785L;
	@Expose
	public String key;
	@Expose
	public String value;

	/**
	 * A null model yields null instead of an empty object.
	 */
	public static CardInfoObject fromIDLModel(CardInfo model) {
		IpChange ipChange = $ipChange;
		if (!AndroidInstantRuntime.support(ipChange,"2003")) {
			CardInfoObject obj = null;
			if (model == null) {
				return obj;
			}
			obj = new CardInfoObject();
			obj.key = model.key;
			obj.value = model.value;
			return obj;
		} else {
			return (CardInfoObject) ipChange.ipc$dispatch("2003", new Object[] { model });
		}
	}

	/**
	 * Always builds a new CardInfo, even when key and value are null.
	 */
	public CardInfo toIDLModel() {
		IpChange ipChange = $ipChange;
		if (!AndroidInstantRuntime.support(ipChange,"2132")) {
			CardInfo model = new CardInfo();
			model.key = key;
			model.value = value;
			return model;
		} else {
			return (CardInfo) ipChange.ipc$dispatch("2132", new Object[] { this });
		}
	}
}
