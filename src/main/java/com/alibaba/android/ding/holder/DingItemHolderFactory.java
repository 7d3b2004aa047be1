/*
 * Builds the view holder for one ding list row from a row kind. DingViewHolderType pairs each kind
 * with a fixed int, and valueOf(int) turns that int back into a kind, giving Unknown for any
 * unlisted number. createViewHolder then picks the holder class: three kinds share the same
 * list-item layout, while DeadlineShowDone and ShowMeetingMore receive the adapter instead.
 */
package com.alibaba.android.ding.holder;

import android.app.Activity;

import unnamed.AbsDingViewHolder;
import unnamed.AppResources;
import unnamed.CommonDingViewHolder;
import unnamed.DeadlineShowDoneViewHolder;
import unnamed.DingListAdapter;
import unnamed.SelfDingViewHolder;
import unnamed.ShowMeetingMoreViewHolder;
import unnamed.UnConfirmedDingViewHolder;

public final class DingItemHolderFactory {
    public enum DingViewHolderType {
        UnConfirmed(1),
        Common(2),
        Self(3),
        DeadlineShowDone(4),
        ShowMeetingMore(5),
        Unknown(127),
        ;
        private int mValue;

        DingViewHolderType(int value) {
            mValue = value;
        }

        /**
         * valueOf(int) maps this number back to its constant for every kind; Unknown's 127 hits
         * the default branch and still returns Unknown.
         */
        public final int getValue() {
            return mValue;
        }

        /**
         * Overloads the generated valueOf(String). For example, 4 gives DeadlineShowDone, while 0
         * or 6 gives Unknown.
         */
        public static DingViewHolderType valueOf(int v) {
            switch (v) {
                case 1:
                    return UnConfirmed;
                case 2:
                    return Common;
                case 3:
                    return Self;
                case 4:
                    return DeadlineShowDone;
                case 5:
                    return ShowMeetingMore;
                default:
                    return Unknown;
            }
        }
    }

    public static AbsDingViewHolder createViewHolder(Activity activity, DingListAdapter adapter, DingViewHolderType type) {
        AbsDingViewHolder holder;
        switch (type) {
            case UnConfirmed: {
                holder = new UnConfirmedDingViewHolder(activity, AppResources.layout.ding_list_item_normal_v2);
                break;
            }
            case Self: {
                holder = new SelfDingViewHolder(activity, AppResources.layout.ding_list_item_normal_v2);
                break;
            }
            case DeadlineShowDone: {
                holder = new DeadlineShowDoneViewHolder(activity, adapter);
                break;
            }
            case ShowMeetingMore: {
                holder = new ShowMeetingMoreViewHolder(activity, adapter);
                break;
            }
            case Common:
            // Unknown falls through here too, so an unrecognised code still yields a common row
            // holder.
            default: {
                holder = new CommonDingViewHolder(activity, AppResources.layout.ding_list_item_normal_v2);
            }
        }

        return holder;
    }
}
