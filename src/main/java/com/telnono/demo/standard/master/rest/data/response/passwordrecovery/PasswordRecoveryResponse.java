package com.telnono.demo.standard.master.rest.data.response.passwordrecovery;

/**
 * Reply to password recovery and to password change. Only success or failure matters.
 */
public class PasswordRecoveryResponse {

}
