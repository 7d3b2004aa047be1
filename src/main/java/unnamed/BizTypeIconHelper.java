package unnamed;

/** Helpers of the meeting ding screens: whether a check-in was late, and by how much. */
public final class BizTypeIconHelper {

    private BizTypeIconHelper() {
    }

    /** Checked in after the meeting started (both times known). */
    public static boolean isLateCheckIn(long checkInTime, long meetingStartTime) {
        return checkInTime > 0 && meetingStartTime > 0 && checkInTime > meetingStartTime;
    }

    /** "Late 1 h 5 min " style text for a lateness in milliseconds (at least one minute). */
    public static CharSequence formatLateDuration(long lateMillis) {
        long minutes = Math.max(1L, (lateMillis + 59999L) / 60000L);
        long hours = minutes / 60L;
        minutes = minutes % 60L;
        StringBuilder text = new StringBuilder("Late ");
        if (hours > 0) {
            text.append(hours).append(" h ");
        }
        if (minutes > 0) {
            text.append(minutes).append(" min ");
        }
        return text.toString();
    }

    /** The meeting icon of a detail page; phone and video meetings (type other than 0) show it in the accent colour. */
    public static void setMeetingIcon(com.alibaba.android.dingtalkbase.iconfont.IconFontTextView icon, int meetingType) {
        if (icon == null) {
            return;
        }
        icon.setText(AppResources.string.icon_meeting_fill);
        icon.setTextColor(ColorResolver.getColor(icon.getContext(), meetingType == 0
                ? AppResources.color.ui_common_level1_button_bg_color : AppResources.color.ui_common_theme_text_color));
    }
}
