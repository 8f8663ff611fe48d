/*
 * Lets Gson write Boolean values as JSON booleans and read them leniently, so that a value whose
 * text is "true", "yes" or "1", in any letter case, reads as true.
 */
package com.zenrerio.padbot.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class BooleanSerializer implements JsonSerializer<Boolean>, JsonDeserializer<Boolean> {

    public BooleanSerializer() {

    }

    @Override
    public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.booleanValue());
    }

    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {


        // Gson's getAsBoolean already gives true for a JSON true or the string "true". Anything
        // else gives false, and a false is checked again below against the text form, so "yes" and
        // "1" also count as true.
        boolean trueValue = json.getAsBoolean();

        if (!trueValue) {

            String strValue = json.getAsString();

            if ("true".equalsIgnoreCase(strValue) || "yes".equalsIgnoreCase(strValue) || "1".equalsIgnoreCase(strValue)) {
                trueValue = true;
            }
        }

        // Every other text, including "no", "0" and the empty string, gives false rather than an
        // error.
        return trueValue;
    }
}
