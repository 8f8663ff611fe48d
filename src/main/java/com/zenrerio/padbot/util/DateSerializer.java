/*
 * Gives Gson a Date adapter that writes and reads dates as text in the 24-hour pattern yyyy-MM-dd
 * HH:mm:ss, handing both directions to DateUtils.convert with that pattern.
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
import java.util.Date;

public class DateSerializer implements JsonSerializer<Date>,
		JsonDeserializer<Date> {
	
	 private static final String FORMAT = "yyyy-MM-dd HH:mm:ss"; 
	
  @Override
  public JsonElement serialize(Date date, Type type,
      JsonSerializationContext context) {
	  
    return new JsonPrimitive(DateUtils.convert(date,FORMAT));
  }

  @Override
  public Date deserialize(JsonElement json, Type type,
      JsonDeserializationContext context) throws JsonParseException {
	  String dateString=json.getAsString();
	  // Null or whitespace-only text is never parsed and yields a null Date instead of an error.
	  if(dateString!=null&&dateString.trim().length()>=1){
	  return    DateUtils.convert(dateString, FORMAT);
	  }else{
		  return null;
	  }
  }
}
