/*
 * Runs session operations for the UI. Organization fetch and lookup each start a new thread, call
 * the core's executor synchronously and report through the listener on that thread, not the
 * caller's. Error text comes either from an errorMessage in the response model or from JSON parsed
 * out of the request exception's message. Logout clears in-memory and preference state through the
 * core.
 */
package com.pridemex.common.core;

import baseline.platform.Log;
import baseline.request.RequestException;

import com.google.gson.Gson;
import com.pridemex.common.BuildConfig;
import com.pridemex.common.model.BaseModel;
import com.pridemex.common.model.Organization;
import com.pridemex.common.model.OrganizationLookupItem;
import com.pridemex.common.model.OrganizationsLookup;
import com.pridemex.common.request.OrganizationRequest;
import com.pridemex.common.request.RequestLookupOrganization;
import com.pridemex.common.request.PridemexRequestListener;

import java.util.List;

public class SessionController {

    private final PridemexCore core;
    private final Log log;

    public SessionController(PridemexCore core, Log log) {
        if (core == null) {
            throw new IllegalArgumentException("core parameter can't be null");
        }
        this.core = core;
        this.log = log;
    }

    public void getOrganization(final String organizationCode, final PridemexRequestListener<Organization> callback) {
        // A new thread is started per call with no way to cancel it, and succeed or failure runs
        // on that thread, so UI updates must be posted back by the listener.
        new Thread() {
            @Override
            public void run() {
                try {
                    Organization organization = core.requestExecutor.sync(new OrganizationRequest(organizationCode, BuildConfig.APP));
                    // A response whose errorMessage is set counts as failure even though the
                    // request returned. A null organization still reaches succeed, unlike in
                    // lookup.
                    if (organization != null && organization.errorMessage != null) {
                        callback.failure(new RequestException(organization.errorMessage));
                        return;
                    }

                    callback.succeed(organization);
                } catch (RequestException exception) {
                    // The exception message is expected to hold a JSON error body; extractError
                    // turns it into user text.
                    callback.failure(new RequestException(extractError(exception)));
                }
            }
        }.start();
    }

    public void logout() {
        // Clears memory storage, then the token, credentials and web keys. The registration id and
        // last used organization code and name stay stored.
        core.getStorage().clear();
        core.clearToken();
        core.clearCredentials();
        core.clearWebCredentials();
    }

    public void lookup(String city, String state, boolean notUs, String orgCode, final PridemexRequestListener<OrganizationsLookup> callback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    OrganizationsLookup organizationsLookup = core.requestExecutor.sync(new RequestLookupOrganization(city, state, notUs, orgCode));
                    // A null result is reported as failure with an empty message, since there is
                    // no errorMessage to pass on.
                    if (organizationsLookup == null || organizationsLookup.errorMessage != null) {
                        callback.failure(new RequestException(organizationsLookup == null ? "" : organizationsLookup.errorMessage));
                        return;
                    }
                    // Saved before the callback, so getOrganizationsLookup called from succeed
                    // already sees the new list.
                    core.saveOrganizationsLookup(organizationsLookup.organizations);
                    callback.succeed(organizationsLookup);
                } catch (RequestException exception) {
                    callback.failure(new RequestException(extractError(exception)));
                }
            }
        }.start();
    }

    public List<OrganizationLookupItem> getOrganizationsLookup() {
        return core.getOrganizationsLookup();
    }

    /**
     * Parses the exception message as a BaseModel and returns its errorMessage, which is null when
     * the JSON lacks that field. If the message is null, Gson returns null and the field access
     * throws; that and any parse error fall back to the generic connection text.
     */
    private String extractError(Exception exception) {
        String error;
        try {
            BaseModel baseModel = new Gson().fromJson(exception.getMessage(), BaseModel.class);
            error = baseModel.errorMessage;
        } catch (Exception e) {
            log.error(exception.getMessage(), e);
            error = "Connection error please try again.";
        }
        return error;
    }
}
