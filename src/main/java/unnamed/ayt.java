package unnamed;

/**
 * Resource ids of the mail signature editor under the names its screen uses; each is the
 * generated {@link unnamed.R} id of the same name.
 */
public final class ayt {

    private ayt() {
    }

    /** Drawables. */
    public static final class DrawableRes {

        private DrawableRes() {
        }

        public static final int cmail_icon_default_avatar = R.drawable.cmail_icon_default_avatar;
    }

    /** Layouts. */
    public static final class LayoutRes {

        private LayoutRes() {
        }

        public static final int alm_cmail_fragment_mail_sign_config_detail = R.layout.alm_cmail_fragment_mail_sign_config_detail;
    }

    /** Strings. */
    public static final class StringRes2 {

        private StringRes2() {
        }

        public static final int cancel = R.string.cancel;
        public static final int dt_mail_mailsetting_org_mailsignature_closed = R.string.dt_mail_mailsetting_org_mailsignature_closed;
        public static final int dt_mail_orgmail_select = R.string.dt_mail_orgmail_select;
        public static final int dt_mail_save = R.string.dt_mail_save;
        public static final int dt_mail_signature_fields_address = R.string.dt_mail_signature_fields_address;
        public static final int dt_mail_signature_fields_custom = R.string.dt_mail_signature_fields_custom;
        public static final int dt_mail_signature_fields_fax = R.string.dt_mail_signature_fields_fax;
        public static final int dt_mail_signature_fields_mobile = R.string.dt_mail_signature_fields_mobile;
        public static final int dt_mail_signature_fields_name_hint = R.string.dt_mail_signature_fields_name_hint;
        public static final int dt_mail_signature_fields_zipcode = R.string.dt_mail_signature_fields_zipcode;
        public static final int dt_mail_signature_open_orgsignature_success = R.string.dt_mail_signature_open_orgsignature_success;
        public static final int dt_mail_signature_relief_open = R.string.dt_mail_signature_relief_open;
        public static final int dt_mail_signature_save_fail = R.string.dt_mail_signature_save_fail;
        public static final int dt_mail_signatureedit_quit_confirm = R.string.dt_mail_signatureedit_quit_confirm;
        public static final int dt_mail_user_lable = R.string.dt_mail_user_lable;
    }

    /** View ids. */
    public static final class f {

        private f() {
        }

        public static final int avatar_item = R.id.avatar_item;
        public static final int et_signature_address = R.id.et_signature_address;
        public static final int et_signature_company = R.id.et_signature_company;
        public static final int et_signature_custom = R.id.et_signature_custom;
        public static final int et_signature_fax = R.id.et_signature_fax;
        public static final int et_signature_mobile = R.id.et_signature_mobile;
        public static final int et_signature_name = R.id.et_signature_name;
        public static final int et_signature_position = R.id.et_signature_position;
        public static final int et_signature_zipcode = R.id.et_signature_zipcode;
        public static final int mail_sign_template = R.id.mail_sign_template;
        public static final int rl_signature_relief = R.id.rl_signature_relief;
        public static final int suggest_btn = R.id.suggest_btn;
        public static final int tv_company_name = R.id.tv_company_name;
        public static final int tv_signature_disclaimer_status = R.id.tv_signature_disclaimer_status;
        public static final int tv_signature_email = R.id.tv_signature_email;
        public static final int user_profile_avatar = R.id.user_profile_avatar;
    }
}
