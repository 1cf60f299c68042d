package com.a.a;

import com.a.a.d.a;
import com.a.a.d.c;
import com.a.a.d.d;

import java.io.IOException;

/**
 * Double类型自定义解析器
 */
final class m extends ae
{
    final j a;

    m( j serializer )
    {
        this.a = serializer;
    }
    
    @Override
    public final Object a( a reader ) throws IOException
    {
        c token;
        Double value = null;
        token = reader.f();

        if ( token == c.NULL )
        {
            reader.j();
        }
        else
        {
            value = reader.k();
        }
        return value;
    }

    @Override
    public final void a( d writer, Object value )
        throws IOException
    {
        Number number = ( Number ) ( value );
        if ( number == null )
        {
            writer.f();

        }
        else
        {
        	double d = number.doubleValue();
            j.access$1600(d);
            writer.a(number);
        }
    }
}
