/*
 * Sends an IPCCallback call across a binder. callback packs the interface token and the bundle
 * into a Parcel and sends it on the wrapped binder as the first call code. An exception the far
 * side wrote into the reply is rethrown, while a RemoteException from transact is only logged.
 */
package com.cmcc.migusso.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

/**
 * Client side of IPCCallback.Stub: writes each call into a Parcel for the remote binder.
 */
public class IPCCallbackProxy implements IPCCallback {
  /**
   * The binder every call is sent through. asBinder hands it back so the proxy itself can be
   * written into another Parcel.
   */
  private final IBinder mRemote;

  public IPCCallbackProxy(IBinder remote)
  {
    mRemote = remote;
  }

  public IBinder asBinder()
  {
    return mRemote;
  }

  public void callback(Bundle bundle)
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      // The token names the interface, so the receiving side can check that the parcel was meant
      // for it before reading the bundle.
      data.writeInterfaceToken("com.cmcc.migusso.service.IPCCallback");
      // Writes a 1 followed by the bundle, or a lone 0 for null, so the reading side can tell the
      // two cases apart.
      ISsoServiceProxy.writeBundle(data, bundle);
      mRemote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
      // Rethrows, as a runtime exception, any exception the remote side wrote into the reply; only
      // the RemoteException from transact reaches the catch below.
      reply.readException();
    }
    catch (RemoteException e)
    {
      Log.e("IPCCallbackProxy", "callback failed", e);
    }
    finally
    {
      // Both parcels go back to the pool whether the call succeeded or failed.
      reply.recycle();
      data.recycle();
    }
  }
}
