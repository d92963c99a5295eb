// Stand-in for the maker's library (not served): billing. Nothing is ever bought here: it answers
// UNPAID, and only a test's own call to setPaid changes that.
package com.ravencorp.ravenesslibrary.divers;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.text.NumberFormat;
import java.util.Locale;

public class MyInApp {

    public interface OnEvent {
        void hasAdsRemoved();

        void reactiveAds();

        void skuInAvaliable();
    }

    // The price the store would give for the remove-ads product.
    private static final double PRICE = 2.99;
    private static final Locale LOCALE_PRICE = Locale.GERMANY;

    private final OnEvent onEvent;
    private boolean paid = false;

    public MyInApp(Activity activity, OnEvent onEvent) {
        this.onEvent = onEvent;
    }

    public boolean isPaid() {
        return paid;
    }

    /**
     * For tests only: what the store would report after a purchase (true) or a refund (false).
     */
    public void setPaid(boolean paid) {
        this.paid = paid;
        if (paid) onEvent.hasAdsRemoved();
        else onEvent.reactiveAds();
    }

    public boolean isSub() {
        return false;
    }

    /**
     * The price text; the suffix (e.g. " / month") is added only when asked and the product is a
     * subscription.
     */
    public String getFormattedPrice(String suffix, boolean withSuffix) {
        return format(PRICE) + (withSuffix && isSub() ? suffix : "");
    }

    /**
     * The price read from the text, multiplied by x, rounded up to the next .99 when asked:
     * ("2,99 €", true, 4.0) gives "11,99 €". A text without a number comes back unchanged.
     */
    public String priceX(String price, boolean arrondi, double x) {
        try {
            Number n = NumberFormat.getCurrencyInstance(LOCALE_PRICE).parse(price);
            double value = n.doubleValue() * x;
            if (arrondi) value = Math.ceil(value) - 0.01;
            return format(value);
        } catch (Exception e) {
            return price;
        }
    }

    /**
     * The store answers with the product, so whoever waits for it is told on the main thread.
     */
    public void checkAvaliableSku(ParamGestionApp paramGestionApp) {
        new Handler(Looper.getMainLooper()).post(onEvent::skuInAvaliable);
    }

    /**
     * The purchase flow cannot run here: nothing is bought and ads stay.
     */
    public void askRemoveOrSubAds(ParamGestionApp paramGestionApp) {
        Log.i("MyInApp", "askRemoveOrSubAds: billing not available, stays unpaid");
    }

    private static String format(double value) {
        return NumberFormat.getCurrencyInstance(LOCALE_PRICE).format(value);
    }
}
