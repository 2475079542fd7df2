/*
 * Converts any Throwable into an ApiException that carries a numeric code and a Chinese
 * user-facing message, so callers handle a single error type. HTTP failures keep their own status
 * code. Parse, connect and timeout failures get the fixed codes 1001, 1003 and 1004, and anything
 * else gets 1000.
 */
package unnamed;

import android.net.ParseException;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.json.JSONException;

public abstract class ApiErrorMapper {
    public static ApiException toApiError(Throwable e) {
        Log.getStackTraceString(e);
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            ApiException apiException = new ApiException(e, httpException.getCode());
            // Only status 500 gets the server-error message; every other HTTP code, such as 404,
            // gets the generic network-error text.
            if (httpException.getCode() == 500) {
                apiException.setErrorMessage("服务器内部错误");
            } else {
                apiException.setErrorMessage("网络错误");
            }
            return apiException;
        } else if ((e instanceof JsonParseException) || (e instanceof JSONException) || (e instanceof ParseException) || (e instanceof MalformedJsonException)) {
            ApiException apiException = new ApiException(e, 1001);
            apiException.setErrorMessage("解析错误");
            return apiException;
        } else if (e instanceof ConnectException) {
            ApiException apiException = new ApiException(e, 1003);
            apiException.setErrorMessage("网络错误");
            return apiException;
        } else if (e instanceof SocketTimeoutException) {
            ApiException apiException = new ApiException(e, 1004);
            apiException.setErrorMessage("网络超时");
            return apiException;
        } else {
            // Only this fallback branch prints the stack trace before wrapping the error.
            e.printStackTrace();
            ApiException apiException = new ApiException(e, 1000);
            apiException.setErrorMessage("网络错误");
            return apiException;
        }
    }
}
