/*
 * Base for request callbacks whose default methods form a chain from the specific to the general,
 * ending in a toast; a subclass overrides the step it cares about.
 */
package unnamed;

import de.blinkt.openvpn.core.ICSOpenVPNApplication;

/**
 * Receives the outcome of a {@link RequestObservable} on the main thread.
 * <ul>
 * <li>success (code 200): {@link #onSuccess}, then {@link #onComplete};</li>
 * <li>failed answer (other code): {@link #onApiError} → {@link #onError(Throwable)} →
 * {@link #onError(ApiException)} → {@link #onFailure} (shows the server's msg), then {@link #onComplete};</li>
 * <li>network/HTTP/parse error: {@link #onError(Throwable)} (mapped by {@link ApiErrorMapper}) →
 * {@link #onError(ApiException)} → {@link #onFailure}, then {@link #onComplete}.</li>
 * </ul>
 * Each default passes on to the next form, so an override that calls super keeps the chain.
 */
public abstract class ApiCallback<T> {

    public abstract void onSuccess(T data, String msg);

    public void onApiError(ApiError error) {
        onError((Throwable) error);
    }

    public void onError(Throwable t) {
        // An ApiError or other ApiException passes through unchanged; any other Throwable is first
        // turned into an ApiException by ApiErrorMapper.
        onError(t instanceof ApiException ? (ApiException) t : ApiErrorMapper.toApiError(t));
    }

    public void onError(ApiException e) {
        onFailure(e);
    }

    public void onFailure(ApiException e) {
        // Uses the application context, so the toast needs no live screen.
        ToastUtils.show(ICSOpenVPNApplication.getContext(), e.getMessage());
    }

    public void onComplete() {
        // onComplete hands on to onFinish, so overriding either one receives the final call.
        onFinish();
    }

    public void onFinish() {
    }
}
