/*
 * Describes one stored entry as a flat set of nullable boxed fields: identity, location,
 * timestamps, counters, encryption, link target, media size and ownership. decode fills the
 * fields, one call per field number. Fields 9, 11, 22, 27, 33 and 34 hold nested models or lists
 * of them; these must arrive already built, because decode only casts and stores them. Because
 * every field is boxed, a field that was never set stays null rather than zero or false, so
 * readers must null-check before unboxing. Calls may come in any order, and a repeated field
 * number replaces the earlier value.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceEamAclActionModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class CSpaceDentryModel implements Marshal {
    /**
     * This field is static, so every instance shares it. decode copies it into a local once, so
     * that the support check and the dispatch use the same reference even if the field changes
     * between them.
     */
    private static transient IpChange $ipChange;

    /**
     * 唯一标识
     */
    @FieldId(1)
    public String id;
    /**
     * 文件大小
     */
    @FieldId(2)
    public Long size;
    /**
     * 路径
     */
    @FieldId(3)
    public String path;
    /**
     * 名称
     */
    @FieldId(4)
    public String name;
    /**
     * 类型
     */
    @FieldId(5)
    public String type;
    /**
     * 内容类型
     */
    @FieldId(6)
    public String contentType;
    /**
     * 扩展名称
     */
    @FieldId(7)
    public String extension;
    /**
     * 创建时间
     */
    @FieldId(8)
    public Long createTime;
    /**
     * 创建人
     */
    @FieldId(9)
    public CSpaceOperatorModel creator;
    /**
     * 最近更新时间
     */
    @FieldId(10)
    public Long modifiedTime;
    /**
     * 最近修改人
     */
    @FieldId(11)
    public CSpaceOperatorModel modifier;
    /**
     * 版本号
     */
    @FieldId(12)
    public String version;
    /**
     * 过期时间
     */
    @FieldId(13)
    public Long expireTime;
    /**
     * 缩略图
     */
    @FieldId(14)
    public String thumbnailUrl;
    /**
     * 父节点
     */
    @FieldId(15)
    public String parentId;
    /**
     * 空间ID
     */
    @FieldId(16)
    public Long spaceId;
    /**
     * 空间类型
     */
    @FieldId(17)
    public Integer spaceType;
    /**
     * 下载数量
     */
    @FieldId(18)
    public Long downloadCount;
    /**
     * 预览数量
     */
    @FieldId(19)
    public Long previewCount;
    /**
     * 转存储数量
     */
    @FieldId(20)
    public Long transferCount;
    /**
     * 是否加密
     */
    @FieldId(21)
    public Integer encrypt;
    /**
     * 加密详情
     */
    @FieldId(22)
    public CSpaceDentryEncryptDetail encryptDetail;
    /**
     * 评论数
     */
    @FieldId(23)
    public Long commentCount;
    /**
     * 赞数
     */
    @FieldId(24)
    public Long likeCount;
    /**
     * 最新评论ID
     */
    @FieldId(25)
    public Long lastCommentId;
    /**
     * 存储ID
     */
    @FieldId(26)
    public String storeId;
    /**
     * 权限控制
     */
    @FieldId(27)
    public List<CSpaceEamAclActionModel> actions;
    /**
     * 封面URL
     */
    @FieldId(28)
    public String coverUrl;
    /**
     * 跳转URL
     */
    @FieldId(29)
    public String jumpUrl;
    /**
     * 文件来源
     */
    @FieldId(30)
    public String from;
    /**
     * 文件资源来源
     */
    @FieldId(31)
    public String resourceFrom;
    /**
     * 介绍
     */
    @FieldId(32)
    public String introduction;
    /**
     * 目录模型列表
     */
    @FieldId(33)
    public List<CSpaceKnowledgeDirectoryModel> dentryDirectoryModelList;
    /**
     * 附件信息
     */
    @FieldId(34)
    public CSpaceAttachmentResultModel attachmentResultModel;
    /**
     * 作者名称
     */
    @FieldId(35)
    public String authorName;
    /**
     * 是否是自己创建的文件
     */
    @FieldId(36)
    public Boolean isOwner;
    /**
     * 加密后的文件id
     */
    @FieldId(37)
    public String authMediaId;
    /**
     * 媒体文件ID
     */
    @FieldId(38)
    public String mediaId;
    /**
     * 独立的authCode权限校验
     */
    @FieldId(39)
    public String authCode;
    /**
     * 视频时长
     */
    @FieldId(40)
    public Double sourceDuration;
    /**
     * 视频宽度
     */
    @FieldId(41)
    public Double sourceWidth;
    /**
     * 视频高度
     */
    @FieldId(42)
    public Double sourceHeight;
    /**
     * 视频旋转角度
     */
    @FieldId(43)
    public Integer rotation;
    /**
     * 文件大小
     */
    @FieldId(44)
    public Long sourceDataSize;
    /**
     * 文件编辑数量
     */
    @FieldId(45)
    public Integer editorCount;
    /**
     * 是否是等待更新的文件
     */
    @FieldId(46)
    public Boolean waitingForEdit;
    /**
     * 选填，生成authCode必填
     */
    @FieldId(47)
    public String cid;
    /**
     * 选填，生成authCode必填
     */
    @FieldId(48)
    public Long mid;
    /**
     * 未编辑数量
     */
    @FieldId(49)
    public Integer noEditorCount;
    /**
     * 钉盘空间类型
     */
    @FieldId(50)
    public String dentrySpaceType;
    /**
     * 是否为软链
     */
    @FieldId(51)
    public Boolean isSoft;
    /**
     * 标签字段
     */
    @FieldId(52)
    public Integer tag;
    /**
     * 是否是商密加密后的文件
     */
    @FieldId(53)
    public Integer eSafeNetEncrypt;
    /**
     * (软链)目标空间名称
     */
    @FieldId(54)
    public String targetSpaceName;
    /**
     * (软链)目标空间ID
     */
    @FieldId(55)
    public Long targetSpaceId;
    /**
     * (软链)目标dentry
     */
    @FieldId(56)
    public String targetDentryId;
    /**
     * (软链)目标dentry路径
     */
    @FieldId(57)
    public String targetDentryPath;
    /**
     * 组织org Id
     */
    @FieldId(58)
    public Long orgId;
    /**
     * 目标空间类型
     */
    @FieldId(59)
    public String targetSpaceType;

    /**
     * Casts value to the declared type of the field that fieldId names. A value of another type
     * throws ClassCastException and leaves that field unchanged. A null value passes the cast and
     * clears the field.
     */
    @Override
    public void decode(int fieldId, Object value) {
        IpChange ipChange = $ipChange;
        // The key string here must match the one in the dispatch call below. When supported, the
        // whole decode is handed off and no field in this object is written.
        if (AndroidInstantRuntime.support(ipChange, "56533")) {
            ipChange.ipc$dispatch("56533", new Object[]{this, fieldId, value});
            return;
        }
        // There is no default branch, so a field number outside 1 to 59 matches no case and the
        // call returns without effect.
        switch(fieldId) {
            case 1: this.id = (String) value; break;
            // size here and sourceDataSize at field 44 come from separate field numbers, and
            // decode never copies one into the other.
            case 2: this.size = (Long) value; break;
            case 3: this.path = (String) value; break;
            case 4: this.name = (String) value; break;
            case 5: this.type = (String) value; break;
            case 6: this.contentType = (String) value; break;
            case 7: this.extension = (String) value; break;
            // Time fields 8, 10 and 13 store the Long exactly as given, with no unit conversion or
            // range check.
            case 8: this.createTime = (Long) value; break;
            // creator and modifier share the CSpaceOperatorModel type but are told apart only by
            // their field numbers, 9 and 11.
            case 9: this.creator = (CSpaceOperatorModel) value; break;
            case 10: this.modifiedTime = (Long) value; break;
            case 11: this.modifier = (CSpaceOperatorModel) value; break;
            case 12: this.version = (String) value; break;
            case 13: this.expireTime = (Long) value; break;
            case 14: this.thumbnailUrl = (String) value; break;
            case 15: this.parentId = (String) value; break;
            case 16: this.spaceId = (Long) value; break;
            case 17: this.spaceType = (Integer) value; break;
            case 18: this.downloadCount = (Long) value; break;
            case 19: this.previewCount = (Long) value; break;
            case 20: this.transferCount = (Long) value; break;
            // encrypt here and eSafeNetEncrypt at field 53 are separate Integer values. Nothing in
            // decode keeps them consistent with encryptDetail at field 22.
            case 21: this.encrypt = (Integer) value; break;
            case 22: this.encryptDetail = (CSpaceDentryEncryptDetail) value; break;
            case 23: this.commentCount = (Long) value; break;
            case 24: this.likeCount = (Long) value; break;
            case 25: this.lastCommentId = (Long) value; break;
            case 26: this.storeId = (String) value; break;
            // This is an unchecked cast: only the List itself is checked. A list whose elements
            // have another type is stored anyway and fails later, when an element is read as
            // CSpaceEamAclActionModel.
            case 27: this.actions = (List<CSpaceEamAclActionModel>) value; break;
            case 28: this.coverUrl = (String) value; break;
            case 29: this.jumpUrl = (String) value; break;
            case 30: this.from = (String) value; break;
            case 31: this.resourceFrom = (String) value; break;
            case 32: this.introduction = (String) value; break;
            // This is an unchecked list cast like the one at field 27. Element types are verified
            // only when an element is read as CSpaceKnowledgeDirectoryModel.
            case 33: this.dentryDirectoryModelList = (List<CSpaceKnowledgeDirectoryModel>) value; break;
            case 34: this.attachmentResultModel = (CSpaceAttachmentResultModel) value; break;
            case 35: this.authorName = (String) value; break;
            // isOwner and waitingForEdit at field 46 are Boolean, so a value sent as the Integer 0
            // or 1 throws ClassCastException instead of being read as false or true.
            case 36: this.isOwner = (Boolean) value; break;
            case 37: this.authMediaId = (String) value; break;
            case 38: this.mediaId = (String) value; break;
            case 39: this.authCode = (String) value; break;
            // The duration and dimensions at fields 40 to 42 must be Double. A whole number passed
            // as Integer, such as 1920, throws ClassCastException; it must arrive as 1920.0.
            // Rotation at field 43 is the Integer exception.
            case 40: this.sourceDuration = (Double) value; break;
            case 41: this.sourceWidth = (Double) value; break;
            case 42: this.sourceHeight = (Double) value; break;
            case 43: this.rotation = (Integer) value; break;
            case 44: this.sourceDataSize = (Long) value; break;
            case 45: this.editorCount = (Integer) value; break;
            case 46: this.waitingForEdit = (Boolean) value; break;
            case 47:this.cid = (String) value;break;
            case 48:this.mid = (Long) value;break;
            case 49:this.noEditorCount = (Integer) value;break;
            case 50:this.dentrySpaceType = (String) value;break;
            // isSoft and the target fields 54 to 57 and 59 are stored independently. decode
            // neither requires the targets when isSoft is true nor clears them when it is false.
            case 51:this.isSoft = (Boolean) value;break;
            case 52:this.tag=(Integer)value;break;
            case 53:this.eSafeNetEncrypt=(Integer)value;break;
            case 54:this.targetSpaceName=(String)value;break;
            case 55:this.targetSpaceId=(Long)value;break;
            case 56:this.targetDentryId=(String)value;break;
            case 57:this.targetDentryPath=(String)value;break;
            // This orgId is a Long, unlike the String orgId in CSpaceDentryEncryptDetail, so
            // passing the same String value to field 58 throws ClassCastException.
            case 58:this.orgId=(Long)value;break;
            case 59:this.targetSpaceType=(String)value;break;
        }
    }
}
