/*
 * Carries an email address and a plate, both set by the constructor in package-private fields.
 */
package com.telnono.demo.standard.master.rest.data.request.passwordrecovery;

public class PasswordRecoveryBody {

    String email;
    String plate;

    public PasswordRecoveryBody(String email, String plate) {
        this.email = email;
        this.plate = plate;
    }
}
