/*
 * Defines the Binder entry point of a service that takes a Bundle together with an IPCCallback
 * through which it can answer. Stub turns FIRST_CALL_TRANSACTION into a call to callback,
 * converting the caller's binder back into an IPCCallback. asInterface returns the local object
 * in-process and an ISsoServiceProxy otherwise.
 */
package com.cmcc.migusso.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISsoService
  extends IInterface
{
  void callback(Bundle bundle, IPCCallback callback);

  public static abstract class Stub
    extends Binder
    implements ISsoService
  {
    public Stub()
    {
      attachInterface(this, "com.cmcc.migusso.service.ISsoService");
    }

    public static ISsoService asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("com.cmcc.migusso.service.ISsoService");
      if (localInterface instanceof ISsoService)
        return (ISsoService)localInterface;
      return new ISsoServiceProxy(binder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      case INTERFACE_TRANSACTION:
        reply.writeString("com.cmcc.migusso.service.ISsoService");
        return true;
      case FIRST_CALL_TRANSACTION:
        data.enforceInterface("com.cmcc.migusso.service.ISsoService");
        Bundle bundle;
        if (data.readInt() != 0)
          bundle = Bundle.CREATOR.createFromParcel(data);
        else
          bundle = null;
        // The callback binder is read after the Bundle, matching the order the sender writes them.
        // A null binder becomes a null IPCCallback through asInterface.
        callback(bundle, IPCCallback.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      }
    }
  }
}
