/*
 * A GET of /organization for one code; code and then app go into the query string.
 */
package com.pridemex.common.request;

import baseline.request.BaseRequest;

import com.pridemex.common.model.Organization;

public class OrganizationRequest extends BaseRequest<Organization> {
    public OrganizationRequest(String organizationCode, String app) {
        super("GET", "/organization", Organization.class);
        parameters.put("code", organizationCode);
        parameters.put("app", app);
    }
}
