package unnamed;

/** What the schedule edit presenter tells its screen beyond the form (EditScheduleActivity). */
public final class ScheduleEditContract {

    private ScheduleEditContract() {
    }

    public interface Callback {
        void onSubjectChanged(String subject);

        void onChooseChanged(boolean isChoose);

        void onCommentChanged(String comment);
    }
}
