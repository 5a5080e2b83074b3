/*
 * Collects the app's fixed strings, numeric codes and layout defaults as static fields that the
 * rest of the program reads. The top-level fields mix key names, language names, prompt labels,
 * card and image sizes, and media paths. SharedPreferenceHelper stores its values under several of
 * these keys. The nested interfaces group JSON field names, grievance status values, notification
 * extras, query parameter names and API request codes. Most top-level fields are static but not
 * final, so any code can reassign them at runtime and every later reader sees the new value.
 * Fields declared inside the interfaces are implicitly constant.
 */
package com.velnotix.utils;

import android.view.ViewGroup;

public class Constants {

    /**
     * These three are final, unlike most top-level fields below, so they cannot be reassigned.
     */
    public static final String AUDIO_PATH = "audio_path";
    public static final String PICTURES_PATH = "pictures_path";
    public static final String VIDEOS_PATH = "videos_path";

    /**
     * Process-wide flag that starts false each time the class loads. Whatever code sets it is seen
     * by every later reader until something sets it back.
     */
    public static boolean IS_REFRESH_REQUIRED = false ;
    /**
     * Display names only. The matching two-letter codes are separate fields below, and Hindi has
     * no code in this class.
     */
    public static String TELUGU = "Telugu";
    public static String ENGLISH = "English";
    public static String HINDI = "Hindi";

    /**
     * No unit is stated here. The unit comes from whichever timeout call a caller passes it to.
     */
    public static long CONNECTION_TIME_OUT_PERIOD = 60;

    /**
     * SharedPreferenceHelper uses this string as the preference key for the chosen language.
     * Stored data lives under the string value, not the field name, so reassigning this field
     * makes earlier saved values unreachable.
     */
    public static String LANGUAGUE_SELECTED = "selected_lang";

    public static String TELUGU_LANGUAGE_CODE = "te";
    public static String ENGLISH_LANGUAGE_CODE ="en";
    /**
     * USER_ID through USER_LOCATION are all keys that SharedPreferenceHelper reads and writes.
     * Changing any of these strings leaves old data stored under the old name.
     */
    public static String USER_ID = "user_id";
    public static String USER_MOBILE = "user_mobile";
    public static String USER_NAME = "user_name";
    public static String USER_EMAIL = "user_email";
    public static String MANDALS_VILLAGES = "mandal_village";
    public static String VILLAGE_ID = "village_id";
    public static String VILLAGE_NAME = "village_name";
    public static String MANDAL_NAME = "mandal_name";
    public static String USER_LOCATION = "user_location";
    /**
     * Same string as JSON_KEYS.CATEGORIES_KEY, so either name refers to the same field name.
     */
    public static final String CATEGORIES = "categories";
    public static String AVATAR = "avatar";
    public static String FIRE_BASE_ID = "firebase_id";
    public static String FIRE_BASE_ID_STATUS = "firebase_id_status";
    public static String POP_UP_SNOOZE_TIME = "pop_up_snooze_time";
    /**
     * Preference key for the time a pop-up was shown; on disk the value is named "current_time".
     * SharedPreferenceHelper always writes it in the same commit as POP_UP_SNOOZE_TIME.
     */
    public static String POP_VISIBLED_TIME = "current_time";
    /**
     * Neither this field nor CARD_TOP_BOTTOM_MARGIN has an initializer, so both read 0 until some
     * code assigns them.
     */
    public static int HEADER_BOTTOM_MARGIN;
    public static int CARD_TOP_BOTTOM_MARGIN;

    /**
     * These card layout defaults are not final, so one screen overwriting a value changes it for
     * every later reader.
     */
    public static int HORIZONTAL_CARDS_COUNT = 5;
    public static int CARD_LEFT_RIGHT_MARGIN = 0;
    public static int CARD_WIDTH = 500;
    /**
     * WRAP_CONTENT is a negative sentinel value from ViewGroup.LayoutParams, not a size. It works
     * as a layout height but gives a meaningless result in size arithmetic.
     */
    public static int CARD_HEIGHT = ViewGroup.LayoutParams.WRAP_CONTENT;
    public static int CARD_MARGIN = 10;





