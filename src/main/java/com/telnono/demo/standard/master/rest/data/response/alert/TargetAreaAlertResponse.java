/*
 * Wraps a single TargetAreaAlert in the field named alert.
 */
package com.telnono.demo.standard.master.rest.data.response.alert;

import com.telnono.demo.standard.master.rest.data.request.alert.TargetAreaAlert;

public class TargetAreaAlertResponse {

    public TargetAreaAlert alert;

}
