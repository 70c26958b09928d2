// Smallest stand-in for the hidden platform callback of PackageManager.installPackage, which the installer
// reaches by reflection (and falls back to the system installer when the platform lacks it).
package android.content.pm;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPackageInstallObserver extends IInterface {
    void packageInstalled(String packageName, int returnCode) throws RemoteException;

    /**
     * Has no onTransact, unlike the platform Stub.
     */
    abstract class Stub extends Binder implements IPackageInstallObserver {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
