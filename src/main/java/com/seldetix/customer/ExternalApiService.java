/*
 * Retrofit service with one GET of the v3.1/all path, relative to the client's base URL, parsed
 * into a list of CountryApiModel.
 */
package com.seldetix.customer;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ExternalApiService {
  @GET("v3.1/all") Call<List<CountryApiModel>> getAllCountries();
}
