package unnamed;

import android.content.Context;

/**
 * The organisation customisation page (the organisation's logo) split into view and presenter.
 */
public interface OrgCustomizeContract {

    /** What the page shows. */
    interface ViewContract {
        void setPresenter(BasePresenter presenter);

        void showProgress();

        void hideProgress();

        void showToast(String code, String reason);

        void setOaTitle(String title);

        boolean hasPermission();

        /** The organisation's logo changed: show the new one. */
        void updateLogo(String nickName, String mediaId);
    }

    /** The organisation's data and the logo change. */
    interface PresenterContract extends BasePresenter<ViewContract> {
        String getLogoMediaId();

        /** The organisation's name, drawn when a logo cannot be. */
        String getNickName();

        boolean isAuthed();

        /** Whether the organisation is certified; only those change their logo. */
        boolean isCertified();

        /** The description followed by the clickable text that opens the url. */
        CharSequence buildDescText(Context context, String desc, String clickText, String url);

        /** Uploads the picture at the path and makes it the organisation's logo. */
        void uploadLogo(String path);

        void destroy();
    }
}
