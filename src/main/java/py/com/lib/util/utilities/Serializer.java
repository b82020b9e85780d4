/*
 * Writes and reads objects with Java's built-in object serialization, either on streams the caller
 * supplies or on files these methods open and close themselves. The String overloads only wrap the
 * path in a File and delegate. Reads return the object through an unchecked cast, so a stored
 * object of another type fails with ClassCastException only where the caller assigns the result.
 */
package py.com.lib.util.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

public final class Serializer
{
    private Serializer ( )
    {
    }

    public static < T extends Serializable > void serializeToOutputStream ( OutputStream outputStream, T obj ) throws IOException
    {
        // The caller's stream is flushed but not closed, so it stays usable. Each call writes a
        // fresh serialization header, so each object written here must be read by its own
        // deserializeFromInputStream call.
        ObjectOutputStream objOutputStream = new ObjectOutputStream ( outputStream );

        objOutputStream.writeObject ( obj );
        objOutputStream.flush ( );
    }

    public static < T extends Serializable > T deserializeFromInputStream ( InputStream inputStream ) throws ClassNotFoundException, IOException
    {
        ObjectInputStream objInputStream = new ObjectInputStream ( inputStream );

        return ( T ) objInputStream.readObject ( );
    }

    public static < T extends Serializable > void serializeToFile ( File file, T obj ) throws IOException
    {
        FileOutputStream fileOutputStream = new FileOutputStream ( file );
        try
        {
            ObjectOutputStream objOutputStream = new ObjectOutputStream ( fileOutputStream );

            objOutputStream.writeObject ( obj );
            objOutputStream.flush ( );

            objOutputStream.close ( );
        }
        finally
        {
            // Runs even when writing fails, so the file handle is released; closing an already
            // closed stream has no effect.
            fileOutputStream.close ( );
        }
    }

    public static < T extends Serializable > T deserializeFromFile ( File file ) throws IOException,
                                                                                        ClassNotFoundException
    {
        FileInputStream fileInputStream = new FileInputStream ( file );
        try
        {
            ObjectInputStream objInputStream = new ObjectInputStream ( fileInputStream );

            T deserialized = ( T ) objInputStream.readObject ( );

            objInputStream.close ( );

            return deserialized;
        }
        finally
        {
            fileInputStream.close ( );
        }
    }

    public static < T extends Serializable > void serializeToFile ( String path, T obj ) throws IOException
    {
        File file = new File ( path );

        serializeToFile ( file, obj );
    }

    public static < T extends Serializable > T deserializeFromFile ( String filePath ) throws IOException, ClassNotFoundException
    {
        File file = new File ( filePath );

        return deserializeFromFile ( file );
    }
}
