// Stand-in for Square's card-entry SDK (a billing service, not rebuilt): the brand, last four digits and expiry of a card.
package sqip;

public class Card {
    /**
     * Brand is plain text here, while the real SDK uses its Card.Brand enum.
     */
    private final String brand;
    private final String lastFourDigits;
    private final int expirationMonth;
    private final int expirationYear;

    public Card(String brand, String lastFourDigits, int expirationMonth, int expirationYear) {
        this.brand = brand;
        this.lastFourDigits = lastFourDigits;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
    }

    public String getBrand() {
        return brand;
    }

    public String getLastFourDigits() {
        return lastFourDigits;
    }

    public int getExpirationMonth() {
        return expirationMonth;
    }

    public int getExpirationYear() {
        return expirationYear;
    }
}
