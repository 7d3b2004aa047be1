package com.alibaba.dingtalk.cspace.utils;

import android.text.TextUtils;

import com.alibaba.alimei.cspace.CSpaceSDK;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceEamAclActionModel;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuObjectFactory;
import com.alibaba.dingtalk.cspace.widget.SpaceMenuBottomView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 空间 Acl 工具，空间 Acl 相关的操作需要在此类中进行
 */
public class SpaceAclUtil {
	/**
	 * Acl metadata
	 */
	public static final String ACL_FLAG = "eam_acl";
	public static final String ACL_ENABLE_FLAG = "1";
	public static final String ACL_DISABLE_FLAG = "0";
	public static final int ACL_MEMBER_COUNT_ALL_ORG = -1;

	/**
	 * acl actions
	 */
	public static final String ACL_ACTION_READ_POLICY = "readPolicy";
	public static final String ACL_ACTION_READ_ONLY = "readOnly";
	public static final String ACL_ACTION_MODIFY_FILE_SELF = "modifySelfFile";
	public static final String ACL_ACTION_MODIFY_FILE_OTHER = "modifyOtherFile";
	public static final String ACL_ACTION_MODIFY_FILE_ALL = "modifyAllFile";
	public static final String ACL_ACTION_UPLOAD_FILE = "addFile";
	public static final String ACL_ACTION_LIST_HISTORY = "listHistory";
	public static final String ACL_ACTION_MODIFY_BROWSER = "modifyReader";
	public static final String ACL_ACTION_MODIFY_MANAGER = "modifyManager";
	public static final String ACL_ACTION_INVITE_EDITOR = "inviteEditor";
	public static final String ACL_ACTION_ADD_FOLDER = "addFolder";
	public static final String ACL_ACTION_DOWNLOAD_FILE = "downloadFile";
	public static final String ACL_ACTION_PRINT = "cloudPrint";
	public static final String ACL_ACTION_SEND_FILE = "transferFile";
	public static final String ACL_ACTION_ADD_WATER_MARK = "readWaterMark";
    public static final String ACL_ACTION_LINK_SHARE = "createOutLinkFile";
    public static final String ACL_ACTION_MODIFY_UPLOAD_BROWSER = "modifyReaderUploader";

	private Map<String, String> folderAuthFlags = new HashMap<>();
	private Map<String, String> aclEnableFlags = new HashMap<>();
	/**
	 * Two locks keep the folder-flag cache and the enable-flag map independent. Each map is read
	 * and written only under its own lock.
	 */
	private final Object cacheLock = new Object();
	private final Object enableFlagLock = new Object();

	/**
	 * volatile is needed for the double-checked locking in getInstance, so no thread sees a partly
	 * built instance.
	 */
	private static volatile SpaceAclUtil instance;

	private SpaceAclUtil() {
	}

