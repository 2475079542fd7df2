/*
 * Shared base for the app's Robolectric tests. startServer starts one BackendServer and points
 * both a system property and Constants.BASE_URL at it, so the app and the helpers here reach the
 * same server. post sends JSON over OkHttp, register chains the picture-code, SMS and add-customer
 * calls, and loggedInUser builds on register and writes the login answer into PrefsUtil. waitFor
 * drives the main looper between polls, and finishRequests runs it after every test.
 */
package de.blinkt.openvpn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.Constants;
import unnamed.PrefsUtil;
import unnamed.SchedulerUtils;

/**
 * Base of the app tests: one stand-in server on 127.0.0.1 per test JVM, the app's server address
 * pointed at it before the app reads it, and helpers that wait for background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static, so the null check in startServer lets the first test class start it and every later
     * class reuse it.
     */
    protected static BackendServer server;
    private static int nextPhone = 1000;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("rocket.base_url", server.baseUrl());
        }
        // Assigned outside the null check, so every test class points BASE_URL at the running
        // server again, whatever changed it in between.
        Constants.BASE_URL = server.baseUrl();
    }

    /** Lets the app's requests still under way answer within this test rather than the next. */
    @After
    public void finishRequests() {
        // Casts the IO scheduler to a ThreadPoolExecutor; getActiveCount counts only the tasks
        // running at that moment.
        waitFor(() -> ((ThreadPoolExecutor) SchedulerUtils.io()).getActiveCount() == 0);
    }

    /** Idles the main looper until the condition holds (background requests answer meanwhile). */
    public static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline. Each round first idles the main looper so callbacks from finished
        // requests run, then reads the condition, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that turns true on the last round still
            // passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A phone number no other test uses. */
    public static String newPhone() {
        // The counter is static and never reset: the first call gives 13800001000, the next
        // 13800001001.
        return "1380000" + (nextPhone++);
    }

    /** Posts a JSON body to the stand-in server as the app does and returns its answer. */
    public static JsonObject post(String path, JsonObject body, String token) throws Exception {
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path)
                .post(RequestBody.create(body.toString(), MediaType.get("application/json")));
        if (token != null) {
            request.header("token", token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            String text = response.body().string();
            // An answer that does not start with a brace becomes an empty object instead of a
            // parse error.
            return text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
        }
    }

    /** Registers phone with password through the server's picture and SMS codes. */
    public static void register(String phone, String password) throws Exception {
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", phone);
        post("user/picture", sms, null);
        // Each code is read back from the server after the post that asks for it, so these three
        // posts must run in this order.
        sms.addProperty("picturecode", server.pictureCode(phone));
        post("message/getmessage", sms, null);
        // Deep copy, so phone and picture code carry into the registration body while sms is left
        // unchanged.
        JsonObject reg = sms.deepCopy();
        reg.addProperty("password", password);
        reg.addProperty("messagecode", server.smsCode(phone));
        JsonObject answer = post("customer/addcustomer", reg, null);
        assertTrue(answer.toString(), answer.get("code").getAsInt() == 200);
    }

    /** Registers and logs a new user in, storing what LoginActivity stores; returns the phone. */
    public static String loggedInUser() throws Exception {
        String phone = newPhone();
        // Fixed password abc12345; other tests log the same phone in again with it.
        register(phone, "abc12345");
        JsonObject login = new JsonObject();
        login.addProperty("phone", phone);
        login.addProperty("password", "abc12345");
        JsonObject user = post("app/vpnLogin", login, null).getAsJsonObject("data");
        PrefsUtil.putBoolean("is_agree_policy", true);
        PrefsUtil.putString("user_bean", user.toString());
        PrefsUtil.putString("token", user.get("token").getAsString());
        PrefsUtil.putString("user_id", user.get("id").getAsString());
        PrefsUtil.putString("mobile", phone);
        PrefsUtil.putInt("device_id", user.get("deviceId").getAsInt());
        return phone;
    }
}
