package com.cmcc.migusso.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

/**
 * Client side of ISsoService.Stub: writes each call into a Parcel for the remote binder.
 */
public class ISsoServiceProxy implements ISsoService {
  private final IBinder mRemote;

  public ISsoServiceProxy(IBinder remote)
  {
    mRemote = remote;
  }

  public IBinder asBinder()
  {
    return mRemote;
  }

  public void callback(Bundle bundle, IPCCallback callback)
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.cmcc.migusso.service.ISsoService");
      writeBundle(data, bundle);
      data.writeStrongBinder(callback != null ? callback.asBinder() : null);
      mRemote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
      reply.readException();
    }
    catch (RemoteException e)
    {
      Log.e("ISsoServiceProxy", "callback failed", e);
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * As the stubs read it: 1 and the bundle, or 0 for none.
   */
  static void writeBundle(Parcel data, Bundle bundle)
  {
    if (bundle != null)
    {
      data.writeInt(1);
      bundle.writeToParcel(data, 0);
    }
    else
    {
      data.writeInt(0);
    }
  }
}
