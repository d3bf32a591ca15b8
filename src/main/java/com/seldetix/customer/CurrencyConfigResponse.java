package com.seldetix.customer;

/**
 * currency_config.php's reply. Nothing reads it, so it holds no fields.
 */
public class CurrencyConfigResponse {
}
