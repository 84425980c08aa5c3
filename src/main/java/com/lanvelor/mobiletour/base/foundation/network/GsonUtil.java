/*
 * Wraps one shared Gson instance, configured once when the class loads, behind static helpers that
 * convert between JSON and objects. Every helper catches any exception, prints its trace only in
 * debuggable builds, and returns null, so a caller sees null both for a failed conversion and for
 * JSON that decodes to null.
 */
package com.lanvelor.mobiletour.base.foundation.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

public class GsonUtil {

  private static Gson gson = createBuilder().create();

  private static GsonBuilder createBuilder() {
    GsonBuilder builder = new GsonBuilder();
    // Without this, toJson would write characters such as <, > and & as unicode escapes instead of
    // as themselves.
    builder.disableHtmlEscaping();
    // Lenient parsing is switched on only when the reflection probe returns a non-empty method
    // name; a null result leaves Gson strict.
    String lenient = detectLenientSupport();
    if (!TextUtils.isEmpty(lenient)) {
      builder.setLenient();
    }
    return builder;
  }

  // 通过反射判断当前 Gson 版本是否提供 setLenient
  private static String detectLenientSupport() {
    try {
      // Only methods declared directly on GsonBuilder are scanned, and the first one named
      // setLenient ends the search with its name; any exception falls through to return null.
      Class clazz = Class.forName(GsonBuilder.class.getName());
      Method[] methods = clazz.getDeclaredMethods();
      for (Method method : methods) {
        String name = method.getName();
        if ("setLenient".equals(name)) {
          return name;
        }
      }
    } catch (ClassNotFoundException e) {
      if (SystemUtil.isDebuggable()) {
        e.printStackTrace();
      }
    } catch (SecurityException e) {
      if (SystemUtil.isDebuggable()) {
        e.printStackTrace();
      }
    } catch (Exception e) {
      if (SystemUtil.isDebuggable()) {
        e.printStackTrace();
      }
    }
    return null;
  }

  public static <T> T fromJson(String json, Class<T> classOfT) {
    T value = null;
    try {
      value = gson.fromJson(json, classOfT);
    } catch (Exception e) {
      if (SystemUtil.isDebuggable()) {
        e.printStackTrace();
      }
    }

    return value;
  }

  public static <T> T fromJson(JsonReader reader, Class<T> classOfT) {
    T value = null;
    try {
      value = gson.fromJson(reader, classOfT);
    } catch (Exception e) {
      if (SystemUtil.isDebuggable()) {
        e.printStackTrace();
      }
    }

    return value;
  }

  public static <T> T fromJson(String json, Type type) {
    T value = null;
    try {
      value = gson.fromJson(json, type);
    } catch (Exception e) {
      if (SystemUtil.isDebuggable()) {
        e.printStackTrace();
      }
    }

    return value;
  }

  public static String toJson(Object model) {
    String str = null;
    try {
      str = gson.toJson(model);
    } catch (Exception e) {
      if (SystemUtil.isDebuggable()) {
        e.printStackTrace();
      }
    }
    return str;
  }
}
