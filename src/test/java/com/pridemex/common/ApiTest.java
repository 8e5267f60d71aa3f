/*
 * Drives App's session controller and push-id methods against a local ApiServer that each test
 * starts on a free port and stops afterwards. The static RequestManager is re-pointed at that
 * server before every test. The answer helper turns a listener-based call into one blocking value,
 * either the result or the failure message. recordedPushId instead polls the server's own map of
 * push ids per session.
 */
package com.pridemex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import baseline.request.BaseRequest;
import baseline.request.RequestException;
import baseline.request.RequestManager;

import com.pridemex.common.model.Organization;
import com.pridemex.common.model.OrganizationLookupItem;
import com.pridemex.common.model.OrganizationsLookup;
import com.pridemex.common.request.PridemexRequestListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import stubs.ApiServer;

/** The jobs that ask the API, through App against the stand-in server on a free port. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    /**
     * Robolectric creates the manifest's Application anew for each test, so App state does not
     * carry over between tests.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; getPort reads back the one chosen.
        server = new ApiServer(0);
        // This is set before every test because BaseRequest keeps the manager in a static field,
        // which would otherwise still point at an earlier test's stopped server.
        BaseRequest.setRequestManager(new RequestManager("http://127.0.0.1:" + server.getPort()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** What the listener was given: the result on succeed, the message on failure. */
    private static <T> Object answer(Consumer<PridemexRequestListener<T>> call) throws Exception {
        // Completed from whichever thread the listener runs on. get then waits at most ten seconds
        // and throws TimeoutException if neither callback came.
        CompletableFuture<Object> answer = new CompletableFuture<>();
        call.accept(new PridemexRequestListener<T>() {
            @Override
            public void succeed(T result) {
                answer.complete(result);
            }

            @Override
            public void failure(RequestException exception) {
                // Only the message is kept, so failures compare as plain strings.
                answer.complete(exception.getMessage());
            }
        });
        return answer.get(10, TimeUnit.SECONDS);
    }

    private List<String> lookup(String city, String state, boolean notUs, String orgCode) throws Exception {
        // The type witness fixes T for the listener the lambda receives; the cast is needed
        // because answer returns Object.
        OrganizationsLookup lookup = (OrganizationsLookup) this.<OrganizationsLookup>answer(listener -> app.getSessionController().lookup(city, state, notUs, orgCode, listener));
        // assertEquals compares element by element, and the items define no equals of their own,
        // so this passes only if the kept list holds these same item objects.
        assertEquals(lookup.organizations, app.getSessionController().getOrganizationsLookup());
        return lookup.organizations.stream().map(item -> item.code).collect(Collectors.toList());
    }

    @Test
    public void lookupByCityAndStateOutsideTheUsOrByCode() throws Exception {
        // Three lookup modes: a city in a US state, a city outside the US, and a code alone.
        assertEquals(List.of("VSP100", "VSP101"), lookup("Austin", "TX", false, null));
        assertEquals(List.of("VSP200"), lookup("Monterrey", null, true, null));
        assertEquals(List.of("VSP300"), lookup(null, null, false, "VSP300"));
        // The last lookup replaced the kept list, so its first item is the VSP300 hit.
        OrganizationLookupItem item = app.getSessionController().getOrganizationsLookup().get(0);
        assertEquals("St Andrew's Church", item.name);
        assertEquals("Toronto, ON, CA", item.location);
    }

    @Test
    public void logoutClearsTheLookupList() throws Exception {
        lookup("Austin", "TX", false, null);
        app.logout();
        assertTrue(app.getSessionController().getOrganizationsLookup().isEmpty());
    }

    @Test
    public void organizationByCode() throws Exception {
        Organization organization = (Organization) this.<Organization>answer(listener -> app.getSessionController().getOrganization("VSP102", listener));
        assertEquals("Hope Fellowship", organization.name);
        assertEquals("Dallas, TX, US", organization.location);
    }

    @Test
    public void unknownCodeFailsWithTheServersMessage() throws Exception {
        // Expects only the errorMessage text of the 404 answer, not its whole JSON body.
        assertEquals("Organization NOPE not found", this.<Organization>answer(listener -> app.getSessionController().getOrganization("NOPE", listener)));
    }

    @Test
    public void noConnectionFailsWithTheFixedMessage() throws Exception {
        // Stopping the server first makes the connection fail. The expected text is a constant
        // message, not the IOException's own.
        server.stop();
        assertEquals("Connection error please try again.", this.<OrganizationsLookup>answer(listener -> app.getSessionController().lookup("Austin", "TX", false, null, listener)));
    }

    /** Waits until the server holds the session's push id, or gives what it holds after a while. */
    private String recordedPushId(String jwt, String expected) throws InterruptedException {
        // At most 100 polls of 50 ms, about five seconds, after which whatever is held is
        // returned, possibly null.
        for (int i = 0; i < 100 && !expected.equals(server.deviceTokens.get(jwt)); i++) {
            Thread.sleep(50);
        }
        return server.deviceTokens.get(jwt);
    }

    @Test
    public void pushIdIsSentOnlyWithASessionAndWhenItChanged() throws Exception {
        // No session token exists yet, so this id must not reach the server.
        app.storeFCMRegistrationId("push-1");
        app.saveToken("jwt-1");
        // Storing the same id again after login must not send it either. recordedPushId therefore
        // waits its full five seconds below and returns null.
        app.storeFCMRegistrationId("push-1");
        assertEquals(null, recordedPushId("jwt-1", "push-1"));
        // A new id with a session present is sent and recorded under jwt-1.
        app.storeFCMRegistrationId("push-2");
        assertEquals("push-2", recordedPushId("jwt-1", "push-2"));
    }

    @Test
    public void updateFCMSettingsSendsTheStoredId() throws Exception {
        app.storeFCMRegistrationId("push-1");
        app.saveToken("jwt-1");
        // Sends the stored id even though it did not change.
        app.updateFCMSettings();
        assertEquals("push-1", recordedPushId("jwt-1", "push-1"));
    }
}
