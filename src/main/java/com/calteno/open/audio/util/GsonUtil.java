/*
 * Thin static wrappers over one shared Gson instance, parsing JSON text into objects and writing
 * objects back to JSON; parseToJson and toJson both return GSON.toJson output.
 */
package com.calteno.open.audio.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class GsonUtil {

  public static final Gson GSON = new Gson();

  public static <T> T parse(String text, Class<T> clazz) {
    return GSON.fromJson(text, clazz);
  }

  public static <T> T parseArray(String text) {
    return (T) GSON.fromJson(text, new TypeToken<T>() {
    }.getType());
  }

  public static String parseToJson(Object obj) {
    return GSON.toJson(obj);
  }

  public static <T> String toJson(T entity) {
    return GSON.toJson(entity);
  }
}
