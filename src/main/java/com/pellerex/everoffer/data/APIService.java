package com.pellerex.everoffer.data;

import com.pellerex.everoffer.model.Dashboard;
import com.pellerex.everoffer.model.DistrictModel;
import com.pellerex.everoffer.model.Login;
import com.pellerex.everoffer.model.NotificationModel;
import com.pellerex.everoffer.model.OfferListModel;
import com.pellerex.everoffer.model.ProfileUpade;
import com.pellerex.everoffer.model.ReportsListModel;
import com.pellerex.everoffer.model.Results;
import com.pellerex.everoffer.model.SalesListModel;
import com.pellerex.everoffer.model.TalukaModel;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The back-end's calls. Every call posts a form (or a multipart form for the offer uploads) whose
 * first field is the API key; the answers carry a "response" code, 101 meaning done.
 */
public interface APIService {

    @FormUrlEncoded
    @POST("login")
    Call<Login> callLogin(@Field("key") String key, @Field("mobile_no") String mobile_no,
                          @Field("password") String password);

    @FormUrlEncoded
    @POST("dashboard")
    Call<Dashboard> callloadDashboard(@Field("key") String key, @Field("merchant_id") String merchant_id);

    @FormUrlEncoded
    @POST("offer_listing")
    Call<OfferListModel> callOfferisting(@Field("key") String key, @Field("page") String page,
                                         @Field("merchant_id") String merchant_id);

    @Multipart
    @POST("add_offer")
    Call<Results> callAddOffer(@Part("key") RequestBody key, @Part("merchant_id") RequestBody merchant_id,
                               @Part("offer_title") RequestBody offer_title, @Part("offer_discount") RequestBody offer_discount,
                               @Part("offer_strat_date") RequestBody offer_strat_date,
                               @Part("offer_end_date") RequestBody offer_end_date, @Part MultipartBody.Part upload_offer);

    @Multipart
    @POST("edit_offer")
    Call<Results> callEditOffer(@Part("key") RequestBody key, @Part("offer_id") RequestBody offer_id,
                                @Part("merchant_id") RequestBody merchant_id, @Part("offer_title") RequestBody offer_title,
                                @Part("offer_discount") RequestBody offer_discount,
                                @Part("offer_strat_date") RequestBody offer_strat_date,
                                @Part("offer_end_date") RequestBody offer_end_date, @Part("offer_image") RequestBody offer_image,
                                @Part("upload_offer_status") RequestBody upload_offer_status,
                                @Part MultipartBody.Part upload_offer);

    @FormUrlEncoded
    @POST("delete_offer")
    Call<Results> callDeleteOffer(@Field("key") String key, @Field("offer_id") String offer_id);

    @FormUrlEncoded
    @POST("change_offer_status")
    Call<Results> callChangeOfferStatus(@Field("key") String key, @Field("offer_id") String offer_id,
                                        @Field("offer_status") String offer_status);

    @FormUrlEncoded
    @POST("sales_listing")
    Call<SalesListModel> callSalesListing(@Field("key") String key, @Field("page") String page,
                                          @Field("merchant_id") String merchant_id);

    @FormUrlEncoded
    @POST("date_wise_listing")
    Call<ReportsListModel> callDateWiseListing(@Field("key") String key, @Field("from_date") String from_date,
                                               @Field("to_date") String to_date, @Field("merchant_id") String merchant_id);

    @FormUrlEncoded
    @POST("notifications_listing")
    Call<NotificationModel> callNotificationsListing(@Field("key") String key, @Field("merchant_id") String merchant_id);

    @FormUrlEncoded
    @POST("forget_password")
    Call<Results> callForgetPassword(@Field("key") String key, @Field("mobile_no") String mobile_no);

    @FormUrlEncoded
    @POST("change_password")
    Call<Results> callChangePassword(@Field("key") String key, @Field("merchant_id") String merchant_id,
                                     @Field("old_password") String old_password, @Field("new_password") String new_password);

    @FormUrlEncoded
    @POST("district_list")
    Call<DistrictModel> callDistrictList(@Field("key") String key, @Field("state_id") String state_id);

    @FormUrlEncoded
    @POST("taluka_list")
    Call<TalukaModel> callTalukaList(@Field("key") String key, @Field("district_id") String district_id);

    @FormUrlEncoded
    @POST("update_profile")
    Call<ProfileUpade> callUpdateProfile(@Field("key") String key, @Field("merchant_id") String merchant_id,
                                         @Field("merchant_name") String merchant_name, @Field("merchant_email") String merchant_email,
                                         @Field("business_name") String business_name, @Field("m_altmobile_no") String m_altmobile_no,
                                         @Field("address") String address, @Field("m_district_id") String m_district_id,
                                         @Field("m_taluka_id") String m_taluka_id, @Field("pincode") String pincode);

    @FormUrlEncoded
    @POST("add_sales")
    Call<Results> callAddSales(@Field("key") String key, @Field("merchant_id") String merchant_id,
                               @Field("gift_card_no") String gift_card_no, @Field("sale_amount") String sale_amount,
                               @Field("sale_discount") String sale_discount, @Field("sale_paid_amount") String sale_paid_amount);
}
