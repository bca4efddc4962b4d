/*
 * Checks that Preferences both hides and restores the session: the test builds a login reply and a
 * two-voucher list, turns them into JSON with Gson, and stores them through the Preferences
 * setters with a user name and a password. It then reads the raw preferences file to show that no
 * plain value appears, and reads back through the getters to show that every field returns
 * unchanged. The raw check and the read-back use the same application-wide preferences file, so
 * every setter must run before either check.
 */
package com.telnono.demo.standard.master.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.telnono.demo.standard.master.rest.data.response.login.LoginResponse;
import com.telnono.demo.standard.master.rest.data.response.login.User;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * The session kept by Preferences: the login reply, the vouchers and the credentials are stored
 * encrypted and come back as they were given.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    /**
     * Opens the preferences file directly, bypassing Preferences, and fails if the key is missing
     * or if its stored string still contains the given plain fragment; it only shows that the
     * fragment is not visible, not how the value was encrypted.
     */
    private static void assertStoredEncrypted(String key, String plain) {
        SharedPreferences raw = RuntimeEnvironment.getApplication()
                .getSharedPreferences("la_vaudoise_octo_prefs", Context.MODE_PRIVATE);
        String stored = raw.getString(key, null);
        assertNotNull(key, stored);
        assertFalse(key + " is stored in clear", stored.contains(plain));
    }

    @Test
    public void keepsLoginVouchersAndCredentialsEncrypted() {
        LoginResponse login = new LoginResponse();
        login.user = new User();
        login.user.userName = "mario.rossi";
        login.user.userFirstName = "Mario";
        login.user.userLastName = "Rossi";
        login.token = "token-1";
        Vouchers vouchers = new Vouchers();
        vouchers.vouchers = new Voucher[]{new Voucher(), new Voucher()};
        vouchers.vouchers[0].voucherId = "V1001";
        vouchers.vouchers[1].voucherId = "V1002";
        vouchers.vouchers[1].vehiclePlate = "EF456GH";
        // Preferences takes the replies as JSON text, so the objects are serialized before they
        // are stored.
        String loginJson = new Gson().toJson(login);
        String vouchersJson = new Gson().toJson(vouchers);

        Preferences.setLoginResponse(loginJson);
        Preferences.setVouchersResponse(vouchersJson);
        Preferences.setUserName("mario.rossi");
        Preferences.setPassword("Password1");

        // Each fragment is a value known to sit inside the stored text: the first name inside the
        // login JSON and the first voucher id inside the vouchers JSON.
        assertStoredEncrypted("key_login_response", "Mario");
        assertStoredEncrypted("key_vouchers", "V1001");
        assertStoredEncrypted("key_user_name", "mario.rossi");
        assertStoredEncrypted("key_credentials", "Password1");

        // getLoginResponse gives back only the User part of the reply, not the whole
        // LoginResponse, so the token is not checked here.
        User user = Preferences.getLoginResponse();
        assertEquals("mario.rossi", user.userName);
        assertEquals("Mario", user.userFirstName);
        assertEquals("Rossi", user.userLastName);
        Vouchers read = Preferences.getVouchersResponse();
        assertEquals(2, read.vouchers.length);
        assertEquals("V1002", read.vouchers[1].voucherId);
        assertEquals("EF456GH", read.vouchers[1].vehiclePlate);
        assertEquals("mario.rossi", Preferences.getUserName());
        assertEquals("Password1", Preferences.getPassword());
    }
}
