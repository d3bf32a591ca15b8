/*
 * Gson maps each country JSON object here: the nested name object's common field into name.common,
 * and cca2 into code.
 */
package com.seldetix.customer;

import com.google.gson.annotations.SerializedName;

public class CountryApiModel {

    @SerializedName("name")
    public Name name;

    @SerializedName("cca2")
    public String code;

    public static class Name {
        @SerializedName("common")
        public String common;
    }
}
