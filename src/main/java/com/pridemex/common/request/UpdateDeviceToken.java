package com.pridemex.common.request;

import baseline.request.BaseRequest;

import com.pridemex.common.model.BaseModel;

/**
 * Tells the API, for the session of jwt, that the device's push id changed from oldToken to
 * newToken.
 */
public class UpdateDeviceToken extends BaseRequest<BaseModel> {
    public UpdateDeviceToken(String jwt, String newToken, String oldToken) {
        super("POST", "/device/token", BaseModel.class);
        parameters.put("jwt", jwt);
        parameters.put("newToken", newToken);
        parameters.put("oldToken", oldToken);
    }
}
