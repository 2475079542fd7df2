/*
 * Sends one prepared OkHttp request on an executor, parses the JSON into the given ResultModel
 * type and posts the outcome to the main thread. compose and as only store the executor and the
 * lifecycle and return this. Nothing runs until subscribe, and each subscribe sends the request
 * again. Every outcome goes through deliver, which posts a LogoutEvent for code 401 and drops the
 * callbacks once the bound lifecycle is destroyed.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import de.blinkt.openvpn.model.ResultModel;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One API request, run when subscribed: the answer is parsed into a {@link ResultModel} and handed
 * to an {@link ApiCallback} on the main thread (see there for the order of the calls). Chain:
 * {@code compose} (= transform, subscribeOn) picks the executor, {@code as} (= bindLifecycle, to)
 * binds a screen whose destruction drops the callbacks, {@code subscribe} starts it.
 */
public class RequestObservable {

    private final Request request;
    private final Type resultType;
    /**
     * Defaults to the shared background pool, so compose is only needed to run somewhere else.
     */
    private Executor executor = SchedulerUtils.io();
    /** The bound screen's lifecycle, taken when bound: a fragment gets a new one once destroyed and detached. */
    private Lifecycle lifecycle;

    RequestObservable(Request request, Type resultType) {
        this.request = request;
        this.resultType = resultType;
    }

    public RequestObservable compose(Executor executor) {
        this.executor = executor;
        return this;
    }

    public RequestObservable transform(Executor executor) {
        return compose(executor);
    }

    public RequestObservable subscribeOn(Executor executor) {
        return compose(executor);
    }

    public RequestObservable as(LifecycleOwner owner) {
        this.lifecycle = owner.getLifecycle();
        return this;
    }

    public RequestObservable bindLifecycle(LifecycleOwner owner) {
        return as(owner);
    }

    public RequestObservable to(LifecycleOwner owner) {
        return as(owner);
    }

    @SuppressWarnings("unchecked")
    public void subscribe(ApiCallback<?> callback) {
        // The cast lets the parsed data, whose type is known only through resultType at run time,
        // go to a callback of any type.
        ApiCallback<Object> cb = (ApiCallback<Object>) callback;
        executor.execute(() -> {
            // try-with-resources closes the response once the body is parsed or anything throws.
            try (Response response = RetrofitClient.CLIENT.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    // A non-2xx answer becomes an HttpException, caught below, so it reaches
                    // onError rather than onApiError.
                    throw new HttpException(response.code());
                }
                ResultModel<?> result = RetrofitClient.GSON.fromJson(response.body().charStream(), resultType);
                int code = result.getCode();
                deliver(() -> {
                    // Example: an answer of {"code":401,...} takes the else branch to
                    // onApiError(401, msg); because of the flag below, LogoutEvent is posted
                    // first.
                    if (code == 200) {
                        cb.onSuccess(result.getData(), result.getMsg());
                    } else {
                        cb.onApiError(new ApiError(code, result.getMsg()));
                    }
                }, cb, code == 401);
            } catch (Throwable t) {
                deliver(() -> cb.onError(t), cb, false);
            }
        });
    }

    /** On the main thread: posts LogoutEvent for an expired login, then calls back unless the bound screen is gone. */
    private void deliver(Runnable outcome, ApiCallback<Object> cb, boolean loggedOut) {
        SchedulerUtils.MAIN.post(() -> {
            if (loggedOut) {
                BusManager.getInstance().post(new LogoutEvent());
            }
            if (lifecycle != null && lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                return;
            }
            outcome.run();
            cb.onComplete();
        });
    }
}