    public static String BUNDLE_KEY = "bundle";
    public static String GRIEVANCES_TYPES_KEY = "grievances";
    public static String CATEGORIES_NAME_KEY = "categoriesName";
    public static String CATEGORY_KEY="category";
    public static String CATEGORY_ID_KEY = "category_id";
    public static String GRIEVANCES_ID_KEY = "grievances_id";
    public static String MESSAGE_KEY = "message";
    public static int CLOSE_GRIEVANCE_DETAILS_CODE = 88;
    public static int CLOSE_ACTIONS_SCREEN = 99;
    /**
     * Same string as JSON_KEYS.OTP.
     */
    public static final String OTP = "otp";





    public static String LANDING_INFO = "landing_info";
    public static String IMAGES_PATH = "images_path";



    /**
     * Status of grievance.
     */
    public interface GRIEVANCE_STATUS{
        /**
         * Interface fields are implicitly public, static and final, so these values are fixed.
         * They are lowercase phrases, and some contain spaces or a hyphen.
         */
        String AUTHORIZED = "authorized";
        String CANNOT_BE_RESOLVED = "cannot be resolved";
        String ESCALATED = "escalated";
        String IN_PROGRESS = "in progress";
        String OPEN = "open";
        String PENDING_VERIFICATION = "pending verification";
        String REJECTED = "rejected";
        String RESOLVED = "resolved";
        /**
         * RESSIGNED holds "reassigned" and RE_ASSIGNED holds "re-assigned". An exact string
         * comparison against one of them does not match the other.
         */
        String RESSIGNED = "reassigned";
        String RE_ASSIGNED = "re-assigned";
    }

    public interface JSON_KEYS{

        /**
         * Here the explicit public static final only repeats what an interface field already is.
         */
        public static final String TYPE = "type";
        public static final String TEXT_KEY = "text";
        public static final String CREATED_AT_KEY = "created_at";
        public static final String UPDATED_AT_KEY = "updated_at";
        public static final String COMMENT_KEY = "comment";
        public static final String FEEDBACK_KEY = "feedback";
        public static final String NAME_KEY = "name";
        public static final String DESIGNATION_KEY = "designation";
        public static final String SUCCESS_KEY = "success";
        public static final String MESSAGE_KEY = "message";
        public static final String DATA_KEY = "data";
        public static final String ID_KEY = "id";
        public static final String TRANSLATION_KEY = "translation";
        public static final String CATEGORIES_KEY = "categories";

        public static final String STATUS = "status";


        public static final String LAST_PAGE_KEY = "last_page";
        public static final String RESOLUTION_DEADLINE_KEY = "resolution_deadline";
        public static final String OFFICER_KEY = "officer";
        public static final String GRIEVANCE_KEY = "grievance";
        public static final String VILLAGE = "village";
        public static final String CATEGORY_KEY = "category";
        public static final String REF_1 = "ref1";
        public static final String REF_2 = "ref2";
        public static final String REF_3 = "ref3";


        public static final String AVATAR_KEY = "avatar";

        public static final String LEVEL = "level";

        public static final String LATEST_UPDATES = "latest_update";


        public static final String OFFICER_ID_KEY ="officer_id";
        public static final String ACTION_KEY = "action";


        public static final String BODY_KEY = "body";
        public static final String CANCEL_KEY = "cancel";

        public static final String BUTTON_KEY = "button";


        public static final String COLOR_KEY = "color";
        public static final String HEADING_KEY = "heading";
        public static final String CONTINUE_KEY = "continue";


        public static final String IS_READ_KEY = "is_read";

        public static final String GRIEVANCE_ID_KEY = "grievance_id";
        public static final String GRIEVANCES_ESCALATION_KEY = "grievance_escalation";
        public static final String OFFICER_NAME = "officer_name";
        public static final String OFFICER_DESIGNATION = "officer_designation";


        public static final String GRIEVANCES_TYPES_ID_KEY = "grievance_type_id";

       public static final String POPUP_KEY = "popup";
       public static final String IS_ACTIVE = "is_active";
       public static final String SNOOZE_TIME = "snooze_time";
       public static final String FILE_URL = "file_url";

       public static final String FILE_TYPE_KEY = "file_type";
       public static final String FILE_NAME_KEY = "file_name";

