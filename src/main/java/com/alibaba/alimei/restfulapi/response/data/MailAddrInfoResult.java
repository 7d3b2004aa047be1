/*
 * Models the result of an address lookup. fastjson fills the counts and the success and failure
 * containers from the JSON response, and parse then turns each container's key/value items into
 * one flat InfoItem. successItems and failedItems stay null until parse runs, and parse must come
 * after deserialization because it reads the container fields. Both sides go through the same
 * private converter, so an InfoItem has the same shape whichever list it came from.
 */
package com.alibaba.alimei.restfulapi.response.data;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class MailAddrInfoResult {

    @JSONField(name = "failedNum")
    public int failedNum;

    @JSONField(name = "successNum")
    public int successNum;

    @JSONField(name = "failedContainer")
    public List<ItemContainer> failedContainer;

    @JSONField(name = "successContainer")
    public List<ItemContainer> successContainer;

    /**
     * Filled by parse from successContainer, and failedItems from failedContainer.
     */
    public List<InfoItem> successItems;

    public List<InfoItem> failedItems;

    public void setFailedNum(int failedNum) {
        this.failedNum = failedNum;
    }

    public int getFailedNum() {
        return failedNum;
    }

    public void setSuccessNum(int successNum) {
        this.successNum = successNum;
    }

    public int getSuccessNum() {
        return successNum;
    }

    public void setFailedContainer(List<ItemContainer> failedContainer) {
        this.failedContainer = failedContainer;
    }

    public List<ItemContainer> getFailedContainer() {
        return failedContainer;
    }

    public void setSuccessContainer(List<ItemContainer> successContainer) {
        this.successContainer = successContainer;
    }

    public List<ItemContainer> getSuccessContainer() {
        return successContainer;
    }

    @Override
    public String toString() {
        return "MailAddrInfoResult {" +
                "failedNum = '" + failedNum + '\'' +
                ",successNum = '" + successNum + '\'' +
                ",failedContainer = '" + failedContainer + '\'' +
                ",successContainer = '" + successContainer + '\'' +
                "}";
    }

    public static class ItemContainer {
        @JSONField(name = "item")
        public List<Item> item;

        public void setItem(List<Item> item) {
            this.item = item;
        }

        public List<Item> getItem() {
            return item;
        }

        @Override
        public String toString() {
            return "ItemContainer{" +
                    "item = '" + item + '\'' +
                    "}";
        }
    }

    /**
     * Flattened view of one container. A numeric field stays 0 and a string field stays null when
     * its key is absent.
     */
    public static class InfoItem {
        public String email;
        public int accountType;
        public String alias;
        public String account;
        public int errCode;
        public String errMsg;
        public int status;
    }

    /**
     * parse container list
     */
    public void parse() {
        // A null or empty container list leaves the matching item list untouched, so after a first
        // parse it stays null. Otherwise each container yields one entry, and only null containers
        // are skipped.
        if (successContainer != null && !successContainer.isEmpty()) {
            successItems = new ArrayList<>(successContainer.size());
            for (ItemContainer itemContainer : successContainer) {
                InfoItem infoItem = convertItemContainerToInfoItem(itemContainer);
                if (infoItem != null) {
                    successItems.add(infoItem);
                }
            }
        }

        if (failedContainer != null && !failedContainer.isEmpty()) {
            failedItems = new ArrayList<>(failedContainer.size());
            for (ItemContainer itemContainer : failedContainer) {
                InfoItem infoItem = convertItemContainerToInfoItem(itemContainer);
                if (infoItem != null) {
                    failedItems.add(infoItem);
                }
            }
        }
    }

    /**
     * convert info item
     *
     * @param itemContainer item container
     * @return info item
     */
    private static InfoItem convertItemContainerToInfoItem(ItemContainer itemContainer) {
        // A null container becomes null here so that parse can drop it.
        if (itemContainer == null) {
            return null;
        }

        List<Item> itemList = itemContainer.getItem();
        InfoItem infoItem = new InfoItem();
        // Each key is matched exactly, including case. Unknown keys are ignored, null items are
        // skipped, and a repeated key keeps its later value. For example, items InputEAddr="x" and
        // Status="1" give email "x", status 1 and every other field at its default.
        for (Item item : itemList) {
            if (item != null) {
                if (TextUtils.equals("InputEAddr", item.getKey())) {
                    infoItem.email = item.getVal();
                }

                if (TextUtils.equals("AccountType", item.getKey())) {
                    // Integer.valueOf parses the text, so a non-numeric or null value throws
                    // NumberFormatException out of parse. The same holds for ErrorCode and Status.
                    infoItem.accountType = Integer.valueOf(item.getVal());
                }

                if (TextUtils.equals("Name", item.getKey())) {
                    infoItem.alias = item.getVal();
                }

                if (TextUtils.equals("Account", item.getKey())) {
                    infoItem.account = item.getVal();
                }

                if (TextUtils.equals("ErrorCode", item.getKey())) {
                    infoItem.errCode = Integer.valueOf(item.getVal());
                }

                if (TextUtils.equals("ErrorMsg", item.getKey())) {
                    infoItem.errMsg = item.getVal();
                }

                if (TextUtils.equals("Status", item.getKey())) {
                    infoItem.status = Integer.valueOf(item.getVal());
                }
            }
        }
        return infoItem;
    }
}
