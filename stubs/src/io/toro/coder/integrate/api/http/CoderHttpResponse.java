package io.toro.coder.integrate.api.http;

/**
 * Stand-in for the host IDE's HTTP answer: the status and the body read as T.
 */
public class CoderHttpResponse<T> {

	private final int status;
	private final T body;

	public CoderHttpResponse(int status, T body) {
		this.status = status;
		this.body = body;
	}

	public int getStatus() {
		return status;
	}

	public T getBody() {
		return body;
	}
}
