package com.alibaba.alimei.sdk.displayer.comparator;

import com.alibaba.alimei.sdk.model.FolderModel;

import java.util.Comparator;

/**
 * 文件夹排序
 */
public class FolderComparator implements Comparator<FolderModel> {

    public static FolderComparator instance = new FolderComparator();

    private FolderComparator() {

    }

    /**
     * Only the sign of each result matters to a Comparator, so magnitudes like -9 or 1000 add
     * nothing beyond that sign.
     */
    @Override
    public int compare(FolderModel curFolder, FolderModel newFolder) {

        // The same reference compares equal before any field is read.
        if (curFolder == newFolder) {
            return 0;
        }

        //Special folder types come first
        if (curFolder.type == 0) {
            return -9;
        }

        if (newFolder.type == 0) {
            return 9;
        }

        if (curFolder.type == -3) {
            return -8;
        }

        if (newFolder.type == -3) {
            return 8;
        }

        if (curFolder.type == -2) {
            return -7;
        }

        if (newFolder.type == -2) {
            return 7;
        }

        //If it is a pop protocol
        if (curFolder.isPop && !newFolder.isPop) {
            // POP folders sort after every folder not already placed by the type checks above.
            return 1000;
        }

        if (newFolder.isPop && !curFolder.isPop) {
            return -1000;
        }

        if (curFolder.type == 3) {
            return -999;
        }

        if (newFolder.type == 3) {
            return 999;
        }

        if (curFolder.type == 4) {
            return -998;
        }

        if (newFolder.type == 4) {
            return 998;
        }

        if (curFolder.type == 5) {
            return -997;
        }

        if (newFolder.type == 5) {
            return 997;
        }

        if (curFolder.type == 6) {
            return -996;
        }

        if (newFolder.type == 6) {
            return 996;
        }

        if (curFolder.type == 7) {
            return -995;
        }

        if (newFolder.type == 7) {
            return 995;
        }

        //If you need to sort in accordance with mOrder
        long curOrder = curFolder.mOrder;
        long newOrder = newFolder.mOrder;
        // Positive mOrder values sort ascending, and a folder with a positive order precedes one
        // without.
        if (curOrder > 0 && newOrder > 0) {
            if (curOrder == newOrder) {
                return 0;
            }
            return (curOrder > newOrder) ? 1 : -1;
        }

        if (curOrder > 0) {
            return -1;
        }

        if (newOrder > 0) {
            return 1;
        }

        //Sort by local id
        if (curOrder != newOrder) {
            return (curOrder > newOrder) ? 1 : -1;
        }
        if (curOrder == newOrder) {
            // Reached only when neither order is positive. Equal orders fall back to ascending
            // local id, so ids 3 and 7 give -1. Differing non-positive orders, such as 0 and -1,
            // sort ascending by order above.
            long curId = curFolder.getId();
            long newId = newFolder.getId();
            if (curId < newId) {
                return -1;
            }

            if (curId > newId) {
                return 1;
            }
        }

        return 0;
    }
}
