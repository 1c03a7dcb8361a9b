/*
 * An immutable outcome of a charge attempt, built only through its three factories. Each factory
 * sets one kind of result: success true, networkError true, or a message with both flags false.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

/** Indicates the result of a charge attempt. */
public final class ChargeResult {

  public static ChargeResult success() {
    return new ChargeResult(true, false, null);
  }

  public static ChargeResult error(String errorMessage) {
    return new ChargeResult(false, false, errorMessage);
  }

  public static ChargeResult networkError() {
    return new ChargeResult(false, true, null);
  }

  public final boolean success;
  public final boolean networkError;
  public final String errorMessage;

  private ChargeResult(boolean success, boolean networkError, String errorMessage) {
    this.success = success;
    this.networkError = networkError;
    this.errorMessage = errorMessage;
  }
}
