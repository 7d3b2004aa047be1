package com.alibaba.android.dingtalkim.llmchat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * 引用项目结果信息对象
 * <p>
 * 该类实现了Marshal接口，用于将引用项目结果信息序列化和反序列化
 */
public class ReferItemResult implements Marshal {

    /**
     * 引用项目列表字段，用于存储引用项目结果
     * 此字段表示引用项目结果列表
     */
    @FieldId(1)
    private List<ReferItem> refer_items;

    /**
     * 解码方法，用于将序列化的数据转换为对象的字段值
     * <p>
     * 该方法根据字段ID将对应的数据解码到对应的字段中
     * 支持处理ReferItemResult对象的字段：
     * - 字段ID 1: 引用项目列表 (List&lt;ReferItem&gt;)
     *
     * @param fieldId 字段ID，用于标识要解码的字段
     * @param value   待解码的值，通过类型转换赋值给相应字段
     */
    @Override
    public void decode(int fieldId, Object value) {
        // The list cast is unchecked, and refer_items stays null if id 1 never arrives.
        if (fieldId == 1) {
            this.refer_items = (List<ReferItem>) value;
        }
    }

    /**
     * 获取引用项目列表
     *
     * @return 引用项目列表，类型为List<ReferItem>，可能为null
     */
    public List<ReferItem> getReferItems() {
        return refer_items;
    }

    /**
     * 引用项目数据类
     */
    public static class ReferItem implements Marshal, Parcelable {

        /**
         * 项目ID
         */
        @FieldId(1)
        private String item_id;

        /**
         * 标题
         */
        @FieldId(2)
        private String title;

        /**
         * 链接URL
         */
        @FieldId(3)
        private String url;

        /**
         * Parcelable Creator 实现，用于从 Parcel 创建 ReferItem 对象
         */
        public static final Creator<ReferItem> CREATOR = new Creator<ReferItem>() {
            /**
             * 从 Parcel 创建 ReferItem 对象
             * @param parcel Parcel 实例
             * @return 创建的 ReferItem 对象
             */
            @Override
            public ReferItem createFromParcel(Parcel parcel) {
                // Android uses this CREATOR to rebuild items from a Parcel, so it must stay public
                // and static.
                return new ReferItem(parcel);
            }

            /**
             * 创建 ReferItem 数组
             * @param size 数组大小
             * @return ReferItem 数组
             */
            @Override
            public ReferItem[] newArray(int size) {
                return new ReferItem[size];
            }
        };

        /**
         * All fields start null here, for decode to fill in.
         */
        public ReferItem() {
        }

        /**
         * 从 Parcel 构造 ReferItem 对象
         * @param parcel Parcel 实例
         */
        protected ReferItem(Parcel parcel) {
            // Read order must match writeToParcel exactly: item_id, then title, then url.
            // Reordering either side shifts values into the wrong fields.
            item_id = parcel.readString();
            title = parcel.readString();
            url = parcel.readString();
        }

        /**
         * 描述内容
         * @return 内容描述码
         */
        @Override
        public int describeContents() {
            // Zero means the parcel holds no file descriptors.
            return 0;
        }

        /**
         * 将对象写入 Parcel
         * @param parcel Parcel 实例
         * @param flags 标志位
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // Keep this write order in step with the Parcel constructor.
            parcel.writeString(item_id);
            parcel.writeString(title);
            parcel.writeString(url);
        }

        /**
         * 获取项目ID
         * @return 项目ID
         */
        public String getItemId() {
            return item_id;
        }

        /**
         * 获取标题
         * @return 标题
         */
        public String getTitle() {
            return title;
        }

        /**
         * 获取链接URL
         * @return 链接 URL
         */
        public String getUrl() {
            return url;
        }

        /**
         * 解码方法，用于将序列化的数据转换为对象的字段值
         * <p>
         * 该方法根据字段ID将对应的数据解码到对应的字段中
         * 支持处理ReferItem对象的字段：
         * - 字段ID 1: 项目ID (String)
         * - 字段ID 2: 标题 (String)
         * - 字段ID 3: 链接URL (String)
         *
         * @param fieldId 字段ID，用于标识要解码的字段
         * @param value   待解码的值，通过类型转换赋值给相应字段
         */
        @Override
        public void decode(int fieldId, Object value) {
            if (fieldId == 1) {
                this.item_id = (String) value;
            } else if (fieldId == 2) {
                this.title = (String) value;
            } else if (fieldId == 3) {
                this.url = (String) value;
            }
        }
    }

}
