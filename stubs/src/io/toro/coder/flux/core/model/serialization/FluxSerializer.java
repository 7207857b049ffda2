package io.toro.coder.flux.core.model.serialization;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in for the host IDE's flux serializer: JSON text to objects, through their fields.
 */
public class FluxSerializer {

	public static final ObjectMapper MAPPER = new ObjectMapper().setVisibility(PropertyAccessor.FIELD, Visibility.ANY);

	/**
	 * @return the object, or null when the text can't be mapped onto the type
	 */
	public Object toObject(String json, Class<?> type) {
		try {
			return MAPPER.readValue(json, type);
		} catch (JsonProcessingException e) {
			return null;
		}
	}
}
