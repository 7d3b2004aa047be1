/*
 * Holds the progress of one revoke task and turns the server's key/value failure lists into typed
 * entries. Gson fills the public fields, including failedContainer. parse() must run before
 * getFailedItemList, because failedItemList is transient, which Gson skips by default, and it
 * stays null until parsed. status is compared against the STATUS_ constants.
 */
package com.alibaba.alimei.restfulapi.response.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Progress of a revoke task for one mail: status, how many recipients it covers and has processed,
 * the time spent, and the recipients it failed for. The server lists each failure as key/value
 * items (InputEAddr, ErrorCode); parse() turns them into failedItemList.
 */
public class RevokeMailQueryResult {

    public static final int STATUS_PROCESSING = 0;
    public static final int STATUS_FINISHED = 1;
    public static final int STATUS_FAILED = 2;

    /**
     * A recipient the mail could not be taken back from.
     */
    public static class FailedItem {
        public String email;
        public int errCode;

        @Override
        public String toString() {
            return email + ":" + errCode;
        }
    }

    public String mailId;

    public int status;

    public int totalItems;

    public int processedItems;

    public long elapsedTime;

    /**
     * Raw failure entries, one container per recipient, each holding a list of key/value items.
     */
    public List<MailAddrInfoResult.ItemContainer> failedContainer;

    /**
     * Filled by parse().
     */
    public transient List<FailedItem> failedItemList;

    public void parse() {
        // With no failures parse returns early, and failedItemList keeps its prior value, which is
        // null if it was never set.
        if (failedContainer == null || failedContainer.isEmpty()) {
            return;
        }
        failedItemList = new ArrayList<FailedItem>(failedContainer.size());
        for (MailAddrInfoResult.ItemContainer container : failedContainer) {
            // A container without items yields no entry rather than a blank one.
            if (container == null || container.getItem() == null) {
                continue;
            }
            FailedItem failedItem = new FailedItem();
            for (Item item : container.getItem()) {
                if (item == null) {
                    continue;
                }
                if (TextUtils.equals("InputEAddr", item.getKey())) {
                    failedItem.email = item.getVal();
                } else if (TextUtils.equals("ErrorCode", item.getKey())) {
                    // A non-numeric ErrorCode becomes -1, while a missing one leaves errCode at 0.
                    try {
                        failedItem.errCode = Integer.parseInt(item.getVal());
                    } catch (NumberFormatException e) {
                        failedItem.errCode = -1;
                    }
                }
            }
            // Entries without an InputEAddr are dropped, so the list can be shorter than
            // failedContainer; for example, three containers with one lacking an address give two
            // items.
            if (!TextUtils.isEmpty(failedItem.email)) {
                failedItemList.add(failedItem);
            }
        }
    }

    public String getMailId() {
        return mailId;
    }

    public int getStatus() {
        return status;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public int getProcessedItems() {
        return processedItems;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public List<FailedItem> getFailedItemList() {
        return failedItemList;
    }

    @Override
    public String toString() {
        return "RevokeMailQueryResult [mailId=" + mailId + ", status=" + status + ", totalItems="
                + totalItems + ", processedItems=" + processedItems + ", failed=" + failedItemList + "]";
    }
}
