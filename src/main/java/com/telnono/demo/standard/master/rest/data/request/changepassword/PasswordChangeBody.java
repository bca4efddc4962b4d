package com.telnono.demo.standard.master.rest.data.request.changepassword;

public class PasswordChangeBody {

    String oldPassword;
    String newPassword;
    String newPasswordConfirmation;

    /**
     * Values are stored as given. The server checks the old password and the new one's length.
     */
    public PasswordChangeBody(String oldPassword, String newPassword, String newPasswordConfirmation) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.newPasswordConfirmation = newPasswordConfirmation;
    }
}
