/*
 * Rewrites a reader's state field J from one of three values to a paired value, or hands the work
 * to the reader's own o() method when the reader is a g. Any other state value ends in an
 * IllegalStateException.
 */
package com.a.a.d;

import com.a.a.b.a.g;
import com.a.a.b.u;

import java.io.IOException;

final class b extends u
{
    // Turns a peeked name token into the matching string token.
    @Override
    public final void a(a jsonreader)
        throws IOException
    {
        if(jsonreader instanceof g)
        {
            ((g)jsonreader).o();
            return;
        }
        // J is read first. Only when it is 0 is the value to test taken from a.access$3000
        // instead, and J itself is written only on one of the three matches below.
        int i = jsonreader.J;
        if(i == 0)
            i = a.access$3000(jsonreader);
        // The pairs are 13 to 9, 12 to 8 and 14 to 10. Any other value, including one returned by
        // access$3000, falls through to the exception.
        if(i == 13)
        {
            jsonreader.J = 9;
            return;
        }
        if(i == 12)
        {
            jsonreader.J = 8;
            return;
        }
        if(i == 14)
        {
            jsonreader.J = 10;
            return;
        } else
        {
            // The message carries the reader's f() text plus a line and a column, so the failing
            // position can be found.
            throw new IllegalStateException((new StringBuilder("Expected a name but was ")).append(jsonreader.f()).append("  at line ").append(a.access$3100(jsonreader)).append(" column ").append(jsonreader.v()).toString());
        }
    }
}
