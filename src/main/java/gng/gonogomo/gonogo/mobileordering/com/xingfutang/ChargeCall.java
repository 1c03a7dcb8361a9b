package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import retrofit2.Retrofit;

/**
 * A charge of a card nonce through ChargeService. AppApplication makes the factory and hands it to
 * CardEntryBackgroundHandler; nothing starts a charge.
 */
public class ChargeCall {

    public static class Factory {
        private final ChargeService service;

        public Factory(Retrofit retrofit) {
            // Retrofit.create checks that ChargeService is an interface and throws
            // IllegalArgumentException here if it is not.
            service = retrofit.create(ChargeService.class);
        }
    }
}
