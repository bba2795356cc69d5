/*
 * Runs tests under Robolectric with StubServer started before any test class loads. Classes in the
 * stubserver package are kept out of Robolectric's instrumenting class loader, so the tests and
 * the app's requests both reach the single StubServer.shared() instance and its store.
 */
package com.evsaria;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.StubServer;

/**
 * Robolectric, with the backend stand-in started before the app is loaded (so Constants takes its address) and
 * shared, not reloaded, by the sandbox, so that tests see the same store as the app's requests.
 */
public class ShopRunner extends RobolectricTestRunner {

	public ShopRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		try {
			// A startup failure here fails the whole test class as an initialization error.
			StubServer.shared();
		} catch (Exception e) {
			throw new InitializationError(e);
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("stubserver").build();
	}
}
