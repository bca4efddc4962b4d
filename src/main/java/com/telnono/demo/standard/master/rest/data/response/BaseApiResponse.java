package com.telnono.demo.standard.master.rest.data.response;

/**
 * Common parent of the API replies. No shared field is read.
 */
public class BaseApiResponse {

}
