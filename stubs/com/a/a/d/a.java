/*
 * Stand-in for the JSON library's stream reader (outside code not available): wraps Gson's
 * JsonReader.
 */
package com.a.a.d;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

public final class a {
    private final JsonReader reader;

    public a(JsonReader reader) {
        this.reader = reader;
    }

    /** The next token, without consuming it. */
    public c f() throws IOException {
        return c.valueOf(reader.peek().name());
    }

    /** Consumes a null. */
    public void j() throws IOException {
        reader.nextNull();
    }

    public double k() throws IOException {
        return reader.nextDouble();
    }
}
