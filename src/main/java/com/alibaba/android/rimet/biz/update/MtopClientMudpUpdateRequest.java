/*
 * Request data object for the MTOP API mtop.client.mudp.update, version 1.0, marked as needing a
 * session and not needing ecode. The remaining public fields are request parameters; they start
 * null, zero or false until a caller fills the ones it needs.
 */
package com.alibaba.android.rimet.biz.update;

import com.android.alibaba.ip.runtime.IpChange;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopClientMudpUpdateRequest implements IMTOPDataObject {
    public static transient volatile IpChange $ipChange;
    public String API_NAME = "mtop.client.mudp.update";

    public String VERSION = "1.0";

    public boolean NEED_ECODE = false;

    public boolean NEED_SESSION = true;

    public String appVersion = null;

    public String city = null;

    public String updateTypes = null;

    public String locale = null;

    public String arg7 = null;

    public String arg6 = null;

    public String arg9 = null;

    public String arg8 = null;

    public String sysOsVersion = null;

    public String model = null;

    public String brand = null;

    public long apiLevel = 0L;

    public String identifier = null;

    public long netStatus = 0l;

    public String arg3 = null;

    public String arg2 = null;

    public String arg5 = null;

    public String arg4 = null;

    public long patchVersion = 0L;

    public String arg1 = null;

    public String md5Sum = null;

    public String arg10 = null;

    public boolean jailBreak = false;

    public String adhocUserId = null;
}
