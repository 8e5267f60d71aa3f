/*
 * One organization, as Gson reads it from an organization answer.
 */
package com.pridemex.common.model;

public class Organization extends BaseModel {
    public String code;
    public String name;
    public String location;
}
