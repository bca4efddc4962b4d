/*
 * Name fields of the user, carried in LoginResponse as user.
 */
package com.telnono.demo.standard.master.rest.data.response.login;

public class User {

    public String userName;
    public String userFirstName;
    public String userLastName;

}
