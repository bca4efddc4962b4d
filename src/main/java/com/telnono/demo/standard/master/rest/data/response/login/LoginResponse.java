package com.telnono.demo.standard.master.rest.data.response.login;

public class LoginResponse {

    public User user;

    /**
     * Session token. RestManager sends it as "Authorization: Bearer <token>" once it is stored.
     */
    public String token;

}
