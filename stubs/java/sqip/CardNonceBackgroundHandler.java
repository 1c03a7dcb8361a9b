// Stand-in for Square's card-entry SDK (a billing service, not rebuilt): the handler that gets an entered card.
package sqip;

/** Called on a background thread with the card that card entry produced. */
public interface CardNonceBackgroundHandler {
    CardEntryActivityCommand handleEnteredCardInBackground(CardDetails cardDetails);
}
