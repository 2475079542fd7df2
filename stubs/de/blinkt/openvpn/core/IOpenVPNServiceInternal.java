// Stand-in for the OpenVPN engine's service interface (the engine is not in this repo and can't
// be had from a registry): plain Java instead of AIDL; the binder is the service's local object.
package de.blinkt.openvpn.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

public interface IOpenVPNServiceInternal {
    /** Ends the running connection; false when there was none. */
    boolean stopVPN(boolean replaceConnection) throws RemoteException;

    abstract class Stub extends Binder implements IOpenVPNServiceInternal {
        /** The binder OpenVPNService.onBind returned, or null. */
        public static IOpenVPNServiceInternal asInterface(IBinder binder) {
            // A plain cast, so a remote binder throws ClassCastException instead of getting an
            // AIDL proxy.
            return (IOpenVPNServiceInternal) binder;
        }
    }
}
