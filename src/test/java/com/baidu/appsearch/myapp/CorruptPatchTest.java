package com.baidu.appsearch.myapp;

import static org.junit.Assert.assertTrue;

import com.baidu.appsearch.TestApp;
import com.baidu.appsearch.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A corrupt patch is refused (PatchException): the update goes to PACKING_FAIL. */
@RunWith(RobolectricTestRunner.class)
public class CorruptPatchTest extends TestApp {

    @Test
    public void corruptPatchIsRefused() throws Exception {
        // The stub serves bytes that are not a patch at the patch path.
        server.register("/myapp/patch", r -> new StubServer.Raw("application/octet-stream", "not a patch".getBytes()));
        // States may be added while the test reads them, so a copy-on-write list is used.
        List<AppState> states = new CopyOnWriteArrayList<AppState>();
        PatchUpdateTest.updateByPatch(server, app, states);
        assertTrue(states.contains(AppState.PACKING_FAIL));
    }
}
