/*
 * Each nested class copies the fields of the R inner class of the same name.
 * FaceResources.id.container and R.id.container therefore hold the same int, and callers can use
 * either. The values are read from R when the class is first loaded.
 */
package unnamed;

/**
 * Resource ids under the name the callers use; each field is the generated R value.
 */
public final class FaceResources {
    /**
     * Dimension ids.
     */
    public static final class dimen {
        public static final int facerecord_border_width = unnamed.R.dimen.facerecord_border_width;
        public static final int facerecord_circle_margin_top = unnamed.R.dimen.facerecord_circle_margin_top;
    }
    /**
     * Drawable ids.
     */
    public static final class drawable {
        public static final int face_scan = unnamed.R.drawable.face_scan;
        public static final int sign = unnamed.R.drawable.sign;
    }
    /**
     * View ids from the layouts; the names match those in R.id.
     */
    public static final class id {
        public static final int circle_imageview = unnamed.R.id.circle_imageview;
        public static final int circle_layout = unnamed.R.id.circle_layout;
        public static final int container = unnamed.R.id.container;
        public static final int decorate_view = unnamed.R.id.decorate_view;
        public static final int face_detect_layout = unnamed.R.id.face_detect_layout;
        public static final int face_glview = unnamed.R.id.face_glview;
        public static final int face_imageview = unnamed.R.id.face_imageview;
        public static final int face_mask_view = unnamed.R.id.face_mask_view;
        public static final int face_message_text = unnamed.R.id.face_message_text;
        public static final int face_scan_view = unnamed.R.id.face_scan_view;
        public static final int face_textureview = unnamed.R.id.face_textureview;
        public static final int ll_smile_index = unnamed.R.id.ll_smile_index;
        public static final int loading = unnamed.R.id.loading;
        public static final int operation_btn = unnamed.R.id.operation_btn;
        public static final int pic_location_info_lly = unnamed.R.id.pic_location_info_lly;
        public static final int picedit_location = unnamed.R.id.picedit_location;
        public static final int picedit_location_lly = unnamed.R.id.picedit_location_lly;
        public static final int picedit_photo = unnamed.R.id.picedit_photo;
        public static final int picedit_region = unnamed.R.id.picedit_region;
        public static final int picedit_retake = unnamed.R.id.picedit_retake;
        public static final int picedit_time = unnamed.R.id.picedit_time;
        public static final int picedit_usephoto = unnamed.R.id.picedit_usephoto;
        public static final int picedit_username = unnamed.R.id.picedit_username;
        public static final int picedit_username_lly = unnamed.R.id.picedit_username_lly;
        public static final int picedit_year = unnamed.R.id.picedit_year;
        public static final int rec_info_image = unnamed.R.id.rec_info_image;
        public static final int record_confirm_button = unnamed.R.id.record_confirm_button;
        public static final int record_info_text = unnamed.R.id.record_info_text;
        public static final int record_retry_button = unnamed.R.id.record_retry_button;
        public static final int record_success_icon = unnamed.R.id.record_success_icon;
        public static final int record_tips_text = unnamed.R.id.record_tips_text;
        public static final int smile_score_num1 = unnamed.R.id.smile_score_num1;
        public static final int smile_score_num2 = unnamed.R.id.smile_score_num2;
        public static final int smile_score_num3 = unnamed.R.id.smile_score_num3;
        public static final int source_tips = unnamed.R.id.source_tips;
        public static final int stub_onebox = unnamed.R.id.stub_onebox;
    }
    /**
     * Layout ids.
     */
    public static final class layout {
        public static final int activity_face_record_layout = unnamed.R.layout.activity_face_record_layout;
        public static final int face_record_timeout_layout = unnamed.R.layout.face_record_timeout_layout;
        public static final int fragment_face_record_layout = unnamed.R.layout.fragment_face_record_layout;
        public static final int picedit_activity2 = unnamed.R.layout.picedit_activity2;
    }
    /**
     * String resource ids.
     */
    public static final class string {
        public static final int at_i_got_it = unnamed.R.string.at_i_got_it;
        public static final int at_system_busy_please_retry = unnamed.R.string.at_system_busy_please_retry;
        public static final int atm_try_again = unnamed.R.string.atm_try_again;
        public static final int dt_certify_take_photo_retake = unnamed.R.string.dt_certify_take_photo_retake;
        public static final int dt_certify_use_photo = unnamed.R.string.dt_certify_use_photo;
        public static final int dt_event_alert_give_up = unnamed.R.string.dt_event_alert_give_up;
        public static final int dt_facebox_camera_open_back_error = unnamed.R.string.dt_facebox_camera_open_back_error;
        public static final int dt_facebox_camera_open_front_error = unnamed.R.string.dt_facebox_camera_open_front_error;
        public static final int dt_facebox_camera_open_nopermission_error = unnamed.R.string.dt_facebox_camera_open_nopermission_error;
        public static final int dt_facebox_face_recognition_fail_content = unnamed.R.string.dt_facebox_face_recognition_fail_content;
        public static final int dt_facebox_face_recognition_fail_title = unnamed.R.string.dt_facebox_face_recognition_fail_title;
        public static final int dt_facebox_face_recording = unnamed.R.string.dt_facebox_face_recording;
        public static final int dt_facebox_record_retry = unnamed.R.string.dt_facebox_record_retry;
        public static final int dt_facebox_record_timeout = unnamed.R.string.dt_facebox_record_timeout;
        public static final int dt_facebox_record_tips = unnamed.R.string.dt_facebox_record_tips;
        public static final int dt_facebox_recorded_admin_tips = unnamed.R.string.dt_facebox_recorded_admin_tips;
        public static final int dt_not_support_x86_face_record = unnamed.R.string.dt_not_support_x86_face_record;
        public static final int sdcard_unavailable = unnamed.R.string.sdcard_unavailable;
    }
}
