package com.telnono.demo.standard.master.ui.screen_base.implementations;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Retrofit callback that every screen extends, overriding only what it needs. Both methods run on
 * the main thread. The standard error dialog of error-handled services comes from RestManager, so
 * the defaults here do nothing.
 */
public class BaseRequestCallback<T> implements Callback<T> {

    @Override
    public void success(T t, Response response) {
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
