/*
 * Runs after the call returns and rewrites the answer only when the request carried both the
 * tmtimestamp and tmrandomnum headers. The same two header values decrypt the answer's data
 * string, which replaces the data as parsed JSON. A body that is not a JSON object passes through
 * unchanged, and a decryption failure fails the call with an IOException.
 */
package com.pelnelix.ventures.api.encrypt;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.encrypt.Encrypt;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * For requests sent with the encryption header: an answer marked tmencrypt 1 carries its data
 * encrypted with that header's timestamp and random string; it is handed on decrypted.
 */
public class EncryptInterceptor implements Interceptor {

    public EncryptInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The request goes out first; decryption works on the answer.
        Response response = chain.proceed(request);
        String timestamp = request.header("tmtimestamp");
        String random = request.header("tmrandomnum");
        ResponseBody body = response.body();
        // Without both headers the answer was not encrypted for this request, so the response is
        // returned untouched.
        if (timestamp == null || random == null || body == null) {
            return response;
        }
        MediaType type = body.contentType();
        // string() consumes the body, so from here on a new body must be built even when nothing
        // changes.
        String text = body.string();
        JsonObject answer;
        try {
            answer = GsonUtil.gson.fromJson(text, JsonObject.class);
        } catch (RuntimeException notJson) {
            answer = null;
        }
        // For {"tmencrypt":1,"data":"<cipher>"} the cipher string is decrypted and parsed, giving
        // {"tmencrypt":0,"data":{...}}.
        if (answer != null && answer.has("tmencrypt") && answer.get("tmencrypt").getAsInt() == 1) {
            try {
                answer.add("data", JsonParser.parseString(Encrypt.decrypt(answer.get("data").getAsString(), timestamp, random)));
            } catch (Exception e) {
                throw new IOException("answer could not be decrypted", e);
            }
            // Sets the flag to 0 so the rewritten answer no longer marks its data as encrypted.
            answer.addProperty("tmencrypt", 0);
            text = answer.toString();
        }
        // Rebuilt with the original content type because the old body was already read.
        return response.newBuilder().body(ResponseBody.create(type, text)).build();
    }
}
