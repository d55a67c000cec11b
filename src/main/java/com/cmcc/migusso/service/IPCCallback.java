/*
 * Defines a Binder callback through which a remote process hands back a single Bundle. Stub is the
 * receiving side: asInterface gives the local object when the binder lives in this process and
 * otherwise wraps it in IPCCallbackProxy, while onTransact unpacks incoming calls and passes them
 * to callback.
 */
package com.cmcc.migusso.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPCCallback
  extends IInterface
{
  void callback(Bundle bundle);

  public static abstract class Stub
    extends Binder
    implements IPCCallback
  {
    public Stub()
    {
      attachInterface(this, "com.cmcc.migusso.service.IPCCallback");
    }

    /**
     * A null binder yields null. The descriptor lookup finds the object only for a Stub in the
     * same process, where no proxy is needed.
     */
    public static IPCCallback asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("com.cmcc.migusso.service.IPCCallback");
      if (localInterface instanceof IPCCallback)
        return (IPCCallback)localInterface;
      return new IPCCallbackProxy(binder);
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
        reply.writeString("com.cmcc.migusso.service.IPCCallback");
        return true;
      case FIRST_CALL_TRANSACTION:
        data.enforceInterface("com.cmcc.migusso.service.IPCCallback");
        Bundle bundle;
        // A leading int says whether a Bundle follows: 0 means the caller sent null, and any other
        // value means the Bundle's contents come next in the parcel.
        if (data.readInt() != 0)
          bundle = Bundle.CREATOR.createFromParcel(data);
        else
          bundle = null;
        callback(bundle);
        reply.writeNoException();
        return true;
      }
    }
  }
}
