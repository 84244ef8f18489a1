package com.cyrivo.client.android.util;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * JSON utility methods
 */
public class JsonUtils {

    /**
     * Parse JSON object node by JSON string
     *
     * @param jsonStr represent for JSON string
     * @return JsonNode represent for JsonNode
     */
    public static JsonNode parseJsonNode(String jsonStr) {
        // Uses a default mapper, so unlike the other parsers here it rejects single quotes and
        // unquoted field names. Every Throwable is caught and null is returned, so callers must
        // check for null.
        ObjectMapper mapper = new ObjectMapper();
        JsonNode jsonNode;

        try {
            jsonNode = mapper.readTree(jsonStr);
        } catch (Throwable e) {
            System.out.println("Parse JSON Node fail with JSON string: " + jsonStr);
            return null;
        }

        return jsonNode;
    }

    /**
     *  common method parse json to List
     *
     * @param jsonStr JSON string
     * @param t       the type of Object
     * @return a List contain the Object type Element
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> parseJsonList(String jsonStr, Class<T> t) {
        // Null input returns null before a mapper is built. Parse failures also return null, so
        // callers cannot tell an absent string from a malformed one.
        if (jsonStr == null) {
            return null;
        }
        ObjectMapper mapper = new ObjectMapper();
        try {
            // Lenient parsing that accepts single-quoted strings and unquoted field names, e.g.
            // {name:'x'}.
            mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
            mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
            // The type factory builds List<T>, so elements are mapped to t rather than to generic
            // maps. The cast is unchecked only at compile time.
            return (List<T>) mapper.readValue(jsonStr, mapper.getTypeFactory().constructParametricType(List.class, t));
        } catch (JsonParseException | JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * common method parse json to Object
     */
    public static <T> T parseJsonObject(String jsonStr, Class<T> t) {

        if (jsonStr == null) {
            return null;
        }
        // Stays null if reading fails; any Throwable is logged and swallowed.
        T object = null;
        ObjectMapper mapper = new ObjectMapper();
        try {
            mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
            mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
            object = mapper.readValue(jsonStr, t);
        } catch (Throwable e) {
            Log.e("e", "Parse JSON Object[" + t.getName() + "] fail with JSON string: " + jsonStr);
            e.printStackTrace();
        }
        return object;
    }

    /**
     * The POJO transform to Json String
     */
    public static String toJsonString(Object obj) {

        if (obj == null) {
            return null;
        }

        ObjectMapper mapper = new ObjectMapper();
        // Null fields are left out of the output, e.g. a bean whose only field is null serializes
        // as {}.
        mapper.getSerializationConfig().setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        String json = null;
        try {
            json = mapper.writeValueAsString(obj);
        } catch (JsonGenerationException | JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }


}
