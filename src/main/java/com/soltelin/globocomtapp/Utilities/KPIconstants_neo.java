package com.soltelin.globocomtapp.Utilities;

/**
 * The same event names as KPIconstants, under the name that the newer screens use.
 */
public class KPIconstants_neo extends KPIconstants {
}
