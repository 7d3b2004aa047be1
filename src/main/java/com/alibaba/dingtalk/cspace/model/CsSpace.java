/*
 * Holds the metadata of one space (identity, type, name, timestamps, creator, quotas,
 * organization, ACL settings and co-folder role data) as a mutable bean that Android can pass
 * between components as a Parcelable. Instances come either from create() or from CREATOR, which
 * rebuilds them through the private Parcel constructor; that constructor reads fields in exactly
 * the order writeToParcel writes them. checkAdmin combines the space type, the ACL flag, the ACL
 * auth flag and the co-folder role to decide admin status, handing ACL cases to SpaceAclUtil.
 * Every method except the constructors first asks AndroidInstantRuntime.support whether the shared
 * $ipChange hook handles its key, and if it does, returns the hook's ipc$dispatch result instead
 * of running its own body.
 */
package com.alibaba.dingtalk.cspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.dingtalk.cspace.utils.ParcelUtils;
import com.alibaba.dingtalk.cspace.utils.SpaceAclUtil;
import com.alibaba.dingtalk.cspacebase.constants.CSpaceType;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;

public class CsSpace implements Parcelable{
    /**
     * Hook shared by every method of this class; when AndroidInstantRuntime.support accepts it for
     * a method's key, that method forwards its receiver and boxed arguments to ipc$dispatch and
     * skips its own body.
     */
    private static transient IpChange $ipChange;
    private String id;
    /**
     * Numeric space type; checkAdmin classifies it through CSpaceType to choose which permission
     * rule applies.
     */
    private int type;
    private String typeString;
    private String name;
    private long createTime;
    private long modifyTime;
    private long creatorId;
    private String creatorName;
    private long spaceQuota;
    private long spaceUsedQuota;
    private long totalQuota;
    private long totalUsedQuota;
    private CsOrg org;
    private boolean aclEnabled;
    /**
     * Opaque flag string handed to SpaceAclUtil.isAclAdmin when checkAdmin takes an ACL branch.
     */
    private String aclAuthFlag;
    private boolean templateFolderCreated;
    private String conversationId;
    private boolean readOnlyEnabled;
    private boolean waterMarkEnabled;
    private String shareUrl;
    /**
     * Role of the current member in a cooperation space; checkAdmin treats the values 101 and 1 as
     * admin when ACL is disabled.
     */
    private int coFolderRole;
    /**
     * Declared as HashMap rather than Map so it can be passed to Parcel.writeSerializable and cast
     * back after readSerializable.
     */
    private HashMap<Integer,Integer> coFolderRoleCount;

