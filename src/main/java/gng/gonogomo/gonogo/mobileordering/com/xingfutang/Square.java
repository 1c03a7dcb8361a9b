/*
 * Loads, saves and removes a signed-in user's Square cards through the ordering API, and keeps the
 * shared Helpers.paymentArray in step with the server. Each card object that comes back is turned
 * into a CreditCard by addSquareCardToPayments and put at the front of that list. The
 * single-location fetchSquareCards makes one GET. The no-argument overload either delegates to it
 * for the current location, or sends one request per Square location and makes a background task
 * wait on mLock until every answer is counted. vaultSquareCard posts a new token and adds the
 * returned card the same way. removeSquarePaymentMethod removes a list entry by index once the
 * server confirms the card is disabled.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Square {
    /**
     * Monitor shared by the background task in the multi-location fetchSquareCards, which waits on
     * it, and the per-location callbacks, which notify it. It is public and static, so any other
     * code that synchronizes on it competes with that wait.
     */
    public static final Object mLock = new Object();

    /**
     * Fetches the saved cards for one location. ntwkid goes into the locationId query, and
     * location is the display name stamped on each card. The callback gets true once every array
     * element has been handed to addSquareCardToPayments. It gets false with no request when no
     * userid is set, or on a JSON parse failure, in which case any cards added before the failure
     * stay in paymentArray.
     */
    public static void fetchSquareCards(String ntwkid, String location, Helpers.BoolCallback fetchSquareCardsCallback) {
        if (LoginActivity.userDetailDict.get("userid") != null) {
            String url = "https://api.mobileorder.example/square/" + LoginActivity.userDetailDict.get("userid") + "/cards?locationId=" + ntwkid;
            HashMap<String, String> customHeaders = new HashMap<>();
            customHeaders.put("Authorization", "Bearer " + Helpers.jwt.getToken());
            // When partnerID is 2, a sandbox header is also sent. removeSquarePaymentMethod does
            // the same, but vaultSquareCard does not.
            if (Constants.partnerID == 2) {
                customHeaders.put("sandbox", "true");
            }
            WebServiceCalls.jsonArrayCallToAPIWithHeaders(url, "GET", new JSONArray(), customHeaders, new WebServiceCalls.VolleyCallback() {
                @Override
                public void onReturn(String json) {
                    try {
                        JSONArray jsonArray = new JSONArray(json);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                            addSquareCardToPayments(jsonObj, ntwkid, location);
                        }
                        // An empty array still reports true, with no cards added.
                        fetchSquareCardsCallback.onReturn(true);
                    } catch (JSONException e) {
                        Log.e("fetchSquareCards", e.toString());
                        fetchSquareCardsCallback.onReturn(false);
                    }
                }
            });
        } else {
            fetchSquareCardsCallback.onReturn(false);
        }
    }

    /**
     * Fetches cards when no location is given. If the current location has a non-empty ntwkid and
     * name, only that location is fetched. Otherwise every business location whose api_src is
     * "square" and whose ntwkid and name are non-null is fetched. With no such location the
     * callback gets true at once. In the fan-out path it gets true after the wait, whatever each
     * per-location result was.
     */
    public static void fetchSquareCards(Helpers.BoolCallback fetchSquareCardsCallback) {
        if (OrderTypeActivity.currLocation != null && !OrderTypeActivity.currLocation.getNtwkid().equals("") && !OrderTypeActivity.currLocation.getName().equals("")) {
            fetchSquareCards(OrderTypeActivity.currLocation.getNtwkid(), OrderTypeActivity.currLocation.getName(), fetchSquareCardsCallback);
        } else {
            List<Business_Details_Model> squareLocations = new ArrayList<>();
            for (int i = 0; i < HomeMaps_Activity.globalBiz.getLocations().size(); i++) {
                Business_Details_Model locationObj = (Business_Details_Model) HomeMaps_Activity.globalBiz.getLocations().get(i);
                String api_src = locationObj.getApi_src();
                if (api_src != null && api_src.equals("square") && locationObj.getNtwkid() != null && locationObj.getName() != null) {
                    squareLocations.add(locationObj);
                }
            }
            if (squareLocations.size() == 0) {
                fetchSquareCardsCallback.onReturn(true);
            } else {
                // A one-element array so the lambdas can change it; it counts answers, not
                // requests. Example with three locations: the answers see counts 0, 1 and 2. The
                // third sees 2 == size - 1, notifies, and then raises the count to 3.
                int currItem[] = {0};
                Runnable fetchRunnable = () -> {
                    for (int i = 0; i < squareLocations.size(); i++) {
                        Business_Details_Model squareLocation = (Business_Details_Model) squareLocations.get(i);
                        String ntwkid = squareLocation.getNtwkid();
                        String name = squareLocation.getName();
                        // Locations missing their ntwkid or name were left out above, so each
                        // one here sends a request and bumps the counter.
                        if (ntwkid != null && name != null) {
                            fetchSquareCards(ntwkid, name, success -> {
                                // Wake the waiting task once the last location has answered
                                if (currItem[0] == squareLocations.size() - 1) {
                                    synchronized (mLock) {
                                        mLock.notify();
                                    }
                                }
                                currItem[0] = currItem[0] + 1;
                            });
                        }
                    }
                };
                // run() fires the requests. The lock is held until wait() releases it, so the
                // notify from a later answer cannot land before the wait; answers that came within
                // run() have already been counted, and then there is nothing to wait for.
                AsyncTask.execute(() -> {
                    synchronized (mLock) {
                        try {
                            fetchRunnable.run();
                            // Example with two locations and one answer counted so far: 1 < 2, so
                            // the task waits for the last answer's notify.
                            if (currItem[0] < squareLocations.size()) {
                                mLock.wait();
                            }
                            // Runs on the AsyncTask background thread, not on the thread that
                            // called fetchSquareCards.
                            fetchSquareCardsCallback.onReturn(true);
                        } catch (InterruptedException e) {
                            Log.e("fetchSquareCards", e.toString());
                        }
                    }
                });
            }
        }
    }

    /**
     * Saves a new card by posting sourceToken with the current location's ntwkid. The returned
     * card object is then added to paymentArray under that location's ntwkid and name.
     * OrderTypeActivity.currLocation must be non-null both when this is called and when the answer
     * arrives. The callback gets false when userid is missing, or when building the body or
     * parsing the response throws JSONException.
     */
    public static void vaultSquareCard(String sourceToken, Helpers.BoolCallback vaultCallback) {
        if (LoginActivity.userDetailDict.get("userid") != null) {
            String url = "https://api.mobileorder.example/square/" + LoginActivity.userDetailDict.get("userid") + "/cards";
            HashMap<String, String> customHeaders = new HashMap<>();
            customHeaders.put("Authorization", "Bearer " + Helpers.jwt.getToken());
            JSONObject params = new JSONObject();
            try {
                params.put("locationId", OrderTypeActivity.currLocation.getNtwkid());
                params.put("sourceToken", sourceToken);
                WebServiceCalls.jsonCallToAPIWithHeaders(url, "POST", params, customHeaders, new WebServiceCalls.VolleyCallback() {
                    @Override
                    public void onReturn(String json) {
                        try {
                            JSONObject jsonObj = new JSONObject(json);
                            addSquareCardToPayments(jsonObj, OrderTypeActivity.currLocation.getNtwkid(), OrderTypeActivity.currLocation.getName());
                            vaultCallback.onReturn(true);
                        } catch (JSONException e) {
                            System.out.println("WHAT HAPPENED?!");
                            vaultCallback.onReturn(false);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                vaultCallback.onReturn(false);
            }
        } else {
            vaultCallback.onReturn(false);
        }
    }

    /**
     * Disables a saved card with a PUT of cardId and locationId. The entry at index is removed
     * from paymentArray only when the reply text is exactly "Card <cardId> is disabled
     * successfully", for example "Card abc is disabled successfully" for cardId "abc". index must
     * still point at that card when the answer comes back. Any other reply, or an exception such
     * as an out-of-range index, gives false.
     */
    public static void removeSquarePaymentMethod(String locationId, String cardId, int index, Helpers.BoolCallback removeCallback) {
        if (LoginActivity.userDetailDict.get("userid") != null) {
            String url = "https://api.mobileorder.example/square/" + LoginActivity.userDetailDict.get("userid") + "/cards";
            HashMap<String, String> customHeaders = new HashMap<>();
            customHeaders.put("Authorization", "Bearer " + Helpers.jwt.getToken());
            if (Constants.partnerID == 2) {
                customHeaders.put("sandbox", "true");
            }
            HashMap<String, String> body = new HashMap<>();
            body.put("cardId", cardId);
            body.put("locationId", locationId);
            WebServiceCalls.putApiCall(url, body, customHeaders, response -> {
                try {
                    if (response.equals("Card " + cardId + " is disabled successfully")) {
                        Helpers.paymentArray.remove(index);
                        removeCallback.onReturn(true);
                    } else {
                        removeCallback.onReturn(false);
                    }
                } catch (Exception e) {
                    removeCallback.onReturn(false);
                }
            });
        } else {
            removeCallback.onReturn(false);
        }
    }

    /**
     * Builds a CreditCard from one card object and inserts it at index 0 of paymentArray, so the
     * most recently added card comes first. The card's id serves as token, raw code and source
     * token. A missing key throws JSONException, which is logged, and the card is dropped without
     * any signal to the caller.
     */
    public static void addSquareCardToPayments(JSONObject jsonObj, String ntwkid, String location) {
        CustomObjects.CreditCard card = new CustomObjects.CreditCard();
        try {
            // Capitalizes only the first letter of the brand: "VISA" becomes "Visa" and
            // "mastercard" becomes "Mastercard".
            String cardType = jsonObj.get("brand").toString().substring(0, 1).toUpperCase() + jsonObj.get("brand").toString().substring(1).toLowerCase();
            card.setCardType(cardType);
            card.setCleanCardType(cardType);
            card.setLast4(jsonObj.get("lastFour").toString());
            card.setCleanLast4(jsonObj.get("lastFour").toString());
            card.setToken(jsonObj.get("id").toString());
            card.setRawCode(jsonObj.get("id").toString());
            card.setSourceToken(jsonObj.get("id").toString());
            card.setNtwkid(ntwkid);
            card.setLocation(location);
            // Expects the month and year separated by a space. A one-digit month gets a leading
            // zero, and a four-digit year keeps only its last two digits, so month "3" with a year
            // ending in 31 gives "03/31". Without a space, the expiry is left unset.
            String[] exDate = jsonObj.get("expiration").toString().split(" ");
            if (exDate.length > 1) {
                String month = exDate[0];
                String year = exDate[1];
                if (month.length() == 1) {
                    month = "0" + month;
                }
                if (year.length() == 4) {
                    year = year.substring(2);
                }
                card.setExDate(month + "/" + year);
                card.setCleanExDate(month + "/" + year);
            }
            card.setFullName("Vaulted Card");
            card.setCleanFullName("Vaulted Card");
            card.setSquareVaulted(true);
            // Cards with an empty id or last four are not added.
            if (!card.getToken().isEmpty() && !card.getLast4().isEmpty()) {
                Helpers.paymentArray.add(0, card);
                // If the checkout selection has no last four yet, the card just added at the front
                // becomes the selection. Checkout_Activity.selectedCard itself must be non-null.
                if ((Checkout_Activity.selectedCard.getLast4() == null || Checkout_Activity.selectedCard.getLast4().isEmpty()) && !Helpers.paymentArray.isEmpty()) {
                    Checkout_Activity.selectedCard = Helpers.paymentArray.get(0);
                }
            }
        } catch (JSONException e) {
            Log.e("addSquareCardToPayments", e.toString());
        }
    }
}
