package com.telnono.demo.standard.master.rest.data.request.login;

/**
 * Login request body. The credentials are sent under the name login.
 */
public class Login {

    public LoginBody login;

    public Login(LoginBody loginBody){
        this.login = loginBody;
    }

}
