package unnamed;

/**
 * The robot template profile page (IMRobotTemplateActivity) split into view and presenter.
 */
public interface RobotTemplateContract {

    /** What the profile page shows. */
    interface ProfileView {
        void setPresenter(BasePresenter presenter);

        void initViews();

        void close();

        /** The template (or the robot made from it); isExternal: viewed to add it to a group. */
        void showRobotInfo(RobotDataAdapter item, boolean isExternal);

        void showTitle(String title);

        void showContent();

        void showAlert(String text);

        boolean isActive();

        void showLoading();

        void hideLoading();

        void showError(String code, String reason);
    }

    /** Loads the template and acts on the page's buttons. */
    interface Presenter extends BasePresenter<ProfileView> {
        void start();

        void resume();

        void pause();

        void destroy();

        /** Opens the template's source page. */
        void openSource();

        /** Shows the avatar large. */
        void showAvatar();

        /** The user may not add the robot himself: tells him who may. */
        void requestAdd();

        /** Adds a robot of the template to the group. */
        void addRobot();

        /** Opens a chat with the template's public robot. */
        void startChat();
    }
}
