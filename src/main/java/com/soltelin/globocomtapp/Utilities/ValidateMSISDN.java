package com.soltelin.globocomtapp.Utilities;

import com.soltelin.globocomtapp.Model.AppDataSklModel;

/**
 * Checks a typed mobile number against the country's dial code and number length.
 */
public class ValidateMSISDN {

    /**
     * Strips the prefixes the number field accepts ("0" + dial code, dial code + "0", dial code,
     * "0"); the rest must be appData.mobileLength digits. Returns the dial code and those digits,
     * e.g. "971501234567", or "" for an invalid number.
     */
    public String isNumberValid(String number, String countryCodeDial, AppDataSklModel appData) {
        String dial = countryCodeDial.replace("+", "");
        String rest = number;
        if (!dial.isEmpty() && rest.startsWith("0" + dial)) {
            rest = rest.substring(dial.length() + 1);
        } else if (!dial.isEmpty() && rest.startsWith(dial + "0")) {
            rest = rest.substring(dial.length() + 1);
        } else if (!dial.isEmpty() && rest.startsWith(dial)) {
            rest = rest.substring(dial.length());
        } else if (rest.startsWith("0")) {
            rest = rest.substring(1);
        }
        if (appData != null && rest.length() == appData.mobileLength && rest.matches("[0-9]+"))
            return dial + rest;
        return "";
    }
}
