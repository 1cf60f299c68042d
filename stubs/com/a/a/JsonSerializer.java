/*
 * Stand-in for the JSON library's serializer (outside code not available): hands on to the real
 * Gson, with the library's own Double/Float adapters m and n.
 */
package com.a.a;

import java.io.Reader;
import java.lang.reflect.Type;

public class JsonSerializer extends j {

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public String a(Object src) {
        return toJson(src);
    }

    public Object a(Reader json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
