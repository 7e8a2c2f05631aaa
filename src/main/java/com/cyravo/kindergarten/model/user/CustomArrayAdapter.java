package com.cyravo.kindergarten.model.user;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner adapter over fixed strings; each item view is a TextView.
 */
public class CustomArrayAdapter extends ArrayAdapter<String> {

    public CustomArrayAdapter(Context context, String[] items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
