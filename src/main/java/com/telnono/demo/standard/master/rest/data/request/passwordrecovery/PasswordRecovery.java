package com.telnono.demo.standard.master.rest.data.request.passwordrecovery;

/**
 * Password recovery request body. E-mail and plate are sent under the name passwordRecovery.
 */
public class PasswordRecovery {

    public PasswordRecoveryBody passwordRecovery;

    public PasswordRecovery(PasswordRecoveryBody passwordRecoveryBody) {
        this.passwordRecovery = passwordRecoveryBody;
    }
}
