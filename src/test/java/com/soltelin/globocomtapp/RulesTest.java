/*
 * Plain JUnit checks of two rules that need no Android runtime: how a typed mobile number is
 * normalised and length-checked against a country model, and how Logger turns a failed Retrofit
 * call into a short text.
 */
package com.soltelin.globocomtapp;

import com.soltelin.globocomtapp.Model.AppDataSklModel;
import com.soltelin.globocomtapp.Utilities.Logger;
import com.soltelin.globocomtapp.Utilities.ValidateMSISDN;

import org.json.JSONObject;
import org.junit.Test;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;

public class RulesTest {

    @Test
    public void numberIsValidatedWithEveryDialPrefixTheFieldAccepts() throws Exception {
        AppDataSklModel uae = new AppDataSklModel(new JSONObject().put("mobileLenght", 9), "ae");
        ValidateMSISDN validate = new ValidateMSISDN();
        // Every form of the number normalises to the same 12 digits, that is 971 followed by the
        // nine national digits, whether typed bare, with a leading 0, with the dial code, or with
        // both; the typed text is the assertion message, so a failure names the form that broke.
        for (String typed : new String[]{"501234567", "0501234567", "971501234567", "9710501234567", "0971501234567"})
            assertEquals(typed, "971501234567", validate.isNumberValid(typed, "+971", uae));
        // An empty string means invalid: eight digits is one too few.
        assertEquals("", validate.isNumberValid("50123456", "+971", uae));
        assertEquals("", validate.isNumberValid("5012345678", "+971", uae));
        assertEquals("", validate.isNumberValid("50123x567", "+971", uae));
    }

    @Test
    public void failedRequestIsDescribedShortly() {
        // An HTTP error is shown by its status code alone.
        HttpException notFound = new HttpException(Response.error(404, ResponseBody.create(MediaType.get("text/plain"), "")));
        assertEquals("HTTP 404", Logger.findRetrofitError(notFound));
        // Any other exception is shown as its simple class name and message.
        assertEquals("IOException: refused", Logger.findRetrofitError(new IOException("refused")));
    }
}
