package com.cmcc.migusso.service;

import android.os.Bundle;
import android.os.IInterface;

public abstract interface IPCCallback
  extends IInterface
{
  public abstract void callback(Bundle bundle);
}
