package com.telnono.demo.standard.master.rest.retrofit.services;

import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

/**
 * Callback of the account calls (password recovery and change); it behaves as BaseRequestCallback.
 */
public class HTTPCallback<T> extends BaseRequestCallback<T> {

}
