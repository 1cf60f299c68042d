/*
 * Stand-in for the JSON library's token kinds (outside code not available): the names of Gson's
 * JsonToken.
 */
package com.a.a.d;

public enum c {
    BEGIN_ARRAY,
    END_ARRAY,
    BEGIN_OBJECT,
    END_OBJECT,
    NAME,
    STRING,
    NUMBER,
    BOOLEAN,
    NULL,
    END_DOCUMENT
}
