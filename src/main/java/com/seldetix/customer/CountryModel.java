package com.seldetix.customer;

import java.util.Currency;
import java.util.Locale;

/**
 * One country of the currency spinners. It is built from the country's two-letter code, but code
 * holds that country's ISO 4217 currency, which the converter puts into the rates URL; the given
 * code stays when the country has no currency.
 */
public class CountryModel {

    public String name;
    public String code;
    public String flagUrl;

    public CountryModel(String name, String countryCode, String flagUrl) {
        this.name = name;
        this.code = currencyOf(countryCode);
        this.flagUrl = flagUrl;
    }

    private static String currencyOf(String countryCode) {
        try {
            Currency currency = Currency.getInstance(new Locale("", countryCode));
            if (currency != null) return currency.getCurrencyCode();
        } catch (RuntimeException ignored) {
            // Unknown country code.
        }
        return countryCode;
    }
}
