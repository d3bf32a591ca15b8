/*
 * Builds a dialog that converts an amount between two currencies picked from spinners. show()
 * inflates the views and starts the country list loading, whose callback fills both spinners. The
 * convert button checks the inputs, then fetches the latest rates for the source code and
 * multiplies by the rate for the target code. The network callbacks run on OkHttp's background
 * thread and post every text update back through the context, which therefore has to be an
 * Activity.
 */
package com.seldetix.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class OnlineCurrencyConverterDialog {

    private Context context;
    private Dialog dialog;

    private EditText edtAmount;
    private Spinner spinnerFrom, spinnerTo;
    private TextView txtResult;

    /**
     * Replaced by the loader's list when it arrives, and stays empty until then.
     */
    private List<CountryModel> countryList = new ArrayList<>();

    public OnlineCurrencyConverterDialog(Context context) {
        this.context = context;
    }

    public void show() {

        // Each call builds a new dialog and rebinds the view fields, so the fields always point at
        // the dialog shown last.
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_currency_converter);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        edtAmount = dialog.findViewById(R.id.edtAmount);
        spinnerFrom = dialog.findViewById(R.id.spinnerFrom);
        spinnerTo = dialog.findViewById(R.id.spinnerTo);
        txtResult = dialog.findViewById(R.id.txtResult);

        loadCountries();

        Button btnConvert = dialog.findViewById(R.id.btnConvert);
        btnConvert.setOnClickListener(v -> convert());

        dialog.show();
    }

    private void loadCountries() {

        CountryFlagLoader loader = new CountryFlagLoader();

        loader.loadCountries(list -> {

            countryList = list;

            CountryAdapter adapter = new CountryAdapter(context, countryList);

            // Both spinners share one adapter instance over the same country list.
            spinnerFrom.setAdapter(adapter);
            spinnerTo.setAdapter(adapter);
        });
    }

    private void convert() {

        String amountStr = edtAmount.getText().toString();

        if (amountStr.isEmpty()) {
            txtResult.setText("Enter amount");
            return;
        }

        // The selections are null until the country list has loaded, so this check guards the
        // casts below.
        if (spinnerFrom.getSelectedItem() == null ||
                spinnerTo.getSelectedItem() == null) {

            txtResult.setText("Select currency");
            return;
        }

        CountryModel fromModel = (CountryModel) spinnerFrom.getSelectedItem();
        CountryModel toModel = (CountryModel) spinnerTo.getSelectedItem();

        // Codes are upper-cased because the rates lookup below uses the upper-case target code as
        // the JSON key.
        String fromCode = fromModel.code.toUpperCase();
        String toCode = toModel.code.toUpperCase();

        callApi(fromCode, toCode, amountStr);
    }

    private void callApi(String from, String to, String amount) {

        OkHttpClient client = new OkHttpClient();

        // The base URL can be overridden by a system property, and the source currency is appended
        // as the last path segment.
        String url = System.getProperty("seldetix.rates.url", "https://open.er-api.com/")
                + "v6/latest/" + from;

        Request request = new Request.Builder().url(url).build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                ((Activity) context).runOnUiThread(() ->
                        txtResult.setText("API Failed"));
            }

            @Override
            public void onResponse(Call call, Response response) {

                try {

                    // A body that is not JSON, a missing "rates" object or a missing target code
                    // all throw here or just below, and the catch reports them as a parse error.
                    String json = response.body().string();

                    JSONObject obj = new JSONObject(json);

                    JSONObject rates = obj.getJSONObject("rates");

                    double rate = rates.getDouble(to);

                    // The amount is parsed only after the network reply, so text that is not a
                    // number also ends up as "Parse Error". For example, "10" with a rate of 0.9
                    // shows "Result: 9.0".
                    double result = Double.parseDouble(amount) * rate;

                    ((Activity) context).runOnUiThread(() ->
                            txtResult.setText("Result: " + result));

                } catch (Exception e) {

                    ((Activity) context).runOnUiThread(() ->
                            txtResult.setText("Parse Error"));
                }
            }
        });
    }
}
