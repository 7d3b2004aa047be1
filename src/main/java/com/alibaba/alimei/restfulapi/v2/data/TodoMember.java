package com.alibaba.alimei.restfulapi.v2.data;

import org.json.JSONObject;

public class TodoMember {

	public String aliasEmail;
	public String displayName;

	public String getAliasEmail() {
		return aliasEmail;
	}

	public void setAliasEmail(String aliasEmail) {
		this.aliasEmail = aliasEmail;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		String str = "";
		try {
			json.put("aliasEmail", aliasEmail);
			json.put("displayName", displayName);
			// If building the JSON throws, the catch leaves str as the empty string, so toString
			// returns that instead of failing.
			str = json.toString();
		} catch (Exception e) {
		}
		return str;
	}
}
