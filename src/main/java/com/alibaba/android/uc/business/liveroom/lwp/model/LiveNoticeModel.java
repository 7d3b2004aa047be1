/*
 * Holds a live-room announcement parsed by Gson from allowNotice, noticeName, noticeTitle,
 * noticeContent and queryTimestamp. equals and hashCode compare only the first four, so two
 * fetches of the same notice at different times are equal. toString includes all five.
 */
package com.alibaba.android.uc.business.liveroom.lwp.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

@Keep
public class LiveNoticeModel {
    private static transient IpChange $ipChange;
    @SerializedName("allowNotice")
    public boolean allowNotice;
    @SerializedName("noticeName")
    public String noticeName;
    @SerializedName("noticeTitle")
    public String noticeTitle;
    @SerializedName("noticeContent")
    public String noticeContent;
    @SerializedName("queryTimestamp")
    public long queryTimestamp;

    @Override
    public boolean equals(Object o) {
        // When the runtime reports this method id, equality is decided by $ipChange and the
        // comparison below is skipped.
        if (AndroidInstantRuntime.support($ipChange, "87920")) { { return (Boolean)$ipChange.ipc$dispatch("87920", new Object[]{this,o});
        }
        }
        if (this == o) { return true;
        }
        // getClass is used instead of instanceof, so an instance of a subclass never equals a
        // plain LiveNoticeModel.
        if (o == null || getClass() != o.getClass()) { return false;
        }
        LiveNoticeModel that = (LiveNoticeModel) o;
        // queryTimestamp is left out on purpose of the comparison; for example, identical text
        // with timestamps 1000 and 2000 compares equal. Objects.equals treats two null strings as
        // equal.
        return allowNotice == that.allowNotice &&
                Objects.equals(noticeName, that.noticeName) &&
                Objects.equals(noticeTitle, that.noticeTitle) &&
                Objects.equals(noticeContent, that.noticeContent);
    }

    @Override
    public int hashCode() {
        if (AndroidInstantRuntime.support($ipChange, "87921")) { { return (Integer)$ipChange.ipc$dispatch("87921", new Object[]{this});
        }
        }
        // Uses the same four fields as equals, which keeps equal notices in the same hash bucket.
        return Objects.hash(allowNotice, noticeName, noticeTitle, noticeContent);
    }

    @Override
    public String toString() {
        if (AndroidInstantRuntime.support($ipChange, "87922")) { return (String)$ipChange.ipc$dispatch("87922", new Object[]{this});
        }
        return "LiveAnnouncementModel{" +
                "allowNotice=" + allowNotice +
                ", noticeName='" + noticeName + '\'' +
                ", noticeTitle='" + noticeTitle + '\'' +
                ", noticeContent='" + noticeContent + '\'' +
                ", queryTimestamp='" + queryTimestamp + '\'' +
                '}';
    }
}
