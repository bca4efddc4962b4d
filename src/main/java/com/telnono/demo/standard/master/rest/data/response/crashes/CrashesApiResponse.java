/*
 * Holds the crashes of a reply under the JSON key crashes.
 */
package com.telnono.demo.standard.master.rest.data.response.crashes;

public class CrashesApiResponse {

    public Crash[] crashes;

}
