/*
 * Stand-in for the JSON library's primitive-type helper (outside code not available): hands on to
 * Gson's Primitives.
 */
package com.a.a.b;

import com.google.gson.internal.Primitives;

public final class af {

    private af() {
    }

    /**
     * The wrapper class of a primitive type (int.class gives Integer.class); other types as they are.
     */
    public static <T> Class<T> a(Class<T> type) {
        return Primitives.wrap(type);
    }
}
