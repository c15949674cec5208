// Stand-in for the country code picker com.rilixtech.CountryCodePicker: a Spinner of the
// countries (java.util.Locale), each with its calling code from libphonenumber. The device
// locale's country is selected at first.
package com.rilixtech;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class CountryCodePicker extends Spinner {

    private final List<Integer> callingCodes = new ArrayList<>();

    public CountryCodePicker(Context context) {
        super(context);
        init(context);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        // Sorted by shown name; regions with no calling code are left out.
        TreeMap<String, String> regionsByName = new TreeMap<>();
        for (String region : Locale.getISOCountries()) {
            if (phoneNumberUtil.getSupportedRegions().contains(region)) {
                regionsByName.put(new Locale("", region).getDisplayCountry(), region);
            }
        }
        List<String> names = new ArrayList<>();
        int selection = 0;
        for (String name : regionsByName.keySet()) {
            String region = regionsByName.get(name);
            int callingCode = phoneNumberUtil.getCountryCodeForRegion(region);
            if (region.equals(Locale.getDefault().getCountry())) {
                selection = names.size();
            }
            names.add(name + " (+" + callingCode + ")");
            callingCodes.add(callingCode);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        setSelection(selection);
    }

    public String getSelectedCountryCodeWithPlus() {
        return "+" + callingCodes.get(getSelectedItemPosition());
    }
}
