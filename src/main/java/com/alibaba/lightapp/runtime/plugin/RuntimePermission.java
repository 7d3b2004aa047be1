/*
 * Exposes a synchronous check action that performs no permission test: it echoes the request's url
 * back in an OK response as {"url": ...}.
 */
package com.alibaba.lightapp.runtime.plugin;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONException;
import org.json.JSONObject;

public class RuntimePermission extends Plugin {
	private static transient /* synthetic */ IpChange $ipChange;

	@PluginAction(async = false)
	public ActionResponse check(ActionRequest actionRequest) {
		if (AndroidInstantRuntime.support($ipChange, "64544")) {
			return (ActionResponse) $ipChange.ipc$dispatch("64544",
					new Object[] { this, actionRequest });
		}
		JSONObject args = new JSONObject();
		// If url is null, org.json's put leaves the key out, so the OK response carries an empty
		// object; a JSONException is only printed and OK is still returned.
		try {
			args.put("url", actionRequest.url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new ActionResponse(ActionResponse.Status.OK, args);
	}
}
