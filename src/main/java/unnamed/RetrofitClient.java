/*
 * Builds dynamic proxies for API interfaces. Each call reads the method's Endpoint path,
 * serializes its first argument with Gson and builds a POST request that carries the stored token.
 * The returned Call gets that request and the type inside Call<...>. RequestObservable sends
 * requests through the same shared OkHttpClient and Gson.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Makes API interfaces callable: each method annotated with {@link Endpoint} becomes a
 * {@link Call} that POSTs its {@link Body} argument (or {@code {}}) as JSON to
 * {@code Constants.BASE_URL + path}, with the stored login token in the {@code token} header.
 */
public final class RetrofitClient {

    static final OkHttpClient CLIENT = new OkHttpClient();
    static final Gson GSON = new Gson();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final RetrofitClient INSTANCE = new RetrofitClient();

    public static RetrofitClient getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <S> S create(Class<S> api) {
        return (S) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (proxy, method, args) -> {
            // Only the first argument is sent; a method with no parameters gets null args and
            // sends {}.
            String body = args == null ? "{}" : GSON.toJson(args[0]);
            // Every API method needs @Endpoint. The token is read now, when the method is called,
            // not when the request is later sent.
            Request request = post(Constants.BASE_URL + method.getAnnotation(Endpoint.class).value(), body);
            // Call<ResultModel<X>>: the answer is parsed as ResultModel<X>, so data becomes an X.
            return new Call<>(request, ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0]);
        });
    }

    /** Fetches the picture code image for {@code phone}; null when the server does not answer 2xx. */
    public static ResponseBody requestBody(String url, String phone) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("phone", phone);
        // On success the caller gets the open body and must close it; on a non-2xx answer the
        // response is closed here and null is returned.
        Response response = CLIENT.newCall(post(url, json.toString())).execute();
        if (!response.isSuccessful()) {
            response.close();
            return null;
        }
        return response.body();
    }

    public static ResponseBody getResponseBody(String url, String phone) throws IOException {
        return requestBody(url, phone);
    }

    private static Request post(String url, String json) {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(json, JSON));
        String token = PrefsUtil.getString("token");
        if (!TextUtils.isEmpty(token)) {
            builder.header("token", token);
        }
        return builder.build();
    }
}
