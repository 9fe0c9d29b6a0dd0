/*
 * A Robolectric runner that starts BackendServer the first time any runner is built, and points
 * the JVM's HTTP and HTTPS proxy settings at it so that app requests to any host reach that
 * server. Each test also runs under FreshPrefs, which clears the static helper fields of two
 * preference singletons first.
 */
package com.chinamobile.hejushushang;

import backend.BackendServer;

import com.chinamobile.hejushushang.download.DownloadSharedPreferences;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The host as the tests use it: Robolectric with the backend replacement started once, in this JVM, and all
 * of the app's HTTP pointed at it through the JVM's proxy settings. The backend's classes are shared with
 * the sandbox, so a test reads the same server object (e.g. a sent SMS code).
 */
public class AppRunner extends RobolectricTestRunner {
    /**
     * Shared by every test class in this JVM and set once in backend.
     */
    private static BackendServer server;

    /**
     * Synchronized so that runners built in parallel start only one server.
     */
    public static synchronized BackendServer backend() {
        if (server == null) {
            try {
                server = BackendServer.start();
            } catch (java.io.IOException e) {
                // A failed start aborts the runner instead of running tests without a backend.
                throw new IllegalStateException(e);
            }
            // The proxy properties are set only after the start, because the port is known only
            // then.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            // An empty nonProxyHosts removes the default exceptions for local hosts, so those
            // requests go through the proxy as well.
            System.setProperty("http.nonProxyHosts", "");
            // the one https host the code names goes the same way, so nothing leaves this machine
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(server.port()));
            // MultiDex.install reads the VM version and installs nothing on an ART-like VM
            System.setProperty("java.vm.version", "2.1.0");
        }
        return server;
    }

    /**
     * Building a runner starts the backend, so it is up before any test of the class runs.
     */
    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        backend();
    }

    /** Each test starts like a fresh process: the app's settings singletons hold no earlier test's prefs. */
    public static class FreshPrefs extends DefaultTestLifecycle {
        @Override
        public void beforeTest(java.lang.reflect.Method method) {
            // Both classes must declare a static field named helper. A missing field or a failed
            // access stops the test with IllegalStateException.
            try {
                for (Class<?> c : new Class<?>[]{SharedPreferencesHelper.class, DownloadSharedPreferences.class}) {
                    java.lang.reflect.Field f = c.getDeclaredField("helper");
                    f.setAccessible(true);
                    // Passing null as the target writes the static field, which drops the instance
                    // that an earlier test left there.
                    f.set(null, null);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        // Installs FreshPrefs, so the clearing runs before every test.
        return FreshPrefs.class;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Without these exclusions Robolectric would reload the backend package and this class
        // inside each sandbox, giving the sandbox its own copy of the static server field.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend")
                .doNotAcquireClass(AppRunner.class.getName())
                .build();
    }
}
