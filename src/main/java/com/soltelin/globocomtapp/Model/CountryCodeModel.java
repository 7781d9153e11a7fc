package com.soltelin.globocomtapp.Model;

/**
 * A country of the country picker.
 */
public class CountryCodeModel {
}
