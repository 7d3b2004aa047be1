/*
 * Static facade that forwards member-role conversion to a UserConverterProxy installed through
 * setProxy; until a proxy is set, the lookups return null and convertMembers reports an exception
 * to its callback.
 */
package com.alibaba.wukong.im.user;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.idl.im.models.MemberRoleModel;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.conversation.MemberRole;

import java.util.List;

public class UserConverter {

	/**
	 * One shared delegate for all callers; each setProxy call replaces it, and passing null
	 * returns every method to its fallback.
	 */
	private static UserConverterProxy proxy;
	
	public static void setProxy(UserConverterProxy p) {
		proxy = p;
	}

	public static MemberRole fromMemberRoleModel(String conversationIdentifier, MemberRoleModel memberRoleModel) {
		if (proxy != null) {
			return proxy.fromMemberRoleModel(conversationIdentifier, memberRoleModel);
		}
		return null;
	}

	public static void convertMembers(List<MemberRole> users, boolean resetCache, Callback<List<Member>> callback) {
		if (proxy != null) {
			proxy.convertMembers(users, resetCache, callback);
		} else {
			if (callback != null) {
				// Without a proxy the callback still completes, with error code "404", so the
				// caller learns that no conversion took place.
				CallbackUtils.onException(callback, "404", "No Implement");
			}
		}
	}

	public static Member toMember(MemberRole memberRole) {
		if (proxy != null) {
			return proxy.toMember(memberRole);
		}
		return null;
	}
	
}