       public static final String MANDAL_WISE_GRIEVANCES = "mandal_wise_grievances";
       public static final String CATEGORY_WISE_GRIEVANCES = "category_wise_grievances";

       public static final String ATTACHMENTS = "attachments";

       public static final String IS_HIDDEN_KEY = "is_hidden";
       public static final String VILLAGES_KEY = "villages";
       public static final String MANDAL_ID_KEY = "mandal_id";
       public static final String MANDAL_KEY = "mandal";

       public static final String GRIEVANCES_COUNT = "grievances_count";

       public static final String UPDATES = "updates";
       public static final String ATTACHMENT = "attachment";
       public static final String ACTIONS = "actions";

       public static final String RESIZED = "resized";



       /**
        * VIDEO_VALUE, PHOTO_VALUE and AUDIO_VALUE are values to compare a field's contents
        * against, not field names.
        */
       public static final String VIDEO_VALUE = "video";

       public static final String PHOTO_VALUE = "photo";
       public static final String AUDIO_VALUE = "audio";


       public static final String ASSIGNED_ESCALATION = "assigned_escalations";

       public static final String ESCALATIONS_KEY = "escalations";

       public static final String OPENED_ESCALATION = "open_escalations";

        /**
         * RESIZED and RESIZED_KEY hold the same string, and so do FILE_NAME and FILE_NAME_KEY.
         * Either name of a pair therefore reads the same JSON field.
         */
        public static final String RESIZED_KEY = "resized";

        public static final String FILE_NAME = "file_name";
        public static final String GRIEVANCES_KEY = "grievances";

        public static final String ESCALATIONS_ACTIONS_KEY = "escalation_actions";
        public static final String CAN_BE_CLOSED_KEY = "can_be_closed";
        public static final String CURRENT_ESCALATION_KEY = "current_escalation";
        public static final String GRIEVANCES_TYPES_KEY = "grievance_types";
        public static final String USER_KEY = "user";

        public static final String CLOSED_GRIEVANCES_COUNT = "closed_grievances_count";
        public static final String OPEN_GRIEVANCES_COUNT = "open_grievances_count";
        public static final String OFFICER_ASSIGNED = "officer_assigned";
        public static final String OFFICER_OPEN = "officer_open";
        public static final String OFFICER_ESCALATED = "officer_escalated";
        public static final String OFFICER_TO_BE_ADDRESSED = "officer_to_be_addressed";
        public static final String OFFICER_PENDING_VERIFICATION = "officer_pending_verification";
        public static final String OFFICER_IN_PROGRESS = "officer_in_progress";
        public static final String OFFICER_CLOSED = "officer_closed";
        public static final String OFFICER_RE_ASSIGNED = "officer_re-assigned";
        public static final String OFFICER_TOTAL = "officer_total";

        public static final String GRIEVANCES_ESCALATIONS_KEY = "grievances_escalations";

        public static final String IMAGE = "image";
        public static final String EXPIRY_TIME = "expiry_time";


        public static final String MOBILE_KEY = "mobile";
        public static final String EMAIL_KEY = "email";

        public static final String DESCRIPTION_KEY = "description";
        public static final String OTP = "otp";

        public static final String USER_ID = "user_id";
    }

    public interface NOTIFICAIONS_KEYS{

        String NOTIFICATION = "Notification_screen";
        String TYPE = "type";
        String SCREEN = "screen";
        String PLAY_STORE = "https://play.google.com/store/apps/details?id=YOUR_PACKAGE_NAME";


    }

    public static int IMAGE_WIDTH = 400;
    public static int IMAGE_HEIGHT = 500;
    /**
     * Each EN_ label has a TE_ counterpart. Nothing in this class chooses between them, so the
     * caller must pick one by language.
     */
    public static String EN_SELECT_MANDAL = "Select Mandal";
    public static String TE_SELECT_MANDAL = "మండలాన్ని ఎంచుకోండి";

    public static String EN_SELECT_VILLAGE = "Select Village";
    public static String TE_SELECT_VILLAGE = "\u0c17\u0c4d\u0c30\u0c3e\u0c2e\u0c4d\u0c2e\u0c3e\u0c28\u0c4d\u0c28\u0c3f \u0c0e\u0c02\u0c1a\u0c41\u0c15\u0c4b\u0c02\u0c21\u0c3f";

