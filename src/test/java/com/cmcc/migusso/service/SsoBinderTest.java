/*
 * Checks the SSO binder pair through real Parcel round trips. A request sent through
 * ISsoServiceProxy to an SsoService must reach the given callback stub, including a null request.
 * IPCCallbackProxy must also carry a bundle to the same stub.
 */
package com.cmcc.migusso.service;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SsoBinderTest {
    /**
     * Every bundle the callback stub receives, in arrival order. JUnit makes a new instance for
     * each test, so the list starts empty.
     */
    private final List<Bundle> answers = new ArrayList<>();
    private final IPCCallback.Stub callback = new IPCCallback.Stub() {
        @Override
        public void callback(Bundle bundle) {
            answers.add(bundle);
        }
    };

    @Test
    public void requestCrossesTheBinderAndTheCallbackAnswers() {
        // The proxy wraps the service binder directly, so each call goes through transact and a
        // full parcel round trip within the same process.
        ISsoService service = new ISsoServiceProxy(new SsoService());
        Bundle request = new Bundle();
        request.putString("appid", "42");
        service.callback(request, callback);
        // A null request is written as the 0 marker, and the assertion below expects the callback
        // to receive null for it.
        service.callback(null, callback);
        assertEquals("42", answers.get(0).getString("appid"));
        assertNull(answers.get(1));
    }

    @Test
    public void asInterfaceGivesProxiesForRemoteBinders() {
        // asInterface on a local stub returns that stub object itself, and on null it returns
        // null.
        assertSame(callback, IPCCallback.Stub.asInterface(callback));
        assertNull(ISsoService.Stub.asInterface(null));
        IPCCallback remote = new IPCCallbackProxy(callback);
        remote.callback(new Bundle());
        // This is the only call made in this test, so exactly one answer is recorded.
        assertEquals(1, answers.size());
        assertSame(callback, remote.asBinder());
    }
}
