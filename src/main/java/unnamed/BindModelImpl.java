/*
 * Keeps the bind flow's state as plain, unsynchronized fields behind BindContract.BindModel, most
 * with direct getters and setters. A few getters fall back when their own value is unset: the
 * organisation id to the chosen group's, the Wi-Fi name and password to the group's, the
 * device-reported service id to the requested one, and the station-auth switch to the org's AP
 * bind config. Groups are kept once per organisation, per-org data sits in maps keyed by org id,
 * and reset clears only the mesh and flow-step fields.
 */
package unnamed;

import com.alibaba.android.dingtalk.alpha.bean.OrgApBindConfig;
import com.alibaba.android.dingtalk.guard.ui.Constants;
import com.alibaba.android.dingtalk.guard.ui.activity.GroupData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the device bind flow (DeviceBindActivity) knows: the device the server or the scan
 * described, the group and network the user chose, the mesh state of a LAN device and where the
 * flow stands. Kept in memory for the life of the page.
 */
public class BindModelImpl implements BindContract.BindModel {

    // ---------------------------------------------------------------- the device
    private long deviceId;
    private int servId;
    /**
     * 0 stands for not reported yet; getDevServId then answers servId.
     */
    private int devServId;
    private int serverId;
    private int serverType;
    private int deviceType;
    private int deviceTypeCode;
    private int bindType;
    private int productType;
    private String name;
    private String sn;
    private String mac;
    private String picUrl;
    private int picVersion;
    private String token;
    private String deviceVersion;
    private String description;
    private String resultUrl;
    private int configDuration;
    private boolean wifiStaticIpSupported;
    private boolean wireStaticIpSupported;
    private boolean dingWifi;

    // ---------------------------------------------------------------- organisation and group
    private String corpId;
    private GroupData group;
    /**
     * Known groups, one entry per matching orgId and corpId pair as saveGroup keeps it; getGroups
     * hands out this same list.
     */
    private final List<GroupData> groups = new ArrayList<>();
    /**
     * Refilled as a whole by setCandidateGroups and handed out live by getGroupFoundList.
     */
    private final List<GroupData> candidateGroups = new ArrayList<>();
    /**
     * AP bind configs per org id, read by getApBindConfig and as the fallback of isStaAuthOn.
     */
    private final Map<Long, OrgApBindConfig> apBindConfigs = new HashMap<>();
    /**
     * Per-org choices made in the flow; an entry here outranks the stationAuthorizedOn of the
     * org's AP bind config.
     */
    private final Map<Long, Boolean> staAuthOn = new HashMap<>();
    /**
     * Filled lazily by getSelectContactResult, one result per org id.
     */
    private final Map<Long, SelectContactResult> selectContactResults = new HashMap<>();

    // ---------------------------------------------------------------- network
    private String ssid;
    private String password;
    /**
     * Every distinct non-null SSID passed to setSsid, in first-set order; nothing here removes
     * one.
     */
    private final List<String> cachedSsids = new ArrayList<>();
    private IpConfig ipConfig;
    private boolean staticIpForWifi;
    private boolean quickConnect;

    // ---------------------------------------------------------------- mesh
    private Constants.MeshType meshType;
    private int meshCode;
    private int meshCount;
    private boolean canStartConfig;
    private boolean connectWifiGuide;
    private String tips;

    // ---------------------------------------------------------------- flow state
    private int action;
    private int scrollY;
    private boolean bindSuccess;
    /**
     * Set only by reset and never cleared in this class, so isReset stays true after the first
     * reset.
     */
    private boolean resetDone;

