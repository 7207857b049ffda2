package io.toro.coder.integrate.api.http;

import io.toro.coder.flux.core.model.serialization.FluxSerializer;
import io.toro.coder.integrate.api.IntegrateInstance;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublisher;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import org.osgi.service.component.annotations.Component;

/**
 * Stand-in for the host IDE's HTTP service: requests to a server instance's API, sent with the
 * JDK's HTTP client, JSON through Jackson.
 */
@Component(service = CoderHttpService.class)
public class CoderHttpService {

	private final HttpClient client = HttpClient.newHttpClient();

	public Request from(IntegrateInstance instance) {
		return new Request(instance.getBaseUrl());
	}

	public class Request {

		private final UrlBuilder url;
		private final HttpRequest.Builder builder = HttpRequest.newBuilder();
		private String method = "GET";
		private BodyPublisher body = BodyPublishers.noBody();

		Request(String baseUrl) {
			url = new UrlBuilder(baseUrl);
		}

		public Request url(Consumer<UrlBuilder> urlConfigurer) {
			urlConfigurer.accept(url);
			return this;
		}

		public Request post() {
			method = "POST";
			return this;
		}

		public Request acceptJSON() {
			builder.header("Accept", "application/json");
			return this;
		}

		public Request bodyJSON(Object object) {
			try {
				body = BodyPublishers.ofString(FluxSerializer.MAPPER.writeValueAsString(object));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			builder.header("Content-Type", "application/json");
			return this;
		}

		public <T> CompletableFuture<CoderHttpResponse<T>> executeAsync(Class<T> type) {
			HttpRequest request = builder.uri(url.toURI()).method(method, body).build();
			return client.sendAsync(request, BodyHandlers.ofString())
					.thenApply(response -> new CoderHttpResponse<>(response.statusCode(), read(response.body(), type)));
		}

		private <T> T read(String text, Class<T> type) {
			try {
				return text.isBlank() ? null : FluxSerializer.MAPPER.readValue(text, type);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	/**
	 * Coder API paths start at api/coder/, flux API paths at api/flux/.
	 */
	public static class UrlBuilder {

		private final String baseUrl;
		private final List<String> segments = new ArrayList<>();
		private final StringJoiner query = new StringJoiner("&", "?", "").setEmptyValue("");

		UrlBuilder(String baseUrl) {
			this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
		}

		public UrlBuilder withCoderApi() {
			return path("api").path("coder");
		}

		public UrlBuilder withFluxApi() {
			return path("api").path("flux");
		}

		public UrlBuilder path(String segment) {
			segments.add(segment);
			return this;
		}

		public UrlBuilder param(String name, String value) {
			query.add(URLEncoder.encode(name, StandardCharsets.UTF_8) + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8));
			return this;
		}

		URI toURI() {
			return URI.create(baseUrl + String.join("/", segments) + query);
		}
	}
}
