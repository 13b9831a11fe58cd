package com.brirato.tailorpro2015.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

/**
 * ignoreUnknown lets fromDictionary skip map keys with no matching property, such as a stored
 * document's _id and _rev, instead of throwing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class BaseModel {
    /**
     * Map keys are the Jackson bean property names. Null-valued properties are included under
     * Jackson's default inclusion.
     */
    public Map<String, Object> toDictionary() {
        ObjectMapper objectMapper = new ObjectMapper();
        @SuppressWarnings("unchecked")
        Map<String, Object> objectMap = objectMapper.convertValue(this, Map.class);
        return objectMap;
    }

    /**
     * Jackson's convertValue throws IllegalArgumentException when the value cannot be converted to
     * type. Unknown keys of nested models are skipped too (on newer Android, toDictionary writes
     * Parcelable's "stability").
     */
    public static <T extends BaseModel> T fromDictionary(Object object, Class<T> type) {
        ObjectMapper objectMapper = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return objectMapper.convertValue(object, type);
    }
}
