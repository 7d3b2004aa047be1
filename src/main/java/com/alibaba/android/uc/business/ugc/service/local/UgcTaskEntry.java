/*
 * Holds one publish draft or task as a row of table_ugc_task; fields with @DBColumn map to
 * columns, while textContents, mediaContents, extMap and errMessage are plain fields. UgcTaskDao
 * fills the parsed fields from the JSON string columns when reading and serializes them when
 * inserting. Equality and hashing use taskId alone, so index builds a key-only entry that equals
 * any full entry with the same id.
 */
package com.alibaba.android.uc.business.ugc.service.local;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.ugc.service.annotation.TaskStatus;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.alibaba.bee.impl.table.TableEntry;
import com.calteno.open.ugc.UgcMediaContentItem;
import com.calteno.open.ugc.UgcTextContentItem;

import java.util.List;
import java.util.Map;

/**
 * 发布草稿/任务项
 */
@DBTable(name = "table_ugc_task")
public class UgcTaskEntry implements TableEntry {

    /**
     * Required and uniquely indexed; equals, hashCode and every id-based UgcTaskDao call are keyed
     * on it.
     */
    @DBColumn(name = "task_id", sort = 1, nullable = false, uniqueIndexName = "task_id")
    public String taskId;

    @DBColumn(name = "task_dir", sort = 2)
    public String taskDir;

    /**
     * 所属板块：主视频、圈子、自媒体
     *
     * @see com.alibaba.android.uc.business.ugc.service.annotation.Platform
     */
    @DBColumn(name = "platform", sort = 3)
    public int platform;

    /**
     * 发表渠道：圈子、评论、Topic、百灵
     * <p>
     * {@link com.alibaba.android.uc.business.ugc.service.annotation.PubChannel}
     */
    @DBColumn(name = "pub_channel", sort = 12)
    public int pubChannel;

    /**
     * 板块名称
     * <p>
     * 板块PageId
     */
    @DBColumn(name = "platform_id", sort = 4)
    public String platformId;

    /**
     * 所属内容分类：大内容形式 - 图文/视频/直播
     *
     * @see com.alibaba.android.uc.business.ugc.service.annotation.ItemType
     */
    @DBColumn(name = "item_type", sort = 5)
    public int itemType;

    /**
     * Raw JSON kept beside the parsed textContents; readEntry fills both, but insert builds this
     * column from textContents.
     */
    @DBColumn(name = "text_content", sort = 6)
    public String textContentStr;

    /**
     * 作者名
     */
    @DBColumn(name = "author_name", sort = 13)
    public String authorName;

    /**
     * 作者电话
     */
    @DBColumn(name = "author_phone", sort = 14)
    public String authorPhone;

    public UgcTextContentItem textContents;

    @DBColumn(name = "media_contents", sort = 7)
    public String mediaContentsJsonStr;

    public List<UgcMediaContentItem> mediaContents;

    @DBColumn(name = "resource_id", sort = 8)
    public String resourceId;

    /**
     * 上传附件任务进度
     */
    @DBColumn(name = "progress", sort = 9)
    public int progress;

    @DBColumn(name = "ext_map", sort = 15)
    public String extMapJsonStr;

    /**
     * 上传资源后资源索引的 Map(用来提交发布任务用的)
     * Key: fileId value: url
     */
    public Map<String, String> extMap;

    /**
     * Not a column, so insert does not store it and readEntry does not restore it.
     */
    public String errMessage;

    /**
     * queryAll sorts rows by this value, newest first.
     */
    @DBColumn(name = "create_time", sort = 10)
    public long createTime;

    /**
     * 任务状态
     *
     * {@link com.alibaba.android.uc.business.ugc.service.annotation.TaskStatus}
     * {@link TaskStatus}
     */
    @DBColumn(name = "status", sort = 11)
    public
    @TaskStatus
    long status = TaskStatus.WAITING;

    /**
     * Creates an entry with only taskId set, which equals and hashes like any stored entry with
     * that id; the other fields keep their defaults, including status WAITING.
     */
    @NonNull
    public static final UgcTaskEntry index(@NonNull String taskId) {
        UgcTaskEntry index = new UgcTaskEntry();
        index.taskId = taskId;
        return index;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UgcTaskEntry that = (UgcTaskEntry) o;
        // Two entries whose taskId is null are never equal, even though both hash to 0.
        return taskId != null && taskId.equals(that.taskId);
    }

    @Override
    public int hashCode() {
        return taskId != null ? taskId.hashCode() : 0;
    }
}
