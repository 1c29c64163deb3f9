/*
 * Declares the Retrofit calls to the server. Every method is a GET to the same "/user" path: the
 * first argument, an action value such as those in AppConstant, picks the operation, and the other
 * arguments become named query parameters. Each method returns nothing and hands the raw response
 * body as a String, or the error, to its Callback.
 */
package com.zenveza.api;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface WebService {

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null argument drops that key
     * from the request URL.
     */
    @GET("/user")
    void loginValue(@Query("action") String action, @Query("username") String username, @Query("pass") String password, Callback<String> response);

    @GET("/user")
    void registrationValue(@Query("action") String action, @Query("fname") String f_name, @Query("lname") String l_name, @Query("user_type") String user_type, @Query("phone") String phone, @Query("email") String email, @Query("description") String description, @Query("address") String address, @Query("image") String image, @Query("pass") String password, Callback<String> response);

    @GET("/user")
    void forgotPasswordValue(@Query("action") String action, @Query("id") String id, @Query("email") String email, Callback<String> response);

    @GET("/user")
    void updateValue(@Query("action") String action, @Query("id") String id, @Query("fname") String f_name, @Query("lname") String l_name, @Query("phone") String phone, Callback<String> response);

    @GET("/user")
    void parkListValue(@Query("action") String action, Callback<String> response);

    @GET("/user")
    void subParkListValue(@Query("action") String action, @Query("parkid") String id, Callback<String> response);

    @GET("/user")
    void shopRideDiningListValue(@Query("action") String action, @Query("parkid") String id, Callback<String> response);

    /**
     * All five values are sent as plain strings. Nothing here checks time_priority or order before
     * the request goes out.
     */
    @GET("/user")
    void filterValue(@Query("action") String action, @Query("parkid") String id, @Query("subparkid") String subparkid, @Query("time_priority") String time_priority, @Query("order") String order, Callback<String> response);

    /**
     * The wait-time calls for rides, shops and dinings differ only in the name of the id parameter
     * (ridesId, shopsId, diningsId). Each sends wait_time and status together, while the matching
     * status-only call sends status alone.
     */
    @GET("/user")
    void updateRideWaitTimeValue(@Query("action") String action, @Query("ridesId") String ridesId, @Query("wait_time") String wait_time, @Query("status") String status, Callback<String> response);

    @GET("/user")
    void updateRidesStatusValue(@Query("action") String action, @Query("ridesId") String ridesId, @Query("status") String status, Callback<String> response);

    @GET("/user")
    void updateShopsWaitTimeValue(@Query("action") String action, @Query("shopsId") String shopsId, @Query("wait_time") String wait_time, @Query("status") String status, Callback<String> response);

    @GET("/user")
    void updateShopsStatusValue(@Query("action") String action, @Query("shopsId") String shopsId, @Query("status") String status, Callback<String> response);

    @GET("/user")
    void updateDiningWaitTimeValue(@Query("action") String action, @Query("diningsId") String diningsId, @Query("wait_time") String wait_time, @Query("status") String status, Callback<String> response);

    @GET("/user")
    void updateDiningsStatusValue(@Query("action") String action, @Query("diningsId") String diningsId, @Query("status") String status, Callback<String> response);
}
