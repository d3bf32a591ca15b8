/*
 * Declares the app's HTTP endpoints for Retrofit, which turns each method into a request against
 * the base URL of the Retrofit instance that creates this interface. The endpoints cover products
 * and nearby shops, login and signup, profile and orders, routine and meal-plan sync, coupons, ads
 * and rider tracking. Each method returns an unexecuted Call, so nothing goes over the network
 * until the caller runs execute() or enqueue(). @Query arguments are appended to the URL, @Field
 * arguments on @FormUrlEncoded methods form a url-encoded body, and @Body lists are written by the
 * client's registered converter.
 */
package com.seldetix.customer;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Each method call builds a fresh Call, and a Call can be executed or enqueued only once; to
 * repeat a request, call the method again or clone() the Call.
 */
public interface ApiService {

    // Product APIs
    @GET("get_products.php")
    Call<List<MotherProductModel>> getProducts(@Query("mode") String mode,
                                               @Query("area_id") int areaId);

    /**
     * BaseFoodMotherShopFragment sends 0 here when no area is stored, filters the returned groups
     * by shopFragment, and caches the whole list offline.
     */
    @GET("get_food_products.php")
    Call<List<FoodMotherProductModel>> getFoodProducts(@Query("mode") String mode,
                                                       @Query("area_id") int areaId);

    @GET("search_products.php")
    Call<List<MotherProductModel>> searchProductsGroup(
            @Query("area_id") int areaId,
            @Query("query") String query);

    /**
     * Coordinates go into the URL as Java's double string form, so 23.81 is sent as 23.81 with no
     * rounding.
     */
    @GET("get_nearby_shops.php")
    Call<List<ShopModel>> getNearbyShops(@Query("lat") double lat, @Query("lng") double lng);

    // Feedback & Config
    @FormUrlEncoded
    @POST("send_feedback.php")
    Call<FeedbackResponse> sendFeedback(
            @Field("comment") String comment,
            @Field("user_code_id") String userCodeId
    );

    @GET("currency_config.php")
    Call<CurrencyConfigResponse> getCurrencyConfig();

    // User APIs
    @FormUrlEncoded
    @POST("login.php")
    Call<LoginResponse> loginUser(@Field("identifier") String identifier,
                                  @Field("password") String password);

    /**
     * A null argument leaves its field out of the form body instead of sending an empty value.
     */
    @FormUrlEncoded
    @POST("signup.php")
    Call<RegisterResponse> registerUser(@Field("name") String name,
                                        @Field("gender") String gender,
                                        @Field("date_of_birth") String dateOfBirth,
                                        @Field("phone_number") String phone,
                                        @Field("email") String email,
                                        @Field("password") String password,
                                        @Field("address") String address,
                                        @Field("address_type") String addressType,
                                        @Field("ac_type") String acType);

    // Location
    @FormUrlEncoded
    @POST("get_area.php")
    Call<AreaResponse> getArea(@Field("lat") double lat, @Field("lng") double lng);

    // Profile & Order
    @GET("get_profile.php")
    Call<ProfileResponse> getProfile(@Query("user_id") String userCodeId);

    @GET("get_orders.php")
    Call<OrderListResponse> getOrders(@Query("user_code_id") String userCodeId);

    @GET("get_order_details.php")
    Call<OrderDetailsResponse> getOrderDetails(@Query("order_id") String orderId);

    @FormUrlEncoded
    @POST("update_user_info.php")
    Call<UpdateResponse> updateUserInfo(@Field("user_code_id") String userCodeId,
                                        @Field("name") String name,
                                        @Field("phone_number") String phone,
                                        @Field("address") String address);

    /**
     * Here, as in getProfile, the user id is named user_id rather than user_code_id. The image
     * travels as a base64 string inside the form body, so a large image makes an equally large
     * request.
     */
    @FormUrlEncoded
    @POST("upload_profile.php")
    Call<UploadResponse> uploadProfile(@Field("user_id") String userCodeId,
                                       @Field("profile_image") String base64Image);

    // Routine APIs
    @GET("get_routine.php")
    Call<List<DailyRoutineModel>> getRoutine(@Query("user_code_id") String userCodeId);

    /**
     * The list becomes the request body through the client's converter; the raw ResponseBody
     * returned must be closed by the caller after it is read.
     */
    @POST("sync_routine.php")
    Call<ResponseBody> syncRoutine(@Body List<DailyRoutineModel> routines);

    // MEAL PLAN APIs
    @GET("get_meal_plan.php")
    Call<List<MealPlanEntity>> getMealPlan(@Query("user_code_id") String userCodeId);

    /**
     * Same contract as syncRoutine, for meal-plan rows.
     */
    @POST("sync_meal_plan.php")
    Call<ResponseBody> syncMealPlan(@Body List<MealPlanEntity> mealPlans);

    @FormUrlEncoded
    @POST("request_reset.php")
    Call<ResetResponse> requestPasswordReset(@Field("email") String email);



    @GET("service_area.php")
    Call<ServiceAreaResponse> getServiceArea();


    /**
     * Every amount and coordinate is a String, so the caller fixes the formatting, e.g. a subtotal
     * of "150.00" is sent exactly as given; cart_json carries the cart already serialized.
     */
    @FormUrlEncoded
    @POST("upload_order.php")
    Call<OrderResponse> uploadOrder(
            @Field("user_code_id") String userCodeId,
            @Field("lat") String lat,
            @Field("lng") String lng,
            @Field("gps_address") String gpsAddress,
            @Field("name") String name,
            @Field("phone") String phone,
            @Field("address") String address,
            @Field("cart_json") String cartJson,
            @Field("payment_method") String paymentMethod,
            @Field("subtotal") String subtotal,
            @Field("delivery_fee") String deliveryFee,
            @Field("delivery_condition") String deliveryCondition,
            @Field("discount") String discount,
            @Field("total_payment") String totalPayment,
            @Field("note") String note
    );


    /**
     * Like every relative path here, this one resolves against the base URL of the Retrofit
     * instance that creates the interface.
     */
    @GET("v3.1/all")
    Call<List<CountryApiModel>> getAllCountries();


    /**
     * The double subtotal is sent in its Java string form, so 150 arrives as "150.0".
     */
    @FormUrlEncoded
    @POST("check_coupon.php")
    Call<CouponResponse> checkCoupon(
            @Field("coupon") String coupon,
            @Field("subtotal") double subtotal
    );


    /**
     * The response is read into a string-to-string map rather than a model, so its keys are
     * whatever the server sends.
     */
    @GET("getCompanyAds.php")
    Call<Map<String, String>> getCompanyFirstData();

    @GET("getCompany2Ads.php")
    Call<Map<String, String>> getCompanySecondData();

    @GET("status_coverage.php")
    Call<StatusCoverageResponse> getStatusCoverage();


    @GET("get_rider_live.php")
    Call<RiderLiveResponse> getRiderLive(
            @Query("rider_id") int riderId
    );
}
