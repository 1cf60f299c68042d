/*
 * Stand-in for the JSON library's stream writer (outside code not available): wraps Gson's
 * JsonWriter.
 */
package com.a.a.d;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class d {
    private final JsonWriter writer;

    public d(JsonWriter writer) {
        this.writer = writer;
    }

    public void f() throws IOException {
        writer.nullValue();
    }

    public void a(Number value) throws IOException {
        writer.value(value);
    }
}
