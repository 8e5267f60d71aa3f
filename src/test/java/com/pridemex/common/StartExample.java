/*
 * Runs the app's start and one lookup by hand, with the server, city and state given as system
 * properties. It prints App's start-up log lines. It then blocks until the lookup's listener has
 * printed either each organization found or the failure message.
 */
package com.pridemex.common;

import baseline.request.BaseRequest;
import baseline.request.RequestException;
import baseline.request.RequestManager;

import com.pridemex.common.model.OrganizationLookupItem;
import com.pridemex.common.model.OrganizationsLookup;
import com.pridemex.common.request.PridemexRequestListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.CountDownLatch;

/**
 * The start, kept out of the test run: Robolectric, as the Android host, starts App from the
 * manifest; then one organization lookup goes to the server at -Dapi.url for -Dcity and -Dstate.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws InterruptedException {
        App app = (App) RuntimeEnvironment.getApplication();
        // Only the baseline tag, which AndroidLog writes under, is printed.
        ShadowLog.getLogsForTag("baseline").forEach(item -> System.out.println("App logged: " + item.msg));
        // With api.url unset, the base URL becomes the text null, so the lookup ends in failure.
        BaseRequest.setRequestManager(new RequestManager(System.getProperty("api.url")));
        // A count of one: whichever callback runs releases it, so await returns after the first
        // answer.
        CountDownLatch done = new CountDownLatch(1);
        app.getSessionController().lookup(System.getProperty("city"), System.getProperty("state"), false, null,
                new PridemexRequestListener<OrganizationsLookup>() {
                    @Override
                    public void succeed(OrganizationsLookup result) {
                        for (OrganizationLookupItem item : result.organizations) {
                            System.out.println(item.code + "  " + item.name + "  " + item.location);
                        }
                        done.countDown();
                    }

                    @Override
                    public void failure(RequestException exception) {
                        System.out.println("Lookup failed: " + exception.getMessage());
                        done.countDown();
                    }
                });
        // With no timeout, this waits forever if neither callback runs.
        done.await();
    }
}
