/*
 * Stand-in for the sign-in service, another app that can't be had here: it answers each call by
 * handing the request bundle back through the caller's callback.
 */
package com.cmcc.migusso.service;

import android.os.Bundle;

public class SsoService extends ISsoService.Stub {
  public void callback(Bundle bundle, IPCCallback callback)
  {
    if (callback != null)
      callback.callback(bundle);
  }
}
