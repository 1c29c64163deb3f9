/*
 * Shared constant values. They include the action strings sent as the "action" query parameter of
 * WebService, the server endpoints, and the keys used both in JSON and park maps and as preference
 * names for the saved user. They also hold the activity request codes for picking a photo and the
 * external-storage folder where the profile picture is kept.
 */
package com.zenveza.utils;

import android.os.Environment;

public interface AppConstant {

    //Page Action
    public static final String PARK_LIST_ACTION = "parklist";
    /**
     * Each action string is passed as the first argument of a WebService call to choose the server
     * operation.
     */
    public static final String SUB_PARK_LIST = "subparklist";
    public static final String RIDE_LIST_ACTION = "ridelist";
    public static final String SHOP_LIST_ACTION = "shopslist";
    public static final String DINING_LIST_ACTION = "diningslist";
    public static final String REGISTER_ACTION = "registration";
    public static final String LOGIN_ACTION = "login";
    public static final String FORGOT_PASSWORD = "forgot_pass";
    public static final String UPDATE_PROFILE_ACTION = "update_profile";
    public static final String FILTER = "filter";
    public static final String UPDATE_RIDE_WAIT_TIME_ACTION_RIDES = "active_rides";
    public static final String UPDATE_RIDE_WAIT_TIME_ACTION_SHOPS = "active_shops";
    public static final String UPDATE_RIDE_WAIT_TIME_ACTION_DININGS = "active_dinings";
    public static final String UPDATE_RIDES_STATUS = "rides_status";
    public static final String UPDATE_SHOP_STATUS = "shops_status";
    public static final String UPDATE_DINING_STATUS = "dinings_status";

    /**
     * Endpoint for every WebService call; getApiService appends "/user" paths to it.
     */
    public static final String BASE_URL = "https://coaster.example/coaster/index.php/api";
    public static final String IMAGE_BASE_URL = "http://coaster.example/coaster/images/coaster/";

    //user details Keys for Register and update user
    public static final String F_NAME = "fname";
    public static final String L_NAME = "lname";
    public static final String EMAIL = "email";
    public static final String PHONE = "phone";
    public static final String USER_TYPE = "user_type";
    public static final String ADDRESS = "address";
    public static final String IMAGE = "image";
    public static final String ID = "id";

    /***
     * Keys for Registering type
     ****/

    public static final String EMAIL_SIGNUP = "email";
    public static final String FACEBOOK_SIGNUP = "facebook";
    public static final String TWITTER_SIGNUP = "twitter";

    /**
     * The two request codes must differ so an onActivityResult handler can tell a camera result
     * from a gallery pick.
     */
    public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    public static final int GALLERY_IMAGE_REQUEST_CODE = 101;
    /**
     * Evaluated once, when the interface is first initialized. Both the capture file and the saved
     * profile picture live here as profile_pic.png.
     */
    public static final String folder_location = Environment.getExternalStorageDirectory().getAbsolutePath() + "/coaster_time";
}
