package io.toro.coder.integrate.api;

/**
 * Stand-in for the host IDE's server instance: where its API is served, such as
 * http://127.0.0.1:8080/.
 */
public class IntegrateInstance {

	private final String baseUrl;

	public IntegrateInstance(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getBaseUrl() {
		return baseUrl;
	}
}
