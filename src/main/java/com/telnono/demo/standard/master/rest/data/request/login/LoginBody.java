/*
 * Bundles four login values; the constructor stores the user as loginId and the push token as
 * deviceToken, in package-private fields.
 */
package com.telnono.demo.standard.master.rest.data.request.login;

public class LoginBody {

    String loginId;
    String password;
    String deviceToken;
    String devicePlatform;

    public LoginBody(String user, String passw, String pushFcmToken, String plat){
        loginId = user;
        password = passw;
        deviceToken = pushFcmToken;
        devicePlatform = plat;
    }



}
