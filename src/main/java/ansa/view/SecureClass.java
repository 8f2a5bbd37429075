package ansa.view;

import java.security.Security;

/**
 * Secure provider for the https connections (SECURE_CONNECTION=1). The runtime ships the JSSE
 * provider since Java 1.4, so this only checks that one offering TLS is installed.
 */
class SecureClass {

	static void createProvider() {
		if (Security.getProviders("SSLContext.TLS") == null)
			System.err.println("SecureClass: no TLS provider installed, https connections will fail");
	}
}
