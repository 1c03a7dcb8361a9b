/*
 * Wraps the app's network requests for payment methods, offers, order totals and order creation,
 * login and token refresh, device registration, menu data and user accounts as static methods that
 * each send one request and answer through a callback. Response bodies are parsed into JSONObject
 * and flattened with Helpers.breakJsonObject or breakJsonArray into maps and lists before they
 * reach the caller. On a parse error or a thrown request error most methods hand back an empty
 * map, an empty list or false, so callers treat an empty result as failure. The methods read and
 * write shared static state (Helpers.paymentArray, Helpers.settings, Helpers.jwt,
 * LoginActivity.userDetailDict and the current selections in OrderTypeActivity), so several of
 * them need login and preference loading to have happened first.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.google.firebase.messaging.FirebaseMessaging;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HznCalls {

    /**
     * Reloads the saved payment methods according to Helpers.api_src and reports true on success,
     * false on a parse failure. For any other source, or "square" when the current location has no
     * network id, it reports true at once and leaves paymentArray untouched.
     */
    public static void fetchPaymentMethods(Helpers.BoolCallback boolCallback) {
        if (Helpers.api_src.equals("square") &&
                OrderTypeActivity.currLocation.getNtwkid() != null) {
            // Emptied first, so nothing from an earlier fetch is left; the card fetch reports its
            // outcome straight to the caller's callback.
            Helpers.paymentArray.clear();
            Square.fetchSquareCards(new Helpers.BoolCallback() {
                @Override
                public void onReturn(Boolean z) {
                    boolCallback.onReturn(z);
                }
            });
        } else if (Helpers.api_src.equals("clover")) {
            Helpers.paymentArray.clear();
            // The preferences handle is reloaded here because the request id below must survive
            // across app launches.
            Helpers.settings = AppApplication.getContext().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            // A six-character request id is made once and stored under "reqID"; an empty string
            // means none has been saved yet, so every later call from this install sends the same
            // value.
            String reqID = Helpers.settings.getString("reqID", "");
            if (reqID.isEmpty()) {
                reqID = CreateObjects.createRandomStr(6);
                SharedPreferences.Editor editor = Helpers.settings.edit();
                editor.putString("reqID", reqID);
                editor.apply();
            }

            Map<String, String> params = new HashMap<>();
            // The user id comes from the login response stored in userDetailDict, so this branch
            // expects a completed login.
            params.put("userid", (String) LoginActivity.userDetailDict.get("userid"));
            params.put("reqID", reqID);

            WebServiceCalls.callToAPI("https://www.ordersupport.example/appApi1909Secure/index.php/api/pullUserMethods", params, new WebServiceCalls.VolleyCallback() {
                @Override
                public void onReturn(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // Expects a "desc" array. A missing key throws JSONException and reports
                        // false, leaving the list empty after the clear above.
                        JSONArray desc = jsonObject.getJSONArray("desc");
                        // The parsed cards replace paymentArray rather than being appended to it.
                        Helpers.paymentArray = CreateObjects.createCreditCards(Helpers.breakJsonArray(desc));
                        boolCallback.onReturn(true);
                    } catch (JSONException e) {
                        Log.e("fetchPaymentMethods", e.toString());
                        boolCallback.onReturn(false);
                    }
                }
            });
        }
        else {
            boolCallback.onReturn(true);
        }
    }

    /**
     * Validates the user's offers against the given location, order type and cart lines, then
     * returns them with valid offers first. Checkout_Activity.userOffers is cleared here and not
     * refilled, so the caller gets the result only through the callback.
     */
    public static void fetchUserOffers(String orderTypeID, String locationID, ArrayList<HashMap<String, Object>> menuItems, Helpers.OffersCallback offersCallback) {
        Checkout_Activity.userOffers.clear();
        JSONObject payload = new JSONObject();
        try {
            payload.put("locationId", locationID);
            payload.put("orderTypeId", orderTypeID);
            // Each cart line map becomes one JSON object in the "lineItems" array.
            payload.put("lineItems", new JSONArray(menuItems));
            WebServiceCalls.jsonCallArrayResponse("https://api.orderplatform.example/order/user-offer/validate", payload, (HashMap) WebServiceCalls.buildHeaders(), s -> {
                try {
                    ArrayList<CustomObjects.UserOffer> userOffers = CreateObjects.createUserOffers(Helpers.breakJsonArray(new JSONArray(s)));
                    ArrayList<CustomObjects.UserOffer> validOffers = new ArrayList<>();
                    ArrayList<CustomObjects.UserOffer> invalidOffers = new ArrayList<>();
                    // Stable partition on isValid: offers [A invalid, B valid, C valid] come back
                    // as [B, C, A], keeping server order inside each group.
                    for (CustomObjects.UserOffer offer : userOffers) {
                        if (offer.isValid()) {
                            validOffers.add(offer);
                        } else {
                            invalidOffers.add(offer);
                        }
                    }
                    validOffers.addAll(invalidOffers);
                    offersCallback.onReturn(validOffers);
                }
                catch (JSONException e1) {
                    Log.e("fetchUserOffers", e1.toString());
                    // An unparsable body looks to the caller the same as having no offers.
                    offersCallback.onReturn(new ArrayList<>());
                }
            });
        }
        catch (AuthFailureError authFailureError) {
            System.out.println("AuthFailureError: " + authFailureError);
            offersCallback.onReturn(new ArrayList<>());
        }
        catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts the caller's map as the body unchanged and returns the whole response flattened;
     * unlike createOrder it passes no header map. An empty map means the request could not be
     * built or the body was not JSON.
     */
    public static void fetchOrderTotals(HashMap<String, Object> jsonMap, Helpers.HashMapCallback hashMapCallback) {
        try {
            JSONObject payload = new JSONObject(jsonMap);
            WebServiceCalls.jsonCallToAPI("https://api.orderplatform.example/order/totals", "POST", payload, s -> {
                try {
                    JSONObject resp = new JSONObject(s);
                    HashMap<String, Object> resultMap = Helpers.breakJsonObject(resp);
                    hashMapCallback.onReturn(resultMap);
                }
                catch (JSONException e) {
                    Log.e("fetchOrderTotals", e.toString());
                    hashMapCallback.onReturn(new HashMap<>());
                }
            });
        }
        catch (Exception e) {
            System.out.println("Exception: " + e);
            hashMapCallback.onReturn(new HashMap<>());
        }
    }

    /**
     * Returns the user's frequently used contact data as the "_data" object from the response.
     */
    public static void fetchUserContactData(Helpers.HashMapCallback hashMapCallback) {
        WebServiceCalls.jsonCallToAPI("https://api.orderplatform.example/order/frequent-info", "GET", new JSONObject(), s -> {
            try {
                JSONObject resp = new JSONObject(s);
                HashMap<String, Object> rtnHashMap = Helpers.breakJsonObject(resp);
                HashMap<String, Object> resultMap = new HashMap<>();
                // Both a missing "_data" and one holding the text "null" give an empty map, so the
                // caller need not tell the two apart.
                if (rtnHashMap.get("_data") == null || Objects.equals(rtnHashMap.get("_data"), "null")) {
                    hashMapCallback.onReturn(resultMap);
                } else {
                    // If "_data" is not a map the cast throws, and the catch below turns that into
                    // an empty map as well.
                    resultMap = (HashMap<String, Object>) rtnHashMap.get("_data");
                    hashMapCallback.onReturn(resultMap);
                }
            } catch (Exception e) {
                hashMapCallback.onReturn(new HashMap<>());
            }
        });
    }

    /**
     * Creates an order with auth headers and hands the flattened response through untouched, so
     * the caller reads the new order's details from the map.
     */
    public static void createOrder(HashMap<String, Object> orderHashMap, Helpers.HashMapCallback hashMapCallback) {
        JSONObject payload = new JSONObject(orderHashMap);
        try {
            WebServiceCalls.jsonCallToAPIWithHeaders("https://api.orderplatform.example/order/", "POST", payload, (HashMap) WebServiceCalls.buildHeaders(), s -> {
                try {
                    JSONObject resp = new JSONObject(s);
                    HashMap<String, Object> resultMap = Helpers.breakJsonObject(resp);
                    hashMapCallback.onReturn(resultMap);
                } catch (JSONException e) {
                    hashMapCallback.onReturn(new HashMap<>());
                }
            });
        }
        catch (AuthFailureError e) {
            Log.e("createOrder", e.toString());
            hashMapCallback.onReturn(new HashMap<>());
        }
    }

    /**
     * The order id is put straight into the path, followed by "/pay"; the payment map is the
     * request body as given.
     */
    public static void sendPayment(HashMap<String, Object> paymentHashMap, String orderID, Helpers.HashMapCallback hashMapCallback) {
        String url = "https://api.orderplatform.example/order/" + orderID  + "/pay";
        JSONObject payload = new JSONObject(paymentHashMap);
        try {
            WebServiceCalls.jsonCallToAPIWithHeaders(url, "POST", payload, (HashMap) WebServiceCalls.buildHeaders(), s -> {
                try {
                    JSONObject resp = new JSONObject(s);
                    HashMap<String, Object> resultMap = Helpers.breakJsonObject(resp);
                    hashMapCallback.onReturn(resultMap);
                } catch (JSONException e) {
                    hashMapCallback.onReturn(new HashMap<>());
                }
            });
        }
        catch (AuthFailureError e) {
            Log.e("sendPayment", e.toString());
            hashMapCallback.onReturn(new HashMap<>());
        }
    }

    /**
     * Same request and response handling as fetchOrderTotals, sent to the promo-code totals path
     * so the caller gets totals with the code applied.
     */
    public static void checkPromoCode(HashMap<String, Object> jsonMap, Helpers.HashMapCallback hashMapCallback) {
        try {
            JSONObject payload = new JSONObject(jsonMap);
            WebServiceCalls.jsonCallToAPI("https://api.orderplatform.example/order/totals/promo-code", "POST", payload, s -> {
                try {
                    JSONObject resp = new JSONObject(s);
                    HashMap<String, Object> resultMap = Helpers.breakJsonObject(resp);
                    hashMapCallback.onReturn(resultMap);
                }
                catch (JSONException e) {
                    Log.e("checkPromoCode", e.toString());
                    hashMapCallback.onReturn(new HashMap<>());
                }
            });
        }
        catch (Exception e) {
            System.out.println("Exception: " + e);
            hashMapCallback.onReturn(new HashMap<>());
        }
    }

    /**
     * An index past the end reports false without sending any request.
     */
    public static void removePaymentMethodFromList(int idx, Helpers.BoolCallback boolCallback) {
        if (idx >= Helpers.paymentArray.size()) {
            boolCallback.onReturn(false);
            return;
        }
        CustomObjects.CreditCard card = Helpers.paymentArray.get(idx);
        // The card is removed only after the server call returns, and by object rather than by
        // index, so a list that changed in the meantime still loses the right entry. The boolean b
        // is not checked, so the card leaves the list whenever a response arrives.
        removeInvalidPaymentMethod(card.getMethodID(), b -> {
            Helpers.paymentArray.remove(card);
            boolCallback.onReturn(true);
        });
    }

    /**
     * Asks the server to delete the method, then removes every preference key built from a fixed
     * prefix plus methodID; for methodID "m7" that means "keym7", "ivm7", "codem7" and so on
     * through "statem7". It reports true as soon as any response arrives, whatever its body holds.
     */
    public static void removeInvalidPaymentMethod(String methodID, Helpers.BoolCallback resultCallback) {
        Map<String, String> methodParams = new HashMap<>();
        methodParams.put("methodID", methodID);
        WebServiceCalls.callToAPI("https://www.ordersupport.example/appApi1909Secure/index.php/api/removePaymentMethod", methodParams, s -> {
            SharedPreferences.Editor editor = Helpers.settings.edit();
            editor.remove("key" + methodID);
            editor.remove("iv" + methodID);
            editor.remove("code" + methodID);
            editor.remove("year" + methodID);
            editor.remove("cardType" + methodID);
            editor.remove("addCode" + methodID);
            editor.remove("token" + methodID);
            editor.remove("zip" + methodID);
            editor.remove("address" + methodID);
            editor.remove("city" + methodID);
            editor.remove("state" + methodID);
            editor.apply();
            resultCallback.onReturn(true);
        });
    }

    /**
     * Swaps the stored refresh token for a new access and refresh token pair; reports false when
     * no refresh token is stored, when the body lacks either field, or when either new value is
     * empty.
     */
    public static void refreshJWT(Helpers.BoolCallback resultCallback) {
        if (!Helpers.jwt.getRefreshToken().isEmpty()) {
            try {
                JSONObject payload = new JSONObject();
                payload.put("refreshToken", Helpers.jwt.getRefreshToken());
                WebServiceCalls.jsonCallToAPI("https://api.orderplatform.example/auth/refresh", "POST", payload, s -> {
                    try {
                        JSONObject apiResponse = new JSONObject(s);
                        // Both tokens are stored before the emptiness check, so an empty pair from
                        // the server still overwrites the old tokens even though the result is
                        // false.
                        Helpers.jwt.setToken((String) apiResponse.get("accessToken"));
                        Helpers.jwt.setRefreshToken((String) apiResponse.get("refreshToken"));
                        if (Helpers.jwt.getToken().equals("") || Helpers.jwt.getRefreshToken().equals("")) {
                            resultCallback.onReturn(false);
                        } else {
                            resultCallback.onReturn(true);
                        }
                    } catch (JSONException e) {
                        Log.e("refreshJWT", e.toString());
                        resultCallback.onReturn(false);
                    }
                });
            }
            catch (JSONException e) {
                Log.e("refreshJWT", e.toString());
                resultCallback.onReturn(false);
            }
        }
        else {
            resultCallback.onReturn(false);
        }
    }

    /**
     * Pulls the partner-wide business data, with avoid times included, using the app's fixed
     * partner id.
     */
    public static void fetchMerchantData(Helpers.HashMapCallback resultCallback) {
        String url = "https://api.orderplatform.example/business/partner/" + Constants.partnerID + "/data?pullAvoidTimes=true";
        try {
            WebServiceCalls.jsonCallToAPI(url, "GET", new JSONObject(), s -> {
                try {
                    JSONObject resp = new JSONObject(s);
                    HashMap<String, Object> resultMap = Helpers.breakJsonObject(resp);
                    resultCallback.onReturn(resultMap);
                }
                catch (JSONException e) {
                    Log.e("fetchMerchantData", e.toString());
                    resultCallback.onReturn(new HashMap<>());
                }
            });
        }
        catch (Exception e) {
            System.out.println("Exception: " + e);
            resultCallback.onReturn(new HashMap<>());
        }
    }

    /**
     * The same request as fetchMerchantData, narrowed to one location with catering data; errors
     * are logged under the fetchMerchantData tag too.
     */
    public static void fetchSingleLocationDataForCatering(String locationID, Helpers.HashMapCallback resultCallback) {
        String url = "https://api.orderplatform.example/business/partner/" + Constants.partnerID + "/data?pullAvoidTimes=true&catering=true&locationId=" + locationID;
        try {
            WebServiceCalls.jsonCallToAPI(url, "GET", new JSONObject(), s -> {
                try {
                    JSONObject resp = new JSONObject(s);
                    HashMap<String, Object> resultMap = Helpers.breakJsonObject(resp);
                    resultCallback.onReturn(resultMap);
                }
                catch (JSONException e) {
                    Log.e("fetchMerchantData", e.toString());
                    resultCallback.onReturn(new HashMap<>());
                }
            });
        }
        catch (Exception e) {
            System.out.println("Exception: " + e);
            resultCallback.onReturn(new HashMap<>());
        }
    }

    /**
     * Logs in with the "Username" and "Password" saved in Helpers.settings and reports false
     * without any request when either one is empty.
     */
    public static void hollownestLogin(Helpers.BoolCallback resultCallback) {
        String username = Helpers.settings.getString("Username", "");
        String password = Helpers.settings.getString("Password", "");
        if (username.isEmpty() || password.isEmpty()) {
            resultCallback.onReturn(false);
        } else {
            HashMap<String, Object> jsonMap = new HashMap<>();
            jsonMap.put("username", username);
            jsonMap.put("password", password);
            jsonMap.put("partnerId", Constants.partnerID);
            JSONObject jsonObj = new JSONObject(jsonMap);
            WebServiceCalls.jsonCallToAPI("https://api.orderplatform.example/auth/login?detail=true", "POST", jsonObj, s -> {
                try {
                    JSONObject apiResponse = new JSONObject(s);
                    // A missing "accessToken" or "refreshToken" throws JSONException, which marks
                    // the user logged out; on success the whole response replaces userDetailDict
                    // before the login is recorded.
                    Helpers.jwt.setToken((String) apiResponse.get("accessToken"));
                    Helpers.jwt.setRefreshToken((String) apiResponse.get("refreshToken"));
                    LoginActivity.userDetailDict = Helpers.breakJsonObject(apiResponse);
                    Helpers.setLoggedIn(username, password);
                    resultCallback.onReturn(true);
                } catch (JSONException e) {
                    Helpers.setLoggedOut();
                    resultCallback.onReturn(false);
                }
            });
        }
    }

    /**
     * Describes this device and posts it for push registration. Helpers.registeredFirebaseToken is
     * set only when "_success" is Boolean true, and the no-argument overload checks that flag to
     * skip repeat registration. Failures are only logged; there is no callback.
     */
    public static void registerDevice(String deviceToken) {
        try {
            String manufacturer = Build.MANUFACTURER.toUpperCase();
            String device = Build.DEVICE.toUpperCase();
            // updateBadgeCt reads the id the same way, so both requests carry the same device id.
            String androidId = Settings.System.getString(AppApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            String osVersion = Build.VERSION.RELEASE;
            String releaseVersion = Build.VERSION.RELEASE;
            // The version fields stay empty if the package lookup fails and are then left out of
            // the request below.
            String appVersionName = "";
            String appBuildNo = "";
            try {
                PackageInfo pInfo = AppApplication.getContext().getPackageManager().getPackageInfo(AppApplication.getContext().getPackageName(), 0 );
                appVersionName = pInfo.versionName;
                appBuildNo = String.valueOf(pInfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            Map<String, String> params = new HashMap<>();
            params.put("device", manufacturer);
            params.put("devicetype", "Android");
            params.put("version", releaseVersion);
            params.put("deviceuuid", androidId);
            params.put("token", deviceToken);
            params.put("devicemodel", device);
            params.put("osversion", osVersion);
            params.put("pushbadge", "enabled");
            params.put("pushalert", "enabled");
            params.put("pushsound", "enabled");
            params.put("development", "production");
            params.put("source", "Sample Tea House");
            if (!appVersionName.isEmpty()) {
                params.put("appVersion", appVersionName);
            }
            if (!appBuildNo.isEmpty()) {
                params.put("buildNo", appBuildNo);
            }
            // Sent empty on purpose; the push token itself travels under "token".
            params.put("pushToken", "");
            try {
                JSONObject payload = new JSONObject(params);
                WebServiceCalls.jsonCallToAPI("https://api.orderplatform.example/device", "POST", payload, s -> {
                    try {
                        JSONObject resp = new JSONObject(s);
                        HashMap<String, Object> resultMap = Helpers.breakJsonObject(resp);
                        if (Boolean.TRUE.equals(resultMap.get("_success"))) {
                            Helpers.registeredFirebaseToken = true;
                        }
                    }
                    catch (JSONException e) {
                        Log.e("registerDevice", e.toString());
                    }
                });
            }
            catch (Exception e) {
                System.out.println("Exception: " + e);
            }
        }
        catch (Exception e) {
            Log.e("Exception", e.toString());
        }
    }

    /**
     * Registers at most once per run: it returns if the flag is already set, reuses a cached
     * "deviceToken" unless it is empty or the text "null", and otherwise asks Firebase Messaging
     * for a token. A failed token task only logs, and the flag stays false, so the next call tries
     * again.
     */
    public static void registerDevice() {
        if (Helpers.registeredFirebaseToken) return;
        String deviceToken = Helpers.settings.getString("deviceToken", "");
        if (!deviceToken.isEmpty() && !deviceToken.equals("null")) {
            registerDevice(deviceToken);
            return;
        }
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (!task.isSuccessful() || task.getResult() == null) {
                    Log.e("registerDevice", String.valueOf(task.getException()));
                    return;
                }
                String token = task.getResult();
                // The token is cached before registering, so a later call can skip the Firebase
                // request even if this registration fails.
                SharedPreferences.Editor editor = Helpers.settings.edit();
                editor.putString("deviceToken", token);
                editor.apply();
                registerDevice(token);
            });
        }
        catch (Exception e) {
            Log.e("Exception", e.toString());
        }
    }

    /**
     * Fetches the location's API access token and stores it through Helpers.cloverEcomm.setPakms;
     * reports true only when "_data" is present and holds a non-null "apiAccessToken".
     */
    public static void getPakmsKey(String locationID, Helpers.BoolCallback resultCallback) {
        String url = "https://api.orderplatform.example/clover/api-key?locationId=" + locationID;
        JSONObject emptyJsonObj = new JSONObject();
        try {
            WebServiceCalls.jsonCallToAPIWithHeaders(url, "POST", emptyJsonObj, (HashMap) WebServiceCalls.buildHeaders(), s -> {
                try {
                    JSONObject cloverAuth = new JSONObject(s);
                    HashMap<String, Object> cloverAuthDetails = Helpers.breakJsonObject(cloverAuth);
                    if (cloverAuthDetails.get("_data") != null) {
                        HashMap<String, Object> dataDetails = (HashMap<String, Object>) cloverAuthDetails.get("_data");
                        if (dataDetails != null && dataDetails.get("apiAccessToken") != null) {
                            Helpers.cloverEcomm.setPakms(dataDetails.get("apiAccessToken").toString());
                            resultCallback.onReturn(true);
                        } else {
                            resultCallback.onReturn(false);
                        }
                    } else {
                        resultCallback.onReturn(false);
                    }
                }
                catch (JSONException e) {
                    resultCallback.onReturn(false);
                }
            });
        }
        catch (AuthFailureError e) {
            Log.e("getPakmsKey", e.toString());
            resultCallback.onReturn(false);
        }
    }

    /**
     * Overload with no item filter; the empty list leaves out the "items" parameter, so the full
     * menu is requested.
     */
    public static void fetchMenuData(String locationID, Boolean hasCatering, Boolean useLegacyOptions, Helpers.HashMapCallback resultCallback) {
        fetchMenuData(locationID, hasCatering, useLegacyOptions, new ArrayList<>(), resultCallback);
    }

    public static void fetchMenuData(String locationID, Boolean hasCatering, Boolean useLegacyOptions, ArrayList<String> menuItemIds, Helpers.HashMapCallback resultCallback) {
        // The Boolean flags are written into the query as "true" or "false" by string
        // concatenation.
        String url = "https://api.orderplatform.example/order/inventory/menu-data/?locationId=" + locationID + "&tenders=true&upsells=true&outOfStock=true&catering=" + hasCatering + "&legacyOptionSets=" + useLegacyOptions;
        if (menuItemIds != null && !menuItemIds.isEmpty()) {
            // Item ids are joined with semicolons, so ["12", "34"] adds "&items=12;34".
            StringJoiner ids = new StringJoiner(";");
            for (String s : menuItemIds) {
                ids.add(s);
            }
            url += "&items=" + ids;
        }
        try {
            WebServiceCalls.jsonCallToAPI(url, "GET", new JSONObject(), s -> {
                try {
                    JSONObject resp = new JSONObject(s);
                    HashMap<String, Object> resultMap = Helpers.breakJsonObject(resp);
                    resultCallback.onReturn(resultMap);
                }
                catch (JSONException e) {
                    Log.e("fetchMenuData", e.toString());
                    resultCallback.onReturn(new HashMap<>());
                }
            });
        }
        catch (Exception e) {
            System.out.println("Exception: " + e);
            resultCallback.onReturn(new HashMap<>());
        }
    }

    /**
     * Fetches the option sets of one menu item as offered at one location.
     */
    public static void fetchOptionSets(String locationID, String itemID, Helpers.HashMapCallback resultCallback) {
        String url = "https://api.orderplatform.example/order/inventory/menu-items/" + itemID + "/option-sets?locationId=" + locationID;
        try {
            WebServiceCalls.jsonCallToAPI(url, "GET", new JSONObject(), s -> {
                try {
                    JSONObject resp = new JSONObject(s);
                    HashMap<String, Object> resultMap = Helpers.breakJsonObject(resp);
                    resultCallback.onReturn(resultMap);
                }
                catch (JSONException e) {
                    Log.e("fetchOptionSets", e.toString());
                    resultCallback.onReturn(new HashMap<>());
                }
            });
        }
        catch (Exception e) {
            System.out.println("Exception: " + e);
            resultCallback.onReturn(new HashMap<>());
        }
    }

    /**
     * Unlike the merchant calls, this uses the partner id passed in rather than
     * Constants.partnerID.
     */
    public static void fetchOrderHistory(String partnerID, Helpers.HashMapCallback resultCallback) {
        String url = "https://api.orderplatform.example/order/history?partnerId=" + partnerID;
        try {
            WebServiceCalls.jsonCallToAPI(url, "GET", new JSONObject(), s -> {
                try {
                    JSONObject resp = new JSONObject(s);
                    HashMap<String, Object> resultMap = Helpers.breakJsonObject(resp);
                    resultCallback.onReturn(resultMap);
                }
                catch (JSONException e) {
                    Log.e("fetchOrderHistory", e.toString());
                    resultCallback.onReturn(new HashMap<>());
                }
            });
        }
        catch (Exception e) {
            System.out.println("Exception: " + e);
            resultCallback.onReturn(new HashMap<>());
        }
    }

    /**
     * Fetches the ordering calendar for the selected order type at a location. The caller's
     * jsonMap is changed in place: it gains "utcTimestamp" as an ISO-8601 instant string.
     */
    public static void fetchOrderCalendar(String locationID, HashMap<String, Object> jsonMap, Helpers.HashMapCallback resultCallback) {
        jsonMap.put("utcTimestamp", Instant.now().toString());
        // Reads OrderTypeActivity.selectedOrderType, so an order type must be selected before this
        // call.
        String url = "https://api.orderplatform.example/business/component/locations/" + locationID + "/order-types/" + OrderTypeActivity.selectedOrderType.getDbID() + "/calendar";
        String delivZone = "";
        // A zone filter is added only for delivery orders whose deliveryZone has a "dZoneID" that
        // is not null, empty or the text "null". It starts with "?" because this path has no other
        // query parameters.
        if (OrderTypeActivity.selectedOrderType.getOrderType().equals("delivery") && !Helpers.deliveryZone.isEmpty() && Helpers.deliveryZone.get("dZoneID") != null && !Objects.equals(Helpers.deliveryZone.get("dZoneID"), "") && !Objects.equals(Helpers.deliveryZone.get("dZoneID"), "null")) {
            delivZone = "?zoneId=" + Helpers.deliveryZone.get("dZoneID");
        }
        url += delivZone;

        try {
            WebServiceCalls.jsonCallToAPI(url, "POST", new JSONObject(jsonMap), s -> {
                try {
                    JSONObject resp = new JSONObject(s);
                    // Only a "_success" of Boolean true returns the flattened "_data" object; any
                    // other value gives an empty map.
                    if (Boolean.TRUE.equals(resp.get("_success"))) {
                        HashMap<String, Object> resultMap = Helpers.breakJsonObject((JSONObject) resp.get("_data"));
                        resultCallback.onReturn(resultMap);
                    }
                    else {
                        resultCallback.onReturn(new HashMap<>());
                    }
                }
                catch (JSONException e) {
                    Log.e("fetchOrderCalendar", e.toString());
                    resultCallback.onReturn(new HashMap<>());
                }
            });
        }
        catch (Exception e) {
            System.out.println("Exception: " + e);
            resultCallback.onReturn(new HashMap<>());
        }
    }

    /**
     * Fire-and-forget request: the response is only printed and errors are only printed.
     */
    public static void markOffersAsRead() {
        String partnerID = Constants.partnerID.toString();
        String markOffersUrl = "https://api.orderplatform.example/order/user-offer/read?partnerId=" + partnerID;
        try {
            WebServiceCalls.jsonCallToAPI(markOffersUrl, "PUT", new JSONObject(), s -> System.out.println(s));
        }
        catch (Exception e) {
            System.out.println("Exception: " + e);
        }
    }

    /**
     * Copies "newOfferCt" from the user details into "badgecount", using "0" when it is absent,
     * and sends that count as this device's badge. The response is ignored.
     */
    public static void updateBadgeCt() {
        String uniqueID = Settings.System.getString(AppApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String newOfferCt = (String) LoginActivity.userDetailDict.get("newOfferCt");
        if (newOfferCt == null) newOfferCt = "0";
        LoginActivity.userDetailDict.put("badgecount", newOfferCt);
        Map<String, String> params = new HashMap<>();
        params.put("deviceUuid", uniqueID);
        params.put("badge", newOfferCt);
        params.put("source", "Sample Tea House");
        try {
            WebServiceCalls.jsonCallToAPI("https://api.orderplatform.example/device/badges", "PUT", new JSONObject(params), s -> {
            });
        }
        catch (Exception e) {
            System.out.println("Exception: " + e);
        }
    }

    /**
     * Pulls the user's device notifications for the app's partner and returns the flattened
     * response.
     */
    public static void pullUserNotifications(Helpers.HashMapCallback resultCallback) {
        String partnerID = Constants.partnerID.toString();
        String getNotificationsUrl = "https://api.orderplatform.example/device/notifications?partnerId=" + partnerID;
        try {
            WebServiceCalls.jsonCallToAPI(getNotificationsUrl, "GET", new JSONObject(), s -> {
                try {
                    JSONObject resp = new JSONObject(s);
                    HashMap<String, Object> resultMap = Helpers.breakJsonObject(resp);
                    resultCallback.onReturn(resultMap);
                }
                catch (JSONException e) {
                    Log.e("pullUserNotifications", e.toString());
                    resultCallback.onReturn(new HashMap<>());
                }
            });
        }
        catch (Exception e) {
            System.out.println("Exception: " + e);
            resultCallback.onReturn(new HashMap<>());
        }
    }

    /**
     * POSTs the number with the partner id so the server sends a verification code;
     * verifyTwilioCode then checks the code against the same path with PUT.
     */
    public static void createTwilioVerificationCode(String toNum, Helpers.HashMapCallback resultCallback) {
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("toNum", toNum);
        jsonMap.put("partnerId", Constants.partnerID);
        try {
            WebServiceCalls.jsonCallToAPI("https://api.orderplatform.example/twilio/verify", "POST", new JSONObject(jsonMap), s -> {
                try {
                    JSONObject resp = new JSONObject(s);
                    HashMap<String, Object> resultMap = Helpers.breakJsonObject(resp);
                    resultCallback.onReturn(resultMap);
                }
                catch (JSONException e) {
                    Log.e("createTwilioVerificationCode", e.toString());
                    resultCallback.onReturn(new HashMap<>());
                }
            });
        }
        catch (Exception e) {
            System.out.println("Exception: " + e);
            resultCallback.onReturn(new HashMap<>());
        }
    }

    /**
     * Here the number goes under "verifyNum", not the "toNum" key that
     * createTwilioVerificationCode uses.
     */
    public static void verifyTwilioCode(String phoneNum, String verifyCode, Helpers.HashMapCallback resultCallback) {
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("verifyNum", phoneNum);
        jsonMap.put("verifyCode", verifyCode);
        try {
            WebServiceCalls.jsonCallToAPI("https://api.orderplatform.example/twilio/verify", "PUT", new JSONObject(jsonMap), s -> {
                try {
                    JSONObject resp = new JSONObject(s);
                    HashMap<String, Object> resultMap = Helpers.breakJsonObject(resp);
                    resultCallback.onReturn(resultMap);
                }
                catch (JSONException e) {
                    Log.e("verifyTwilioCode", e.toString());
                    resultCallback.onReturn(new HashMap<>());
                }
            });
        }
        catch (Exception e) {
            System.out.println("Exception: " + e);
            resultCallback.onReturn(new HashMap<>());
        }
    }

    /**
     * Creates an account from the caller's map; the flattened response is returned unchanged for
     * the caller to check.
     */
    public static void registerUser(HashMap<String, Object> userHashMap, Helpers.HashMapCallback resultCallback) {
        try {
            WebServiceCalls.jsonCallToAPI("https://api.orderplatform.example/auth/user", "POST", new JSONObject(userHashMap), s -> {
                try {
                    JSONObject resp = new JSONObject(s);
                    HashMap<String, Object> resultMap = Helpers.breakJsonObject(resp);
                    resultCallback.onReturn(resultMap);
                }
                catch (JSONException e) {
                    Log.e("registerUser", e.toString());
                    resultCallback.onReturn(new HashMap<>());
                }
            });
        }
        catch (Exception e) {
            System.out.println("Exception: " + e);
            resultCallback.onReturn(new HashMap<>());
        }
    }

    /**
     * Needs a non-empty "userid" in userDetailDict, which login fills; without one it returns an
     * empty map and sends nothing.
     */
    public static void updateUser(HashMap<String, Object> userHashMap, Helpers.HashMapCallback resultCallback) {
        String userID = (String) LoginActivity.userDetailDict.get("userid");
        if (userID != null && !userID.isEmpty()) {
            String url = "https://api.orderplatform.example/auth/user/" + userID;
            try {
                WebServiceCalls.jsonCallToAPI(url, "PUT", new JSONObject(userHashMap), s -> {
                    try {
                        JSONObject resp = new JSONObject(s);
                        HashMap<String, Object> resultMap = Helpers.breakJsonObject(resp);
                        resultCallback.onReturn(resultMap);
                    }
                    catch (JSONException e) {
                        Log.e("updateUser", e.toString());
                        resultCallback.onReturn(new HashMap<>());
                    }
                });
            }
            catch (Exception e) {
                System.out.println("Exception: " + e);
                resultCallback.onReturn(new HashMap<>());
            }
        }
        else {
            resultCallback.onReturn(new HashMap<>());
        }
    }

    /**
     * Deletes the logged-in user's account; reports true only when "_success" is Boolean true, and
     * false without a request when no user id is known.
     */
    public static void deregisterUser(Helpers.BoolCallback resultCallback) {
        String userID = (String) LoginActivity.userDetailDict.get("userid");
        if (userID != null && !userID.isEmpty()) {
            String url = "https://api.orderplatform.example/auth/user/" + userID;
            try {
                WebServiceCalls.jsonCallToAPI(url, "DELETE", new JSONObject(), s -> {
                    try {
                        JSONObject resp = new JSONObject(s);
                        HashMap<String, Object> resultMap = Helpers.breakJsonObject(resp);
                        Boolean success = Boolean.TRUE.equals(resultMap.get("_success"));
                        resultCallback.onReturn(success);
                    } catch (JSONException e) {
                        Log.e("deregisterUser", e.toString());
                        resultCallback.onReturn(false);
                    }
                });
            } catch (Exception e) {
                System.out.println("Exception: " + e);
                resultCallback.onReturn(false);
            }
        }
        else {
            resultCallback.onReturn(false);
        }
    }
}
