/*
 * Stand-in for the JSON library's type adapter (outside code not available): a Gson TypeAdapter
 * whose reading and writing go through the wrappers d.a and d.d.
 */
package com.a.a;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public abstract class ae extends TypeAdapter<Object> {

    public abstract Object a(com.a.a.d.a reader) throws IOException;

    public abstract void a(com.a.a.d.d writer, Object value) throws IOException;

    @Override
    public final Object read(JsonReader in) throws IOException {
        return a(new com.a.a.d.a(in));
    }

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        a(new com.a.a.d.d(out), value);
    }
}
