/*
 * Checks that the encrypted and the plain model instances return the same cloud account data for a
 * logged-in member, using the stub server started once for the class. gdyInfo turns the callback
 * API into a blocking call. It keeps the JSON on success or the exception text on error, waits
 * until one of them arrives, and parses it.
 */
package com.quavovik.tm_new_time.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnelix.ventures.Sessions;
import com.pelnelix.ventures.Waits;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebContainerModelImplTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private static JsonObject gdyInfo(WebContainerModelImpl model, String token) {
        // The AtomicReference carries the answer from whichever thread runs the callback to the
        // test thread. onCancel leaves it null.
        AtomicReference<String> answer = new AtomicReference<>();
        model.getGdyInfo(token, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String json) {
                answer.set(json);
            }

            @Override
            public void onError(Object tag, Throwable e) {
                answer.set(e.toString());
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
            }
        });
        Waits.until(() -> answer.get() != null);
        return JsonParser.parseString(answer.get()).getAsJsonObject();
    }

    @Test
    public void bothClientsAnswerTheMembersCloudAccount() {
        // Logging in first stores a token that the stub server maps to member data. A token the
        // server does not know, such as nobody, gets code 401 instead.
        Sessions.login(RuntimeEnvironment.getApplication());
        String token = TMSharedPUtil.getTMToken(RuntimeEnvironment.getApplication());
        JsonObject encrypted = gdyInfo(WebContainerModelImpl.getInstance(RuntimeEnvironment.getApplication()), token);
        assertEquals(200, encrypted.get("code").getAsInt());
        assertEquals("gdy_1001", encrypted.getAsJsonObject("data").get("gdy_uid").getAsString());
        JsonObject plain = gdyInfo(WebContainerModelImpl.getInstanceNotEncrypt(RuntimeEnvironment.getApplication()), token);
        // The data objects are compared as parsed JSON trees. Only the decoded content must match,
        // not the raw text of either response.
        assertEquals(encrypted.get("data"), plain.get("data"));
        assertTrue(gdyInfo(WebContainerModelImpl.getInstanceNotEncrypt(RuntimeEnvironment.getApplication()), "nobody")
                .get("code").getAsInt() == 401);
    }
}
