package com.telnono.demo.standard.master.rest.data.response.callassistance;

/**
 * Reply to an assistance request. Only success or failure matters.
 */
public class CallAssistanceResponse {

}
