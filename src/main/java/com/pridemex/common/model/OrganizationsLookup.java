/*
 * The lookup answer; Gson fills the list from the organizations array.
 */
package com.pridemex.common.model;

import java.util.List;

public class OrganizationsLookup extends BaseModel {
    public List<OrganizationLookupItem> organizations;
}
