// Stand-in for Square's card-entry SDK (a billing service, not rebuilt): card entry that answers unpaid.
package sqip;

import android.app.Activity;

/**
 * There is no card-entry screen and no card: starting card entry ends with nothing entered. Only a
 * test's own call to setNextCardForTesting gives the next card entry a card, which is handed to the
 * registered handler on a background thread, as the real SDK does. The calling activity is neither
 * paused nor resumed by it.
 */
public final class CardEntry {
    private static CardNonceBackgroundHandler handler;
    private static CardDetails nextCard;

    private CardEntry() {
    }

    public static void setCardNonceBackgroundHandler(CardNonceBackgroundHandler cardNonceBackgroundHandler) {
        handler = cardNonceBackgroundHandler;
    }

    public static void startCardEntryActivity(Activity activity, boolean collectPostalCode, int requestCode) {
        CardDetails card = nextCard;
        nextCard = null;
        if (card != null && handler != null) {
            // The handler's returned command is dropped here, while the real SDK acts on it.
            new Thread(() -> handler.handleEnteredCardInBackground(card)).start();
        }
    }

    /** For tests only: the card that the next card entry hands to the handler. */
    public static void setNextCardForTesting(CardDetails card) {
        nextCard = card;
    }
}
