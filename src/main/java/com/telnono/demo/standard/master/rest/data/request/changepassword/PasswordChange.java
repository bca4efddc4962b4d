package com.telnono.demo.standard.master.rest.data.request.changepassword;

/**
 * Password change request body. The passwords are sent under the name passwordChange.
 */
public class PasswordChange {

    public PasswordChangeBody passwordChange;

    public PasswordChange(PasswordChangeBody passwordChangeBody) {
        this.passwordChange = passwordChangeBody;
    }
}