	public static SpaceAclUtil getInstance() {
		if (instance == null) {
			synchronized (SpaceAclUtil.class) {
				if (instance == null) {
					instance = new SpaceAclUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * 记录组织空间 Acl 管控是否打开
	 * @param spaceId 空间 id
	 * @param enableFlag 是否打开标记，见 {@link #ACL_ENABLE_FLAG}、{@link #ACL_DISABLE_FLAG}
	 */
	public void putPublicSpaceAclEnableFlagToCache(String spaceId, String enableFlag){
		synchronized (enableFlagLock){
			aclEnableFlags.put(spaceId, enableFlag);
		}
	}

	/**
	 * 该空间是否打开 Acl 管控
	 * @param spaceId 空间 id
	 * @return true 表示打开，false 表示关闭
	 */
	public boolean aclEnableForSpace(String spaceId){
		synchronized (enableFlagLock){
			// A space never put here, or stored with any value other than "1", counts as disabled.
			return TextUtils.equals(aclEnableFlags.get(spaceId), ACL_ENABLE_FLAG);
		}
	}

	/**
	 * This clears only the folder auth flags. The per-space enable flags stay.
	 */
	public void clearCache() {
		synchronized (cacheLock) {
			folderAuthFlags.clear();
		}
	}

	/**
	 * 根据 DentryModel 对象检查是否有某项权限
	 *
	 * @param file   文件对象
	 * @param action 操作项，若是 null 或者 "" ，等于没有权限
	 * @return true 此项权限有，false 没有
	 */
	private boolean checkModelAuth(DentryModel file, String action) {
		boolean flag = false;
		// A null file, an empty authFlag or an empty action means no permission.
		if (null != file && !TextUtils.isEmpty(file.getAuthFlag()) && !TextUtils.isEmpty(action)) {
			flag = checkAuth(file.getAuthFlag(), action);
		}
		return flag;
	}

	/**
	 * 计算针对一个目录，当前用户被分配的权限，是单个权限还是组合权限
	 * @param authFlag 目录返回的acl字段
	 * @param action 权限名字
	 * @return true 是当前权限，false 不是当前权限
	 */
	public boolean checkAuth(String authFlag, String action) {
		// Tokens must match the action exactly, so "readOnly_addFile" grants "addFile" but not
		// "add".
		if (TextUtils.isEmpty(authFlag) || TextUtils.isEmpty(action)) {
			return false;
		}
		String[] subFlagArray = authFlag.split("_");
		// A flag made only of separators, such as "_", splits into no tokens, so this branch can
		// be reached.
		if (subFlagArray.length <= 0) {
			return false;
		}
		for (String subFlag : subFlagArray) {
			if (TextUtils.equals(subFlag, action)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 检查文件夹是否有指定的权限集合中的一项
	 * @param authFlag 文件夹的权限
	 * @param actions 权限列表
	 * @return true 有权限，false 没有指定权限
	 */
	public boolean checkAuthInclude(String authFlag, List<String> actions){
		if(TextUtils.isEmpty(authFlag) || null == actions || actions.isEmpty()){
			return false;
		}
		String[] subFlagArray = authFlag.split("_");
		if(subFlagArray.length <= 0){
			return false;
		}
		for(String subFlag : subFlagArray){
			// Empty tokens are skipped, so an empty string in actions can't match the gap left by
			// a doubled or edge separator.
			if(TextUtils.isEmpty(subFlag)){
				continue;
			}
			if(actions.contains(subFlag)){
				return true;
			}
		}
		return false;
	}

	/**
	 * 从缓存里面获取文件夹的 Acl 权限标记
	 * @param cacheKey 缓存 key，目前设定是 spaceId + folderId
	 * @return 权限标记
	 */
	public String getFolderAuthFlagFromCache(String cacheKey){
		if(TextUtils.isEmpty(cacheKey)){
			return null;
		}
		synchronized (cacheLock){
			return folderAuthFlags.get(cacheKey);
		}
	}

	/**
	 * 将文件夹的 Acl 权限标记放入到缓存
	 * @param cacheKey 缓存 key，目前设定是 spaceId + folderId
	 * @param authFlag 权限标记
	 */
	public void putFolderAuthFlagToCache(String cacheKey, String authFlag){
		synchronized (cacheLock){
			folderAuthFlags.put(cacheKey, authFlag);
		}
	}

	/**
	 * acl 缓存 key 构造方法，包含空间 id 和文件夹 id
	 * @param spaceId 空间 id
	 * @param folderId 文件夹 id
	 * @return 缓存 key
	 */
	public String genAclCacheKey(String spaceId, String folderId){
		// Returns null when either id is empty, and getFolderAuthFlagFromCache returns null for
		// such a key.
		if(TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(folderId)){
			return null;
		}
		return StringUtils.getAppendString(spaceId, "_", folderId);
	}

	/**
	 * 生成针对某一文件的权限列表
	 * @param dm 文件实体
	 * @param localSize 本地已经下载的尺寸
	 * @return 权限列表
	 */
	public List<String> genActionList(DentryModel dm, long localSize) {
		List<String> result = null;
		if(null == dm){
			return result;
		}
		result = new ArrayList<>();

		// 有文件下载权限
		if (SpaceAclUtil.getInstance().checkModelAuth(dm, SpaceAclUtil.ACL_ACTION_DOWNLOAD_FILE)) {
			if (CSpaceUtils.isFileDownloadFinished(dm)) {
				result.add("action_file_open");
			} else {
				if (!TextUtils.isEmpty(dm.getLocalUrl())) {
					// The download isn't finished but a local path is set. The download info for
					// this id is reset with a null path and size 0 before download is offered.
					CSpaceSDK.getDentryAPI(dm.getAccountName()).updateDownloadInfo(dm.getId(), null, 0L);
				}
				result.add("action_file_download");
			}
		}

		// 文件已失效时只保留删除
		if (dm.isDirty()) {
			result.clear();
			result.add("action_file_delete");
			return result;
		}

		// 有转发权限
		if ("file".equals(dm.getType()) && checkModelAuth(dm, SpaceAclUtil.ACL_ACTION_SEND_FILE)) {
			result.add("action_file_send_to_contact");
			// 加密文件不支持以邮件发送
			if (!dm.isCrypt()) {
				result.add("action_file_send_as_email");
			}
		}

		// 生成外链
		if (checkModelAuth(dm, SpaceAclUtil.ACL_ACTION_LINK_SHARE)) {
			// 加密文件不支持外链分享
			if (!dm.isCrypt()) {
				result.add("action_file_share_as_link");
			}
		}
		// 有修改文件的权限时可移动、删除、重命名
		if (checkModelAuth(dm, SpaceAclUtil.ACL_ACTION_MODIFY_FILE_ALL) ||
				checkModelAuth(dm, SpaceAclUtil.ACL_ACTION_MODIFY_FILE_OTHER) ||
				(checkModelAuth(dm, SpaceAclUtil.ACL_ACTION_MODIFY_FILE_SELF) && CSpaceUtils.isCreator(dm, SpaceNavigator.getClientId()))) {
			result.add("action_file_re_path");
			result.add("action_file_delete");
			result.add("action_file_rename");
		}
		if (TextUtils.equals(dm.getType(), "folder")) {
			// Admin wins over readPolicy, so a folder gets either the modify entry or the view
			// entry, never both.
			if (SpaceAclUtil.getInstance().isAclAdmin(dm.getAuthFlag())) {
				result.add("action_folder_acl_modify");
			} else if (SpaceAclUtil.getInstance().checkAuth(dm.getAuthFlag(), SpaceAclUtil.ACL_ACTION_READ_POLICY)) {
				result.add("action_folder_acl_view");
			}
		}

		if (SpaceAclUtil.getInstance().checkAuth(dm.getAuthFlag(), SpaceAclUtil.ACL_ACTION_LIST_HISTORY)) {
			result.add("action_file_history");
		}
		return result;
	}

	/**
	 * 根据动作名字列表，生成 authFlag 参数值
	 * @param actions 动作列表
	 * @return authFlag 值
	 */
	public String genAuthFlagByActions(List<CSpaceEamAclActionModel> actions){
		if(null == actions || actions.isEmpty()){
			return null;
		}
		// Starting from "" means a list whose entries are all null or have empty actions yields
		// "", not null.
		String result = "";
		for(CSpaceEamAclActionModel action : actions){
			if(null != action && !TextUtils.isEmpty(action.action)){
				result = StringUtils.getAppendString(result, "_", action.action);
			}
		}
		return result;
	}

	/**
	 * 根据 DentryModel 对象和权限列表生成 menus
	 * @param dm dentry 对象
	 * @param bottomView 底部菜单 View
	 * @param noNeedOpenAndDownload 为 false 时移除打开和下载菜单
	 * @param siteType 未使用
	 */
	public void genMenusUnderAcl(DentryModel dm, SpaceMenuBottomView bottomView, boolean noNeedOpenAndDownload, int siteType, long localSize) {
		if (null == dm || null == bottomView) {
			return;
		}
		bottomView.removeAllMenu();

		List<String> menusAction = genActionList(dm, localSize);
		if (null == menusAction || menusAction.isEmpty()) {
			return;
		}

		// The flag reads inverted: false strips open and download, and true keeps them. The same
		// flag picks mode 1 or 2 for the factory.
		if (!noNeedOpenAndDownload) {
			menusAction.remove("action_file_open");
			menusAction.remove("action_file_download");
		}
		SpaceMenuObjectFactory.fillMenuItemByActionList(menusAction, bottomView,
				noNeedOpenAndDownload ? 1 : 2, dm);
	}

	/**
	 * 判断是否包含 {@link #ACL_ACTION_MODIFY_BROWSER}、{@link #ACL_ACTION_MODIFY_UPLOAD_BROWSER}、{@link #ACL_ACTION_MODIFY_MANAGER} 中任一权限
	 * @param authFlag 文件夹或者文件的权限
	 * @return true 表示包含其中之一
	 */
	public boolean canAccessSuperRightThroughAcl(String authFlag){
		// These are the same three actions as in isAclAdmin, so both methods return the same
		// answer for any authFlag.
		List<String> superRights = new ArrayList<>();
		superRights.add(ACL_ACTION_MODIFY_BROWSER);
		superRights.add(ACL_ACTION_MODIFY_UPLOAD_BROWSER);
		superRights.add(ACL_ACTION_MODIFY_MANAGER);
		return SpaceAclUtil.getInstance().checkAuthInclude(authFlag, superRights);
	}

	/**
	 * 判断是否有 Acl 管理权限
	 * @param authFlag 文件夹或者文件的权限
	 * @return true 表示有 Acl 方面的权限设置入口
	 */
	public boolean isAclAdmin(String authFlag){
		if(TextUtils.isEmpty(authFlag)){
			return false;
		}
		List<String> actions = Arrays.asList(ACL_ACTION_MODIFY_BROWSER, ACL_ACTION_MODIFY_UPLOAD_BROWSER, ACL_ACTION_MODIFY_MANAGER);
		if(SpaceAclUtil.getInstance().checkAuthInclude(authFlag, actions)){
			// 包含其中任一权限即可
			return true;
		}
		return false;
	}
}
