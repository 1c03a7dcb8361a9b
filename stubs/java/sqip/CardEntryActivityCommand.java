// Stand-in for Square's card-entry SDK (a billing service, not rebuilt): what the handler tells card entry to do next.
package sqip;

/** The answer of a CardNonceBackgroundHandler: show an error, or finish card entry. */
public abstract class CardEntryActivityCommand {

    public static class ShowError extends CardEntryActivityCommand {
        private final String message;

        public ShowError(String message) {
            this.message = message;
        }
    }

    public static class Finish extends CardEntryActivityCommand {
    }
}
