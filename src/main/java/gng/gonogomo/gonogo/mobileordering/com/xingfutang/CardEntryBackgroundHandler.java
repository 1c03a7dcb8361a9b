package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.content.res.Resources;

import org.json.JSONException;
import org.json.JSONObject;

import sqip.CardDetails;
import sqip.CardEntryActivityCommand;
import sqip.CardNonceBackgroundHandler;

/**
 * Runs on a background thread after card entry and stores the card in a shared static JSON object
 * for checkout to read.
 */
public class CardEntryBackgroundHandler implements CardNonceBackgroundHandler {
  private final ChargeCall.Factory chargeCallFactory;

  public static JSONObject savedCard = new JSONObject();

  private final Resources resources;

  public CardEntryBackgroundHandler(ChargeCall.Factory chargeCallFactory, Resources resources) {
    this.chargeCallFactory = chargeCallFactory;
    this.resources = resources;
  }

  /**
   * Receives a CardDetails after the user has entered a card into the
   * Activity.
   *
   * The card's brand, last four digits, expiration and nonce are stored
   * in savedCard; an error is shown when there is no nonce.
   */
  @Override public CardEntryActivityCommand handleEnteredCardInBackground(CardDetails cardDetails) {
    // Set before the nonce check, so it is true even when an error is returned.
    Checkout_Activity.waitingOnSquare = true;

    // abort if no cardNonce
    if (cardDetails.getNonce().equals("")) {
      return new CardEntryActivityCommand.ShowError(resources.getString(R.string.network_failure));
    }
    else {
      try {
        // Each call overwrites the same keys, so savedCard holds only the most recently entered
        // card.
        savedCard.put("brand", cardDetails.getCard().getBrand().toString());
        savedCard.put("lastFour", cardDetails.getCard().getLastFourDigits());
        // Month and year are joined with a space, e.g. month 8 and year 2027 give "8 2027".
        savedCard.put("expiration", cardDetails.getCard().getExpirationMonth() + " " + cardDetails.getCard().getExpirationYear());
        savedCard.put("id", cardDetails.getNonce());
      } catch (JSONException e) {
        return new CardEntryActivityCommand.ShowError(
                resources.getString(R.string.network_failure));
      }

      return new CardEntryActivityCommand.Finish();
    }
  }
}
