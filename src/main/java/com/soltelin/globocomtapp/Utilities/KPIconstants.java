/*
 * Holds the names of the tracked events as string constants, so every caller spells each event the
 * same way.
 */
package com.soltelin.globocomtapp.Utilities;

/**
 * Names of the tracked events (KPIs); each holds its own name.
 */
public class KPIconstants {

    /**
     * Every value uses only uppercase letters and underscores, so it can follow "?kpi=" in
     * SDKconfig's tracking URL, which is joined without URL encoding.
     */
    public static final String KPI_APP_EXIT = "KPI_APP_EXIT";
    public static final String KPI_APP_FIRST_OPEN = "KPI_APP_FIRST_OPEN";
    public static final String KPI_GAME_API_URL_FAIL = "KPI_GAME_API_URL_FAIL";
    public static final String KPI_GAME_API_URL_SUCCESS = "KPI_GAME_API_URL_SUCCESS";
    public static final String KPI_MOBILE_NUMBER_INVALID = "KPI_MOBILE_NUMBER_INVALID";
    public static final String KPI_MOBILE_NUMBER_VALID = "KPI_MOBILE_NUMBER_VALID";
    public static final String KPI_PIN_SENT_FAIL_OPR_ = "KPI_PIN_SENT_FAIL_OPR_";
    public static final String KPI_PIN_SENT_MANUAL_FAIL_OPR_ = "KPI_PIN_SENT_MANUAL_FAIL_OPR_";
    public static final String KPI_PIN_SENT_MANUAL_SUCCESS_OPR_ = "KPI_PIN_SENT_MANUAL_SUCCESS_OPR_";
    public static final String KPI_PIN_SENT_OPR_ = "KPI_PIN_SENT_OPR_";
    public static final String KPI_PRODUCT_PAGE = "KPI_PRODUCT_PAGE";
}