    @Override public long getDeviceId() { return deviceId; }
    @Override public void setDeviceId(long deviceId) { this.deviceId = deviceId; }
    @Override public int getServId() { return servId; }
    @Override public void setServId(int servId) { this.servId = servId; }
    /** The service id the device itself reported; the requested one until it did. */
    @Override public int getDevServId() { return devServId != 0 ? devServId : servId; }
    public void setDevServId(int devServId) { this.devServId = devServId; }
    @Override public int getServerId() { return serverId; }
    public void setServerId(int serverId) { this.serverId = serverId; }
    @Override public int getServerType() { return serverType; }
    public void setServerType(int serverType) { this.serverType = serverType; }
    @Override public int getDeviceType() { return deviceType; }
    public void setDeviceType(int deviceType) { this.deviceType = deviceType; }
    @Override public int getDeviceTypeCode() { return deviceTypeCode; }
    @Override public void setDeviceTypeCode(int deviceTypeCode) { this.deviceTypeCode = deviceTypeCode; }
    @Override public int getBindType() { return bindType; }
    public void setBindType(int bindType) { this.bindType = bindType; }
    @Override public int getProductType() { return productType; }
    public void setProductType(int productType) { this.productType = productType; }
    @Override public String getName() { return name; }
    @Override public void setName(String name) { this.name = name; }
    @Override public String getSn() { return sn; }
    @Override public void setSn(String sn) { this.sn = sn; }
    @Override public String getMac() { return mac; }
    @Override public void setMac(String mac) { this.mac = mac; }
    @Override public String getPicUrl() { return picUrl; }
    @Override public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
    @Override public void setPicVersion(int picVersion) { this.picVersion = picVersion; }
    public int getPicVersion() { return picVersion; }
    @Override public void setToken(String token) { this.token = token; }
    public String getToken() { return token; }
    @Override public void setDeviceVersion(String deviceVersion) { this.deviceVersion = deviceVersion; }
    public String getDeviceVersion() { return deviceVersion; }
    @Override public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    @Override public String getResultUrl() { return resultUrl; }
    @Override public void setResultUrl(String resultUrl) { this.resultUrl = resultUrl; }
    @Override public int getConfigDuration() { return configDuration; }
    public void setConfigDuration(int configDuration) { this.configDuration = configDuration; }
    @Override public boolean isWifiStaticIpSupported() { return wifiStaticIpSupported; }
    public void setWifiStaticIpSupported(boolean supported) { this.wifiStaticIpSupported = supported; }
    @Override public boolean isWireStaticIpSupported() { return wireStaticIpSupported; }
    public void setWireStaticIpSupported(boolean supported) { this.wireStaticIpSupported = supported; }
    @Override public boolean hasDingWifi() { return dingWifi; }
    public void setHasDingWifi(boolean dingWifi) { this.dingWifi = dingWifi; }

    @Override public String getCorpId() {
        // An explicit corpId wins; with none set, the group's is used, e.g. no setCorpId call and
        // a group of corpId c1 gives c1.
        if (corpId == null && group != null) {
            return group.corpId;
        }
        return corpId;
    }
    @Override public void setCorpId(String corpId) { this.corpId = corpId; }
    @Override public GroupData getGroup() { return group; }

    /** The chosen group; it joins the known groups when it is new. */
    @Override public void setGroup(GroupData group) {
        // Null clears the choice but keeps corpId and the known groups; a group without a corpId
        // leaves the earlier corpId in place.
        this.group = group;
        if (group != null) {
            saveGroup(group);
            if (group.corpId != null) {
                corpId = group.corpId;
            }
        }
    }

    @Override public GroupData getGroupData() { return group; }

    @Override public void setGroupName(String name) {
        // A group made here to hold the name is not added to the known groups, since saveGroup is
        // not called.
        if (group == null) {
            group = new GroupData();
        }
        // Only orgName changes; orgId, corpId and the Wi-Fi fields of an existing group stay as
        // they were.
        group.orgName = name;
    }

    /** Adds the group to the known groups, or refreshes the known one of the same org. */
    @Override public void saveGroup(GroupData g) {
        if (g == null) {
            return;
        }
        for (int i = 0; i < groups.size(); i++) {
            GroupData known = groups.get(i);
            // Same org means orgId compares equal with == and corpId is equal, both null counting
            // as equal; the newer object replaces the old at its position.
            if (known.orgId == g.orgId && (known.corpId == null ? g.corpId == null : known.corpId.equals(g.corpId))) {
                groups.set(i, g);
                return;
            }
        }
        // No match was found, so the group is appended at the end.
        groups.add(g);
    }

    /**
     * The live list is returned, so callers that add to it skip the matching in saveGroup.
     */
    @Override public List<GroupData> getGroups() { return groups; }
    @Override public List<GroupData> getGroupFoundList() { return candidateGroups; }

    @Override public void setCandidateGroups(List<GroupData> list) {
        // The entries are copied, so later changes to the caller's list do not show here; null
        // leaves the list empty.
        candidateGroups.clear();
        if (list != null) {
            candidateGroups.addAll(list);
        }
    }

