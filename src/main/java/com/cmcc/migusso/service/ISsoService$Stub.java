package com.cmcc.migusso.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import o.ISsoServiceProxy;

public abstract class ISsoService$Stub
  extends Binder
  implements ISsoService
{
  public ISsoService$Stub()
  {
    attachInterface(this, "com.cmcc.migusso.service.ISsoService");
  }

  public static ISsoService asInterface(IBinder binder)
  {
    if (binder == null)
      return null;
    IInterface localInterface = binder.queryLocalInterface("com.cmcc.migusso.service.ISsoService");
    if ((localInterface != null) && ((localInterface instanceof ISsoService)))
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
    case 1598968902:
      reply.writeString("com.cmcc.migusso.service.ISsoService");
      return true;
    case 1:
    }
    data.enforceInterface("com.cmcc.migusso.service.ISsoService");
    Bundle bundle;
    if (data.readInt() != 0)
      bundle = Bundle.CREATOR.createFromParcel(data);
    else
      bundle = null;
    callback(bundle, IPCCallback$Stub.asInterface(data.readStrongBinder()));
    reply.writeNoException();
    return true;
  }
}
