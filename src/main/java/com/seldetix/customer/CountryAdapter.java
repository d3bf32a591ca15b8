/*
 * Fills the currency converter's country spinners: getView and getDropDownView both hand off to
 * bindRow, which reuses a recycled row or inflates item_country_spinner, writes the country name
 * and starts a Glide load of the flag URL into the row's image.
 */
package com.seldetix.customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Spinner adapter for the currency converter: each row shows the country's flag and name.
 */
public class CountryAdapter extends ArrayAdapter<CountryModel> {

    public CountryAdapter(Context context, List<CountryModel> list) {
        // The list goes to ArrayAdapter, whose getItem serves bindRow; the layout matches the one
        // bindRow inflates.
        super(context, R.layout.item_country_spinner, list);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return bindRow(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return bindRow(position, convertView, parent);
    }

    // The closed spinner and its drop-down list use the same row.
    private View bindRow(int position, View view, ViewGroup parent) {
        // A recycled row is reused as is; the name and the image are set again below on every
        // bind, so no earlier country stays visible.
        if (view == null) {
            view = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_country_spinner, parent, false);
        }
        CountryModel country = getItem(position);
        ImageView ivFlag = view.findViewById(R.id.ivFlag);
        TextView tvName = view.findViewById(R.id.tvName);

        tvName.setText(country.name);
        // Glide loads asynchronously and ties the request to the ImageView, so a reused row's
        // earlier flag request is replaced.
        Glide.with(getContext()).load(country.flagUrl).into(ivFlag);
        return view;
    }
}
