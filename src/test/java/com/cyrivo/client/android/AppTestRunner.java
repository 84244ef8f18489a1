package com.cyrivo.client.android;

import com.cyrivo.server.ReplacementServer;

import java.io.IOException;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Runs the app under Robolectric joined to the replacement server: the server starts once per run
 * on loopback, and the server setting ("cyrivo.server") points the app at it. The server's classes
 * are shared with the tests, so a test reads what the server "sent" (codes, captchas).
 */
public class AppTestRunner extends RobolectricTestRunner {

    private static ReplacementServer server;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        server();
    }

    public static synchronized ReplacementServer server() {
        if (server == null) {
            server = new ReplacementServer();
            try {
                server.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("cyrivo.server", server.getBaseUrl());
        }
        return server;
    }

    /** Runs body with the server stopped (unreachable), then starts it again on the same port. */
    public static void whileServerDown(Runnable body) {
        ReplacementServer s = server();
        int port = java.net.URI.create(s.getBaseUrl()).getPort();
        s.stop();
        try {
            body.run();
        } finally {
            try {
                s.start(port);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        super.beforeTest(sandbox, method, bootstrappedMethod);
        sandbox.getRobolectricClassLoader().loadClass("com.cyrivo.client.android.AppTests").getMethod("startTest").invoke(null);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.cyrivo.server")
                .doNotAcquireClass(AppTestRunner.class.getName())
                .build();
    }
}
