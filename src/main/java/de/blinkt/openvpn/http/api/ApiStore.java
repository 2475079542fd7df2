/*
 * Declares the server endpoints the app calls. Each method is tied by @Endpoint to a relative path
 * and returns a Call whose result is a ResultModel wrapping the typed payload. Most requests carry
 * a free-form Gson JsonObject body, so the field names sent are not checked at compile time.
 * Favourite changes and checkVpn take typed objects, and methods without a parameter send no body.
 * The calls cover account handling, line lists and favourites, connection reporting, VIP fees and
 * purchase records, version checks, invite codes and notices.
 */
package de.blinkt.openvpn.http.api;

import com.google.gson.JsonObject;

import de.blinkt.openvpn.model.CheckVpn;
import de.blinkt.openvpn.model.CheckVpnResponse;
import de.blinkt.openvpn.model.ConnectionDTO;
import de.blinkt.openvpn.model.FavouriteDto;
import de.blinkt.openvpn.model.MessageContainerDto;
import de.blinkt.openvpn.model.ProvinceArea;
import de.blinkt.openvpn.model.RecordResponse;
import de.blinkt.openvpn.model.ResultModel;
import de.blinkt.openvpn.model.ServiceProfile;
import de.blinkt.openvpn.model.UpdateDto;
import de.blinkt.openvpn.model.UserBean;
import de.blinkt.openvpn.model.UserDevice;
import de.blinkt.openvpn.model.VipOrder;

import java.util.List;

import unnamed.Call;
import unnamed.Body;
import unnamed.Endpoint;

public interface ApiStore {

    @Endpoint("app/activition")
    Call<ResultModel<Object>> activition();

    /**
     * Answers with the same UserBean payload as login and checkToken.
     */
    @Endpoint("app/vpnRegister")
    Call<ResultModel<UserBean>> registerVpn(@Body JsonObject body);

    @Endpoint("app/vpnLogin")
    Call<ResultModel<UserBean>> login(@Body JsonObject loginInfo);

    /**
     * The payload is an Integer; this interface does not fix the keys the body must contain.
     */
    @Endpoint("app/vpnLogOff")
    Call<ResultModel<Integer>> deleteAccaunt(@Body JsonObject body);


    /**
     * Takes no body, so this method passes nothing that identifies the session.
     */
    @Endpoint("checkToken/check")
    Call<ResultModel<UserBean>> checkToken();

    /**
     * The response pairs a page of BuyRecord entries with a separate total count in
     * RecordResponse.
     */
    @Endpoint("app/tradeVpnList")
    Call<ResultModel<RecordResponse>> getBuyRecordList(@Body JsonObject body);

    /**
     * Fetches the service list by province code
     */
    @Endpoint("app/queryServiceListByCode")
    Call<ResultModel<List<ServiceProfile>>> getProviceAreaLine(@Body JsonObject request);

    /**
     * Fetches the matching lines by province code
     */
    @Endpoint("app/queryServiceMatchByCode")
    Call<ResultModel<List<ServiceProfile>>> getProviceMatchAreaLine(@Body JsonObject request);

    @Endpoint("app/userLinkList")
    Call<ResultModel<ConnectionDTO>> getUserLinkList();

    /**
     * Answers with a list of ProvinceArea entries for the id in the body.
     */
    @Endpoint("app/queryIpAreaById")
    Call<ResultModel<List<ProvinceArea>>> getProviceArea(@Body JsonObject request);

    /**
     * Sends the messages for registration.
     */
    @Endpoint("message/getmessage")
    Call<ResultModel<String>> getRegisterVerifyCode(@Body JsonObject request);

    /**
     * Completes the registration
     */
    @Endpoint("customer/addcustomer")
    Call<ResultModel<Integer>> register(@Body JsonObject request);

    /**
     * Sends a message to change the password
     */
    @Endpoint("forget/forgetPWD")
    Call<ResultModel<String>> editPassword(@Body JsonObject request);

    @Endpoint("forget/changePWD")
    Call<ResultModel<String>> reSetPassword(@Body JsonObject request);

    /**
     * Requests the VIP fee list
     */
    @Endpoint("app/vipFeeList")
    Call<ResultModel<List<VipOrder>>> getVipList();

    /**
     * Gets the current device
     */
    @Endpoint("app/userConnectIp")
    Call<ResultModel<UserDevice>> getUserAreaIp();

    /**
     * Gets the user's mobile devices
     */
    @Endpoint("app/userDeviceList")
    Call<ResultModel<List<UserDevice>>> getUserDeviceList();

    /**
     * Finds the list of favourite lines
     */
    @Endpoint("app/userCollectLineList")
    Call<ResultModel<List<ServiceProfile>>> getFavouriteLines();

    /**
     * Removes a favourite line
     */
    @Endpoint("app/collectLineCancel")
    Call<ResultModel<Object>> removeFavourite(@Body FavouriteDto request);

    /**
     * Adds a favourite line
     */
    @Endpoint("app/collectLineAdd")
    Call<ResultModel<Object>> addFavourite(@Body FavouriteDto request);

    /**
     * Gets the list of previously used lines
     */
    @Endpoint("app/userUseLink")
    Call<ResultModel<List<ServiceProfile>>> getUserUseLink();

    /**
     * Connect, update and disconnect reports all return an untyped Object payload, so nothing
     * typed comes back beyond the ResultModel wrapper.
     */
    @Endpoint("app/userConnectLink")
    Call<ResultModel<Object>> submitConnectInfo(@Body JsonObject request);

    @Endpoint("app/userUpdateLink")
    Call<ResultModel<Object>> submitVpnStatus(@Body JsonObject request);

    @Endpoint("app/userDisConnectLink")
    Call<ResultModel<Object>> disConnect(@Body JsonObject request);

    /**
     * Returns its token as a plain String payload and sends no body.
     */
    @Endpoint("app/getLinkToken")
    Call<ResultModel<String>> getLinkToken();

    /**
     * Unlike most calls it takes a typed CheckVpn body, so the fields it sends are fixed by that
     * class.
     */
    @Endpoint("app/checkVpn")
    Call<ResultModel<CheckVpnResponse>> checkVpn(@Body CheckVpn request);

    @Endpoint("app/checkVersion")
    Call<ResultModel<UpdateDto>> checkVersion(@Body JsonObject request);

    /**
     * Reads the bound invite code without a body; userBindInviteCode below sends a JsonObject, and
     * both answer with a String.
     */
    @Endpoint("app/queryUserBindCode")
    Call<ResultModel<String>> queryUserBindCode();

    @Endpoint("app/userBindInviteCode")
    Call<ResultModel<String>> userBindInviteCode(@Body JsonObject request);

    /**
     * Returns ServiceProfile entries, the same type as the province and favourite line lists.
     */
    @Endpoint("app/queryServiceSearch")
    Call<ResultModel<List<ServiceProfile>>> searchServiceProfile(@Body JsonObject request);

    @Endpoint("app/queryNotice")
    Call<ResultModel<MessageContainerDto>> queryNotice();
}
