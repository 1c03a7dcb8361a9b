package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The interface your backend should implement in order to charge a customer's card for
 * payment.
 */
public interface ChargeService {

  /**
   * The body carries only the card nonce; a 2xx response with no body means the charge went
   * through.
   */
  @POST("/charge")
  Call<Void> charge(@Body ChargeRequest chargeRequest);

  /**
   * The request body that contains the details needed to charge the customer.
   */
  class ChargeRequest {

    final String nonce;

    ChargeRequest(String nonce) {
      this.nonce = nonce;
    }
  }

  /**
   * If charging the user's card fails, your server should return a message indicating
   * the reason the card wasn't charged.
   */
  class ChargeErrorResponse {

    /**
     * If the card was not charged successfully, this field holds a
     * message for the user.
     */
    String errorMessage;
  }
}