    /**
     * Only public way to get an empty instance, because the no-argument constructor is private;
     * all fields start at null, 0 or false.
     */
    public static CsSpace create() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62548")) {
            return (CsSpace) ipChange.ipc$dispatch("62548", new Object[0]);
        }
        return new CsSpace();
    }

    private CsSpace(){}


    /**
     * Reads fields in the same order writeToParcel writes them; adding, removing or reordering a
     * field on one side only shifts every later read and corrupts the object.
     */
    private CsSpace(Parcel source) {
        id = source.readString();
        type = source.readInt();
        typeString = source.readString();
        name = source.readString();
        createTime = source.readLong();
        modifyTime = source.readLong();
        creatorId = source.readLong();
        creatorName = source.readString();
        spaceQuota = source.readLong();
        spaceUsedQuota = source.readLong();
        totalQuota = source.readLong();
        totalUsedQuota = source.readLong();
        // Uses CsOrg's class loader so readParcelable can resolve the CsOrg class; a null org
        // written by writeParcelable comes back as null.
        org = source.readParcelable(CsOrg.class.getClassLoader());
        // Booleans go through ParcelUtils, so each read here must pair with the matching
        // ParcelUtils.writeBoolean call in writeToParcel.
        aclEnabled = ParcelUtils.readBoolean(source);
        aclAuthFlag = source.readString();
        templateFolderCreated = ParcelUtils.readBoolean(source);
        conversationId = source.readString();
        readOnlyEnabled = ParcelUtils.readBoolean(source);
        waterMarkEnabled = ParcelUtils.readBoolean(source);
        shareUrl = source.readString();
        coFolderRole = source.readInt();
        // Unchecked cast; the map arrives as whatever writeSerializable stored, and a null map
        // comes back as null.
        coFolderRoleCount = (HashMap<Integer, Integer>) source.readSerializable();
    }

    /**
     * Android locates this creator by the field name CREATOR when unparcelling, so the name and
     * its public static final modifiers must stay.
     */
    public static final Parcelable.Creator<CsSpace> CREATOR = new Parcelable.Creator<CsSpace>() {
        private static transient IpChange $ipChange;

        public CsSpace createFromParcel(Parcel source) {
            final IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "62530")) {
                return (CsSpace) ipChange.ipc$dispatch("62530", new Object[] {this, source});
            }
            return new CsSpace(source);
        }

        // Returns an array of nulls of the requested size, as the Parcelable contract expects for
        // typed array unparcelling.
        public CsSpace[] newArray(int size) {
            final IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "62536")) {
                return (CsSpace[]) ipChange.ipc$dispatch("62536", new Object[] {this, size});
            }
            return new CsSpace[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor.
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62551")) {
            return ((Integer) ipChange.ipc$dispatch("62551", new Object[] {this})).intValue();
        }
        return 0;
    }

    /**
     * 检查权限，判断当前用户是否是空间的管理员
     * @param defaultResult
     */
    public boolean checkAdmin(boolean defaultResult){
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62543")) {
            return ((Boolean) ipChange.ipc$dispatch("62543", new Object[] {this, Boolean.valueOf(defaultResult)})).booleanValue();
        }
        // Reads the type through the getter, so both this value and the later getters go through
        // the same hook dispatch as any outside caller.
        int spaceType = getType();
        // Branches are tried in order and the first matching category wins, so a type that more
        // than one CSpaceType check accepts is judged by the earliest branch.
        if(CSpaceType.isPublicArea(spaceType)){
            // 份管制空间
            return SpaceAclUtil.getInstance().isAclAdmin(getAclAuthFlag());
        }else if(CSpaceType.isCooperation(spaceType)){
            // 协作空间
            if(isAclEnabled()){
                // With ACL turned on in a cooperation space, the role field is ignored and only
                // the auth flag decides.
                return SpaceAclUtil.getInstance().isAclAdmin(getAclAuthFlag());
            }
            // Example: a cooperation space with aclEnabled false and coFolderRole 101 returns
            // true; the same space with coFolderRole 2 returns false.
            return getCoFolderRole() == 101 || getCoFolderRole()==1;
        }else if(CSpaceType.isPersonal(spaceType)){
            // 个人空间
            return true;
        }else if(CSpaceType.isSingleChat(spaceType)){
            // 文件存储空件
            return true;
        }
        // Reached only when the type falls in none of the four categories, in which case the
        // caller's defaultResult is returned unchanged.
        return defaultResult;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order below is the contract that the Parcel constructor reads back; any new field
        // must be appended on both sides at the same position.
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62701")) {
            ipChange.ipc$dispatch("62701", new Object[] {this, dest, Integer.valueOf(flags)});
            return;
        }
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(typeString);
        dest.writeString(name);
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);
        dest.writeLong(creatorId);
        dest.writeString(creatorName);
        dest.writeLong(spaceQuota);
        dest.writeLong(spaceUsedQuota);
        dest.writeLong(totalQuota);
        dest.writeLong(totalUsedQuota);
        // flags is passed through so the nested CsOrg receives the same write flags as this
        // object.
        dest.writeParcelable(org, flags);
        ParcelUtils.writeBoolean(dest, aclEnabled);
        dest.writeString(aclAuthFlag);
        ParcelUtils.writeBoolean(dest, templateFolderCreated);
        dest.writeString(conversationId);
        ParcelUtils.writeBoolean(dest, readOnlyEnabled);
        ParcelUtils.writeBoolean(dest, waterMarkEnabled);
        dest.writeString(shareUrl);
        dest.writeInt(coFolderRole);
        // The whole map is written with Java serialization.
        dest.writeSerializable(coFolderRoleCount);
    }

    /**
     * Value fed to SpaceAclUtil.isAclAdmin by checkAdmin in both ACL branches.
     */
    public String getAclAuthFlag() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62557")) {
            return (String) ipChange.ipc$dispatch("62557", new Object[] {this});
        }
        return this.aclAuthFlag;
    }


    /**
     * Read twice by checkAdmin for the non-ACL cooperation test.
     */
    public int getCoFolderRole() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62560")) {
            return ((Integer) ipChange.ipc$dispatch("62560", new Object[] {this})).intValue();
        }
        return this.coFolderRole;
    }

    /**
     * Returns the stored map itself, so changes made by the caller affect this object.
     */
    public HashMap<Integer, Integer> getCoFolderRoleCount() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62565")) {
            return (HashMap) ipChange.ipc$dispatch("62565", new Object[] {this});
        }
        return this.coFolderRoleCount;
    }


    public String getConversationId() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62567")) {
            return (String) ipChange.ipc$dispatch("62567", new Object[] {this});
        }
        return this.conversationId;
    }


    public long getCreateTime() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62572")) {
            return ((Long) ipChange.ipc$dispatch("62572", new Object[] {this})).longValue();
        }
        return this.createTime;
    }

    public long getCreatorId() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62574")) {
            return ((Long) ipChange.ipc$dispatch("62574", new Object[] {this})).longValue();
        }
        return this.creatorId;
    }

    public String getCreatorName() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62575")) {
            return (String) ipChange.ipc$dispatch("62575", new Object[] {this});
        }
        return this.creatorName;
    }

    public String getId() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62578")) {
            return (String) ipChange.ipc$dispatch("62578", new Object[] {this});
        }
        return this.id;
    }

    public long getModifyTime() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62581")) {
            return ((Long) ipChange.ipc$dispatch("62581", new Object[] {this})).longValue();
        }
        return this.modifyTime;
    }

    public String getName() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62584")) {
            return (String) ipChange.ipc$dispatch("62584", new Object[] {this});
        }
        return this.name;
    }

    public CsOrg getOrg() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62586")) {
            return (CsOrg) ipChange.ipc$dispatch("62586", new Object[] {this});
        }
        return this.org;
    }

    public String getShareUrl() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62590")) {
            return (String) ipChange.ipc$dispatch("62590", new Object[] {this});
        }
        return this.shareUrl;
    }

    public long getSpaceQuota() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62593")) {
            return ((Long) ipChange.ipc$dispatch("62593", new Object[] {this})).longValue();
        }
        return this.spaceQuota;
    }

    public long getSpaceUsedQuota() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62595")) {
            return ((Long) ipChange.ipc$dispatch("62595", new Object[] {this})).longValue();
        }
        return this.spaceUsedQuota;
    }

    public long getTotalQuota() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62597")) {
            return ((Long) ipChange.ipc$dispatch("62597", new Object[] {this})).longValue();
        }
        return this.totalQuota;
    }

    public long getTotalUsedQuota() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62599")) {
            return ((Long) ipChange.ipc$dispatch("62599", new Object[] {this})).longValue();
        }
        return this.totalUsedQuota;
    }

    /**
     * Drives the branch selection in checkAdmin.
     */
    public int getType() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62601")) {
            return ((Integer) ipChange.ipc$dispatch("62601", new Object[] {this})).intValue();
        }
        return this.type;
    }

    public String getTypeString() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62604")) {
            return (String) ipChange.ipc$dispatch("62604", new Object[] {this});
        }
        return this.typeString;
    }

    /**
     * Only consulted by checkAdmin for cooperation spaces; for other types it has no effect on the
     * admin result.
     */
    public boolean isAclEnabled() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62608")) {
            return ((Boolean) ipChange.ipc$dispatch("62608", new Object[] {this})).booleanValue();
        }
        return this.aclEnabled;
    }

    public boolean isReadOnlyEnabled() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62611")) {
            return ((Boolean) ipChange.ipc$dispatch("62611", new Object[] {this})).booleanValue();
        }
        return this.readOnlyEnabled;
    }

    public boolean isTemplateFolderCreated() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62617")) {
            return ((Boolean) ipChange.ipc$dispatch("62617", new Object[] {this})).booleanValue();
        }
        return this.templateFolderCreated;
    }

    public boolean isWaterMarkEnabled() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62620")) {
            return ((Boolean) ipChange.ipc$dispatch("62620", new Object[] {this})).booleanValue();
        }
        return this.waterMarkEnabled;
    }

    /**
     * Stored as given; no check is made that SpaceAclUtil will recognize the value.
     */
    public void setAclAuthFlag(String aclAuthFlag) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62623")) {
            ipChange.ipc$dispatch("62623", new Object[] {this, aclAuthFlag});
            return;
        }
        this.aclAuthFlag = aclAuthFlag;
    }

    public void setAclEnabled(boolean aclEnabled) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62627")) {
            ipChange.ipc$dispatch("62627", new Object[] {this, Boolean.valueOf(aclEnabled)});
            return;
        }
        this.aclEnabled = aclEnabled;
    }

    /**
     * Accepts any int; only 101 and 1 make checkAdmin report admin on the non-ACL cooperation
     * path.
     */
    public void setCoFolderRole(int coFolderRole) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62630")) {
            ipChange.ipc$dispatch("62630", new Object[] {this, Integer.valueOf(coFolderRole)});
            return;
        }
        this.coFolderRole = coFolderRole;
    }

    /**
     * A HashMap argument is kept by reference, so later caller edits show through; any other Map
     * is copied into a new HashMap, so such an argument must be non-null because the HashMap copy
     * constructor throws NullPointerException on null.
     */
    public void setCoFolderRoleCount(Map<Integer, Integer> coFolderRoleCount) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62636")) {
            ipChange.ipc$dispatch("62636", new Object[] {this, coFolderRoleCount});
            return;
        }
        if(coFolderRoleCount instanceof HashMap){
            this.coFolderRoleCount = (HashMap<Integer, Integer>) coFolderRoleCount;
        }else {
            this.coFolderRoleCount = new HashMap<Integer,Integer>(coFolderRoleCount);
        }
    }

    public void setConversationId(String conversationId) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62639")) {
            ipChange.ipc$dispatch("62639", new Object[] {this, conversationId});
            return;
        }
        this.conversationId = conversationId;
    }

    public void setCreateTime(long createTime) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62643")) {
            ipChange.ipc$dispatch("62643", new Object[] {this, Long.valueOf(createTime)});
            return;
        }
        this.createTime = createTime;
    }

    public void setCreatorId(long creatorId) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62648")) {
            ipChange.ipc$dispatch("62648", new Object[] {this, Long.valueOf(creatorId)});
            return;
        }
        this.creatorId = creatorId;
    }

    public void setCreatorName(String creatorName) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62652")) {
            ipChange.ipc$dispatch("62652", new Object[] {this, creatorName});
            return;
        }
        this.creatorName = creatorName;
    }

    public void setId(String id) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62654")) {
            ipChange.ipc$dispatch("62654", new Object[] {this, id});
            return;
        }
        this.id = id;
    }

    public void setModifyTime(long modifyTime) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62658")) {
            ipChange.ipc$dispatch("62658", new Object[] {this, Long.valueOf(modifyTime)});
            return;
        }
        this.modifyTime = modifyTime;
    }

    public void setName(String name) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62663")) {
            ipChange.ipc$dispatch("62663", new Object[] {this, name});
            return;
        }
        this.name = name;
    }

    public void setOrg(CsOrg org) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62666")) {
            ipChange.ipc$dispatch("62666", new Object[] {this, org});
            return;
        }
        this.org = org;
    }

    public void setReadOnlyEnabled(boolean readOnlyEnabled) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62669")) {
            ipChange.ipc$dispatch("62669", new Object[] {this, Boolean.valueOf(readOnlyEnabled)});
            return;
        }
        this.readOnlyEnabled = readOnlyEnabled;
    }

    public void setShareUrl(String shareUrl) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62674")) {
            ipChange.ipc$dispatch("62674", new Object[] {this, shareUrl});
            return;
        }
        this.shareUrl = shareUrl;
    }

    /**
     * Quota setters store values as given with no check that used quota stays within quota.
     */
    public void setSpaceQuota(long spaceQuota) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62676")) {
            ipChange.ipc$dispatch("62676", new Object[] {this, Long.valueOf(spaceQuota)});
            return;
        }
        this.spaceQuota = spaceQuota;
    }

    public void setSpaceUsedQuota(long spaceUsedQuota) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62682")) {
            ipChange.ipc$dispatch("62682", new Object[] {this, Long.valueOf(spaceUsedQuota)});
            return;
        }
        this.spaceUsedQuota = spaceUsedQuota;
    }

    public void setTemplateFolderCreated(boolean templateFolderCreated) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62684")) {
            ipChange.ipc$dispatch("62684", new Object[] {this, Boolean.valueOf(templateFolderCreated)});
            return;
        }
        this.templateFolderCreated = templateFolderCreated;
    }

    public void setTotalQuota(long totalQuota) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62687")) {
            ipChange.ipc$dispatch("62687", new Object[] {this, Long.valueOf(totalQuota)});
            return;
        }
        this.totalQuota = totalQuota;
    }

    public void setTotalUsedQuota(long totalUsedQuota) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62690")) {
            ipChange.ipc$dispatch("62690", new Object[] {this, Long.valueOf(totalUsedQuota)});
            return;
        }
        this.totalUsedQuota = totalUsedQuota;
    }

    /**
     * Changing the type can move checkAdmin to a different branch and change its answer.
     */
    public void setType(int type) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62694")) {
            ipChange.ipc$dispatch("62694", new Object[] {this, Integer.valueOf(type)});
            return;
        }
        this.type = type;
    }

    public void setTypeString(String typeString) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62697")) {
            ipChange.ipc$dispatch("62697", new Object[] {this, typeString});
            return;
        }
        this.typeString = typeString;
    }

    public void setWaterMarkEnabled(boolean waterMarkEnabled) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62698")) {
            ipChange.ipc$dispatch("62698", new Object[] {this, Boolean.valueOf(waterMarkEnabled)});
            return;
        }
        this.waterMarkEnabled = waterMarkEnabled;
    }
}
