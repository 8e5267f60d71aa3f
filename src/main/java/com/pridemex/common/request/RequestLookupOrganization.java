/*
 * A GET of /organizations/lookup. City, state, notUs as the text true or false, and orgCode go
 * into the query, and a null value is sent as empty.
 */
package com.pridemex.common.request;

import baseline.request.BaseRequest;

import com.pridemex.common.model.OrganizationsLookup;

public class RequestLookupOrganization extends BaseRequest<OrganizationsLookup> {
    public RequestLookupOrganization(String city, String state, boolean notUs, String orgCode) {
        super("GET", "/organizations/lookup", OrganizationsLookup.class);
        parameters.put("city", city);
        parameters.put("state", state);
        parameters.put("notUs", String.valueOf(notUs));
        parameters.put("orgCode", orgCode);
    }
}
