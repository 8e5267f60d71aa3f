/*
 * One lookup hit: the fields of Organization, without errorMessage.
 */
package com.pridemex.common.model;

public class OrganizationLookupItem {
    public String code;
    public String name;
    public String location;
}
