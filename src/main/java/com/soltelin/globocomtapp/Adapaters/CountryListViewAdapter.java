package com.soltelin.globocomtapp.Adapaters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.soltelin.globocomtapp.Model.CountryCodeModel;

import java.util.ArrayList;

/**
 * The rows of the country dialog, one text row per country.
 */
public class CountryListViewAdapter extends ArrayAdapter<CountryCodeModel> {

    public CountryListViewAdapter(Context context, ArrayList<CountryCodeModel> countries) {
        super(context, android.R.layout.simple_list_item_1, countries);
    }
}
