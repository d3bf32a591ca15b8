/*
 * Fetches every country through Retrofit and turns each entry that has a name and a code into a
 * CountryModel with a flag image URL. The list is handed to the caller's callback, which Retrofit
 * runs on the Android main thread, so the caller can update views directly.
 */
package com.seldetix.customer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CountryFlagLoader {

    public interface CallbackResult {
        void onLoaded(List<CountryModel> countryList);
    }

    public void loadCountries(CallbackResult callback) {

        ExternalApiService service =
                ExternalApiClient.getClient().create(ExternalApiService.class);

        Call<List<CountryApiModel>> call = service.getAllCountries();

        call.enqueue(new Callback<List<CountryApiModel>>() {
            @Override
            public void onResponse(Call<List<CountryApiModel>> call,
                                   Response<List<CountryApiModel>> response) {

                // The callback runs only for a successful response with a body. Error responses
                // and network failures never call it, and a failure only prints its stack trace.
                if (response.isSuccessful() && response.body() != null) {

                    List<CountryModel> list = new ArrayList<>();

                    for (CountryApiModel c : response.body()) {

                        // Entries with no name object or no code are skipped, so the list can be
                        // shorter than the response.
                        if (c != null && c.name != null && c.code != null) {

                            String countryName = c.name.common;
                            String countryCode = c.code.toLowerCase(Locale.ROOT); // BD → bd, also under a Turkish locale
                            // The lower-cased code names the image file, so "US" gives a path
                            // ending in "us.png".
                            String flagUrl = "https://flagcdn.com/w40/" + countryCode + ".png";


                            list.add(new CountryModel(countryName, countryCode, flagUrl));

                        }
                    }

                    callback.onLoaded(list);
                }
            }

            @Override
            public void onFailure(Call<List<CountryApiModel>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