    /**
     * Keyed by org id; an org never put gives null.
     */
    @Override public OrgApBindConfig getApBindConfig(long orgId) { return apBindConfigs.get(orgId); }
    @Override public void putApBindConfig(long orgId, OrgApBindConfig config) { apBindConfigs.put(orgId, config); }

    @Override public boolean isStaAuthOn(long orgId) {
        Boolean on = staAuthOn.get(orgId);
        // An explicit per-org setting wins; otherwise the AP bind config decides, and with neither
        // the answer is false.
        if (on != null) {
            return on;
        }
        OrgApBindConfig config = apBindConfigs.get(orgId);
        return config != null && config.stationAuthorizedOn;
    }

    @Override public void setStaAuthOn(long orgId, boolean on) { staAuthOn.put(orgId, on); }

    @Override public SelectContactResult getSelectContactResult(long orgId) {
        SelectContactResult result = selectContactResults.get(orgId);
        // Created and stored on first ask, so each call for one org id returns the same object,
        // which callers fill in.
        if (result == null) {
            result = new SelectContactResult();
            selectContactResults.put(orgId, result);
        }
        return result;
    }

    @Override public String getSsid() { return ssid; }

    @Override public void setSsid(String ssid) {
        this.ssid = ssid;
        // A null SSID is stored but not cached; a repeated one is not cached twice.
        if (ssid != null && !cachedSsids.contains(ssid)) {
            cachedSsids.add(ssid);
        }
    }

    /** The network the device is to join: the one typed, else the group's Wi-Fi. */
    @Override public String getWifiSsid() {
        // With no group chosen and nothing typed this gives null.
        if (ssid != null) {
            return ssid;
        }
        return group != null ? group.wifiName : null;
    }

    @Override public String getPassword() {
        // Falls back on its own, apart from the SSID: a typed SSID with no typed password still
        // gets the group's wifiPwd.
        if (password != null) {
            return password;
        }
        return group != null ? group.wifiPwd : null;
    }

    @Override public void setPassword(String password) { this.password = password; }
    @Override public List<String> getCachedSsids() { return cachedSsids; }
    @Override public IpConfig getIpConfig() { return ipConfig; }
    @Override public void setIpConfig(IpConfig ipConfig) { this.ipConfig = ipConfig; }
    @Override public void setStaticIpForWifi(boolean staticIp) { this.staticIpForWifi = staticIp; }
    public boolean isStaticIpForWifi() { return staticIpForWifi; }
    @Override public void setQuickConnect(boolean quickConnect) { this.quickConnect = quickConnect; }
    public boolean isQuickConnect() { return quickConnect; }

    @Override public Constants.MeshType getMeshType() { return meshType; }
    @Override public void setMeshType(Constants.MeshType meshType) { this.meshType = meshType; }
    @Override public int getMeshCode() { return meshCode; }
    @Override public void setMeshCode(int meshCode) { this.meshCode = meshCode; }
    @Override public int getMeshCount() { return meshCount; }
    @Override public void setMeshCount(int meshCount) { this.meshCount = meshCount; }
    @Override public boolean canStartConfig() { return canStartConfig; }
    @Override public void setCanStartConfig(boolean canStartConfig) { this.canStartConfig = canStartConfig; }
    @Override public boolean isConnectWifiGuide() { return connectWifiGuide; }
    @Override public void setConnectWifiGuide(boolean guide) { this.connectWifiGuide = guide; }
    @Override public void setTips(String tips) { this.tips = tips; }
    public String getTips() { return tips; }

    @Override public int getAction() { return action; }
    @Override public int getScrollY() { return scrollY; }

    @Override public void saveScrollState(int action, int scrollY) {
        // Both values are replaced together; reset sets them back to 0.
        this.action = action;
        this.scrollY = scrollY;
    }

    @Override public boolean isBindSuccess() { return bindSuccess; }
    @Override public void setBindSuccess(boolean bindSuccess) { this.bindSuccess = bindSuccess; }
    @Override public boolean isReset() { return resetDone; }

    /** Back to the start of the mesh steps: the state of the last try is dropped. */
    @Override public void reset() {
        // Device, group and network fields are kept, so a new try reuses what the user already
        // chose; only mesh progress, tips, the saved step and the success flag go.
        meshCode = 0;
        meshCount = 0;
        tips = null;
        action = 0;
        scrollY = 0;
        bindSuccess = false;
        resetDone = true;
    }
}
