/*
 * Base of API answers; Gson fills errorMessage from a matching key.
 */
package com.pridemex.common.model;

public class BaseModel {
    public String errorMessage;
}
