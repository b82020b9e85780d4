/*
 * Single-method predicate deciding whether one object of type T matches.
 */
package py.com.lib.util.utilities;

public interface SearchCondition< T >
{
    public boolean matches ( T object );
}
