/*
 * Started service that cannot be bound, since onBind returns null. Its only state is an RxJava
 * subscription handle, which onDestroy disposes when one is held, so the subscription ends with
 * the service.
 */
package de.blinkt.openvpn.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import io.reactivex.disposables.Disposable;

public class SubmitVpnStatusService  extends Service {

    private Disposable statusDisposable;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (statusDisposable != null) {
            statusDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

}
