package com.a.a;

import com.a.a.d.a;
import com.a.a.d.c;
import com.a.a.d.d;

import java.io.IOException;

final class n extends ae

{

    final j a;

    n( j serializer )
    {
        this.a = serializer;
    }
    
    @Override
    public final Object a( a reader ) throws IOException
    {
        c token;
        Float value = null;
        token = reader.f();

        if ( token == c.NULL )
        {
            reader.j();
        }
        else
        {
            value = ( ( float ) reader.k() );
        }
        return value;
    }

    @Override
    public final void a( d writer, Object value )
        throws IOException
    {
        Number v = ( Number ) ( value );
        if ( v == null )
        {
            writer.f();
        }
        else
        {
            float f = v.floatValue();
            j.access$1600( f );
            writer.a( v );
        }
    }

}
