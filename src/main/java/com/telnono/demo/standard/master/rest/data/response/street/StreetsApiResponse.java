/*
 * Reply of getStreets: the motorways with live traffic, as a List.
 */
package com.telnono.demo.standard.master.rest.data.response.street;

import java.util.List;

public class StreetsApiResponse {

    public List<Street> streets;

}