    /**
     * The media server's address; the system property "velnotix.media.url" points it elsewhere.
     */
    public static String BASE_MEDIA_URL = System.getProperty("velnotix.media.url", "http://localhost:8080/");
    /**
     * Built once when the class initializes, from BASE_MEDIA_URL as it stands at that moment.
     * Assigning BASE_MEDIA_URL later does not change this field. It must stay declared below
     * BASE_MEDIA_URL, because a simple-name forward reference in a static initializer does not
     * compile.
     */
    public static String IMAGE_PATH = BASE_MEDIA_URL + "imgcache/thumbnail/";

    /**
     * These are relative paths with no host and a trailing slash. Joining BASE_MEDIA_URL (whose
     * default ends in a slash), one of these paths and a file name needs no added separators.
     */
    public static String IMAGE_THUMBNAILS = "imgcache/thumbnail/";
    public static String IMAGE_CACHED_LARGE = "imgcache/large/";
    public static String IMAGE_CACHED_POPUP = "imgcache/popup/";
    public static String UPLOAD_POPUPS = "uploads/popups/";
    public static String IMAGE_CACHED_PROFILE = "imgcache/profile/";
    public static String UPDLOADS_PHOTOS = "uploads/photos/";
    public static String UPDLOADS_VIDEO = "uploads/videos/";
    public static String UPDLOADS_AUDIO = "uploads/audios/";


    public static String MEDIA_URL = "media_url";
    public static String MEDIA_TYPE = "media_type";
    public static String MEDIA_URL_LIST = "media_url_list";
    public static String MEDIA_POSITION = "media_position";

    public static String MAGIC_OTP = "*01*";

    public static String FROM = "FROM";

    // Grievance updates
    public static String LOCATION_UPDATE = "location_update";
    public static String OFFICER_ID = "officer_id";
    public static String GRIEVANCE_ID = "grievance_id";
    public static String GRIEVANCE_ACTION = "grievance_action";
    public static String GRIEVANCE_UPDATES = "grievance_updates";

    public static String ESCALATION_ID = "escalation_id";

    public static String LEVEL = "level";
    public static String ACTIONS = "actions";

    public static String GRIEVANCE_TYPE_IDS = "grivance_type_ids";


    public interface QUERY {
        /**
         * These parameter names are camelCase, unlike the snake_case names in JSON_KEYS.
         */
        String LATITUDE = "latitude";
        String LONGITUDE = "longitude";
        String DEVICE_MODEL = "deviceModel";
        String DEVICE_MANUFACTURER = "deviceManufacturer";
        String OS = "osVer";
        String APP_VER = "appVer";
        String DENSITY = "density";
    }


    /**
     * API Requesting codes
     */
    public interface CODES {

        /**
         * Among the codes below, the hundreds digit groups them: 2xx for GET, 1xx for POST, 3xx
         * for PUT.
         */
        int GET_HOME_DATA = 202;
        int GET_VILLAGES = 203;
        int GET_PAST_GRIEVANCES = 204;
        int GET_OFFICER_STATS = 205;
        int GET_NOTIFICATIONS = 206;
        int GET_ESCALATION_DETAILS = 207;
        int GET_FEED = 208;
        int GET_MANDAL_SUMMARY = 209;
        int GET_CATEGORY_SUMMARY = 210;
        int GET_POPUP_DATA = 211;

        //POST Requests
        int POST_ISSUE = 104;
        int POST_ISSUE_ATTACHMENTS = 105;
        int POST_ACTION = 107;
        int POST_FIND_USER = 106;
        int POST_ENDING_NOTIFICATION = 107;
        int POST_DEVICE_TOKEN = 111;
        int POST_RESEND_OTP = 108;
        int POST_PROFILE=109;

        int POST_SEARCH_QUERY = 112;

        int POST_PROFILE_PICTURE = 110;
        int POST_OTP = 113;

        //PUT requests
        int UPDATE_LOCATION = 301;
        int PUT_USER_PROFILE = 302;
    }

}
