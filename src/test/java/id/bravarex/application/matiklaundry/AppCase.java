package id.bravarex.application.matiklaundry;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import stub.StubServer;

/**
 * Each test runs the app as a new process on a fresh stub backend, with Firebase started as at
 * process start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    protected StubServer stub;

    @Before
    public void startHost() throws IOException {
        Host.startProcess();
        stub = Host.startStub();
        Host.startFirebase();
    }

    @After
    public void stopHost() {
        stub.stop();
        Host.endProcess();
    }
}
