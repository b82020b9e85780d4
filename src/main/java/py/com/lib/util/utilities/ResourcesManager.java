/*
 * Finds resources through the current thread's context class loader and lists class and resource
 * names found on the class path. getClassPathURLs supplies the class path entries, from the loader
 * itself when it is a URLClassLoader and otherwise from the java.class.path property. Each entry
 * is searched either as a JAR file by its entry names, or as a directory walked recursively with
 * the entry's own path trimmed off each file path. Names are filtered with regular expressions,
 * those for classes built by packageRegex and turned into dotted names by classNameToPackageName,
 * and JAR and directory results are merged into one set so a name found in both appears once. A
 * missing context class loader is logged through Errors and yields null or an empty result instead
 * of an exception.
 */
package py.com.lib.util.utilities;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import py.com.lib.util.log.Errors;


public final class ResourcesManager
{
    /**
     * Logged whenever the thread has no context class loader, after which the calling method
     * returns null or an empty result.
     */
    private static final String CLASS_LOADER_ERROR = "No se pudo obtener el ClassLoader...";

    private ResourcesManager ( )
    {

    }

    /**
     * Returns null for a null name or when there is no context class loader; otherwise it returns
     * what the loader finds, which is null for a missing resource.
     */
    public static URL getResourceURL ( String name )
    {
        if ( name == null )
        {
            return null;
        }

        ClassLoader loader = Thread.currentThread ( ).getContextClassLoader ( );

        if ( loader == null )
        {
            Errors.message ( CLASS_LOADER_ERROR );
            return null;
        }

        return loader.getResource ( name );
    }

    /**
     * Null when the resource is not found. Otherwise it is the URL's path part passed through
     * Utilities.pathToUTF8String. For a resource inside a JAR that path still names the entry
     * within the archive, e.g. file:/lib/app.jar!/conf/x.properties.
     */
    public static String getResourcePath ( String name )
    {
        URL resourceURL = getResourceURL ( name );

        if ( resourceURL == null )
        {
            return null;
        }

        return Utilities.pathToUTF8String ( resourceURL.getPath ( ) );
    }

    /**
     * Null means no loader or no such resource; a returned stream is opened for the caller, who
     * must close it.
     */
    public static InputStream getResourceInputStream ( String name )
    {
        ClassLoader loader = Thread.currentThread ( ).getContextClassLoader ( );

        if ( loader == null )
        {
            Errors.message ( CLASS_LOADER_ERROR );
            return null;
        }

        return loader.getResourceAsStream ( name );
    }

    /**
     * Adds the separator only when missing, so "/tmp" and "/tmp/" both give "/tmp/" and callers
     * can append a file name directly. The home and user directory methods follow the same rule.
     */
    public static String getTempDirectory ( )
    {
        StringBuilder sb = new StringBuilder ( );
        String fileSeparator = getFileSeparator ( );
        String tempDirectory = System.getProperty ( "java.io.tmpdir" );

        sb.append ( tempDirectory );

        if ( !tempDirectory.endsWith ( fileSeparator ) )
        {
            sb.append ( fileSeparator );
        }

        return sb.toString ( );
    }

    public static String getHomeDirectory ( )
    {
        StringBuilder sb = new StringBuilder ( );
        String fileSeparator = getFileSeparator ( );
        String homeDirectory = System.getProperty ( "user.home" );

        sb.append ( homeDirectory );

        if ( !homeDirectory.endsWith ( fileSeparator ) )
        {
            sb.append ( fileSeparator );
        }

        return sb.toString ( );
    }

    public static String getUserDirectory ( )
    {
        StringBuilder sb = new StringBuilder ( );
        String fileSeparator = getFileSeparator ( );
        String userDirectory = System.getProperty ( "user.dir" );

        sb.append ( userDirectory );

        if ( !userDirectory.endsWith ( fileSeparator ) )
        {
            sb.append ( fileSeparator );
        }

        return sb.toString ( );
    }

    public static String getFileSeparator ( )
    {
        return System.getProperty ( "file.separator" );
    }

    public static String getPathSeparator ( )
    {
        return System.getProperty ( "path.separator" );
    }

    public static String getLineSeparator ( )
    {
        return System.getProperty ( "line.separator" );
    }

    public static String getUserName ( )
    {
        return System.getProperty ( "user.name" );
    }

    public static String[] getClassesNamesInsidePackage ( )
    {
        return getClassesNamesInsidePackage ( null );
    }

    /**
     * Every class path entry is offered to the JAR scan, which ignores paths not ending in .jar,
     * and the directory scan then covers folder entries. A null packageName matches classes in any
     * package.
     */
    public static String[] getClassesNamesInsidePackage ( String packageName )
    {
        URL[] classPathsURLs = getClassPathURLs ( );
        Set< String > classesNames = Factory.getTreeSet ( );

        for ( URL classPathURL : classPathsURLs )
        {
            classesNames.addAll ( getClassesNamesInsideJAR ( classPathURL, packageName ) );
        }

        Set< String > filesInDirectories = getClassesNamesInsideDirectories ( packageName );

        classesNames.addAll ( filesInDirectories );

        return classesNames.toArray ( new String[ classesNames.size ( ) ] );
    }

    public static Set< String > getClassesNamesInsideDirectories ( )
    {
        return getClassesNamesInsideDirectories ( null );
    }

    public static Set< String > getClassesNamesInsideDirectories ( String packageName )
    {
        Set< String > classesInsidePackage = Factory.getHashSet ( );
        ClassLoader loader = Thread.currentThread ( ).getContextClassLoader ( );

        if ( loader == null )
        {
            Errors.message ( CLASS_LOADER_ERROR );
            return classesInsidePackage;
        }

        URL[] classPathURLs = getClassPathURLs ( );

        for ( URL classPathURL : classPathURLs )
        {
            // A file's relative name is its absolute path with the entry's path removed, e.g.
            // entry /app/classes/ and file /app/classes/com/x/A.class give com/x/A.class. That
            // name must match the package regex in full before it becomes com.x.A.
            String classPath = Utilities.pathToUTF8String ( classPathURL.getPath ( ) );
            File resourceDirectory = new File ( classPath );
            if ( resourceDirectory.isDirectory ( ) )
            {
                Set< String > filePaths = listFilesPathsFromDirectory ( resourceDirectory );
                for ( String filePath : filePaths )
                {
                    String className = filePath.replace ( classPath, "" );
                    String regex = packageRegex ( packageName );
                    // \w excludes '$', so nested class files such as A$B.class never match either
                    // form of the pattern.
                    if ( className.matches ( regex ) )
                    {
                        classesInsidePackage.add ( classNameToPackageName ( className ) );
                    }
                }
            }
        }

        return classesInsidePackage;
    }


    public static Set< String > getClassesNamesInsideJAR ( URL url )
    {
        return getClassesNamesInsideJAR ( url, null );
    }

    public static Set< String > getClassesNamesInsideJAR ( String path )
    {
        return getClassesNamesInsideJAR ( path, null );
    }

    public static Set< String > getClassesNamesInsideJAR ( URL url, String packageName )
    {
        String classPath = Utilities.pathToUTF8String ( url.getPath ( ) );

        return getClassesNamesInsideJAR ( classPath, packageName );
    }

    /**
     * Returns an empty set for a null path or one not ending in .jar in any letter case. Directory
     * entries are skipped, and each remaining entry name, such as com/x/A.class, must match the
     * package regex in full. An IOException is logged and the names collected so far are returned.
     */
    public static Set< String > getClassesNamesInsideJAR ( String path, String packageName )
    {
        Set< String > classesNamesInsideJar = Factory.getHashSet ( );

        if ( path == null )
        {
            return classesNamesInsideJar;
        }

        if ( !path.toLowerCase ( ).matches ( ".*\\.jar$" ) )
        {
            return classesNamesInsideJar;
        }

        try
        {
            JarFile jarFile = new JarFile ( path );
            Enumeration< JarEntry > jarEntries = jarFile.entries ( );

            while ( jarEntries.hasMoreElements ( ) )
            {
                JarEntry jarEntry = jarEntries.nextElement ( );
                String className = jarEntry.getName ( );
                String regex = packageRegex ( packageName );
                if ( !jarEntry.isDirectory ( ) )
                {
                    if ( className.matches ( regex ) )
                    {
                        classesNamesInsideJar.add ( classNameToPackageName ( className ) );
                    }
                }
            }

            jarFile.close ( );
        }
        catch ( IOException ex )
        {
            Errors.message ( ex );
        }

        return classesNamesInsideJar;
    }

    /**
     * Turns a slash path ending in .class into a dotted name without the suffix, e.g.
     * com/x/A.class gives com.x.A. The slash swap keeps the length, so the original length minus
     * the six characters of .class marks the cut. The input must end in .class, which the callers'
     * regexes ensure.
     */
    static String classNameToPackageName ( String className )
    {
        String packageName = className.replace ( "/", "." );

        packageName = packageName.substring ( 0, className.length ( ) - ".class".length ( ) );

        return packageName;
    }

    /**
     * With no package, any chain of word-character segments ending in .class matches. Otherwise
     * dots become slashes, each * becomes a run of any characters but $, and one optional slash
     * and one word segment precede .class. So com.x gives com/x(/)?\w+\.class$, which matches
     * com/x/A.class but not com/x/y/A.class, while com.* also reaches com/x/y/A.class.
     */
    static String packageRegex ( String packageName )
    {
        String regex;
        if ( packageName == null )
        {
            regex = "\\w+(/\\w+)*\\.class$";
        }
        else
        {
            regex = packageName.replace ( ".", "/" );
            regex = regex.replace ( "*", "[^\\$]*" );
            regex += "(/)?\\w+" + "\\.class$";
        }

        return regex;
    }

    public static URL[] getClassPathURLs ( )
    {
        URL[] classPathsURLs;
        ClassLoader loader = Thread.currentThread ( ).getContextClassLoader ( );

        if ( loader == null )
        {
            Errors.message ( CLASS_LOADER_ERROR );

            classPathsURLs = new URL[ 0 ];
        }
        else if ( loader instanceof URLClassLoader )
        {
            classPathsURLs = ( ( URLClassLoader ) loader ).getURLs ( );
        }
        else
        {
            // From Java 9 on, the application class loader is no URLClassLoader
            String[] classPaths = System.getProperty ( "java.class.path" ).split ( getPathSeparator ( ) );
            // Each java.class.path entry split on the path separator becomes a file URL, with
            // relative entries resolved against the working directory. An entry that fails
            // conversion is logged.
            classPathsURLs = new URL[ classPaths.length ];
            for ( int i = 0; i < classPaths.length; i++ )
            {
                try
                {
                    classPathsURLs[ i ] = new File ( classPaths[ i ] ).toURI ( ).toURL ( );
                }
                catch ( MalformedURLException ex )
                {
                    Errors.message ( ex );
                }
            }
        }

        return classPathsURLs;
    }

    /**
     * Recurses depth first and returns absolute paths of regular files only; a path that is not a
     * directory gives an empty set.
     */
    public static Set< String > listFilesPathsFromDirectory ( File directory )
    {
        Set< String > filePaths = Factory.getHashSet ( );

        if ( !directory.isDirectory ( ) )
        {
            return filePaths;
        }

        for ( File file : directory.listFiles ( ) )
        {
            if ( file.isFile ( ) )
            {
                String filePath = Utilities.pathToUTF8String ( file.getAbsolutePath ( ) );
                filePaths.add ( filePath );
            }
            else if ( file.isDirectory ( ) )
            {
                Set< String > subFilePaths = listFilesPathsFromDirectory ( file );

                filePaths.addAll ( subFilePaths );
            }
        }

        return filePaths;
    }

    /**
     * location is a regular expression that String.matches tests against the whole name. In JARs
     * it sees entry names relative to the archive root, but in directories it sees the absolute
     * file path before the prefix is stripped. So .*\.properties works for both, while
     * conf/.*\.properties only matches JAR entries.
     */
    public static String[] listResourcesNames ( String location )
    {
        URL[] classPathsURLs = getClassPathURLs ( );
        Set< String > resourcesList = Factory.getTreeSet ( );

        for ( URL classPathURL : classPathsURLs )
        {
            // The raw URL path is passed; listResourcesInJar converts it after its .jar check.
            Set< String > resources = listResourcesInJar ( classPathURL.getPath ( ), location );

            resourcesList.addAll ( resources );
        }

        Set< String > resourcesInsideDirectory = listResourcesNamesInDirectory ( location );
        resourcesList.addAll ( resourcesInsideDirectory );

        return resourcesList.toArray ( new String[ resourcesList.size ( ) ] );
    }

    public static Set< String > listResourcesInJar ( String jarPath, String location )
    {
        Set< String > resourcesInsideJar = Factory.getHashSet ( );

        if ( jarPath == null )
        {
            return resourcesInsideJar;
        }

        if ( !jarPath.toLowerCase ( ).matches ( ".*\\.jar$" ) )
        {
            return resourcesInsideJar;
        }

        String jarPathUTF8 = Utilities.pathToUTF8String ( jarPath );
        try
        {
            // The inner finally closes the archive even when reading entries fails, and the outer
            // catch then logs the error and returns the names gathered so far.
            JarFile jarFile = new JarFile ( jarPathUTF8 );
            try
            {
                Enumeration< JarEntry > jarEntries = jarFile.entries ( );

                while ( jarEntries.hasMoreElements ( ) )
                {
                    JarEntry jarEntry = jarEntries.nextElement ( );

                    String resourceName = Utilities.pathToUTF8String ( jarEntry.getName ( ) );

                    if ( jarEntry.isDirectory ( ) )
                    {
                        continue;
                    }

                    if ( resourceName.matches ( location ) )
                    {
                        resourcesInsideJar.add ( resourceName );
                    }
                }
            }
            finally
            {
                jarFile.close ( );
            }
        }
        catch ( IOException ex )
        {
            Errors.message ( ex );
        }

        return resourcesInsideJar;
    }

    public static Set< String > listResourcesNamesInDirectory ( String location )
    {
        Set< String > resourcesNamesInsideDirectory = Factory.getHashSet ( );
        ClassLoader loader = Thread.currentThread ( ).getContextClassLoader ( );

        if ( loader == null )
        {
            Errors.message ( CLASS_LOADER_ERROR );
            return resourcesNamesInsideDirectory;
        }

        URL[] classPathURLs = getClassPathURLs ( );

        for ( URL classPathURL : classPathURLs )
        {
            String classPath = Utilities.pathToUTF8String ( classPathURL.getPath ( ) );
            File resourceDirectory = new File ( classPath );
            if ( resourceDirectory.isDirectory ( ) )
            {
                Set< String > filePaths = listFilesPathsFromDirectory ( resourceDirectory );
                for ( String filePath : filePaths )
                {
                    if ( filePath.matches ( location ) )
                    {
                        // Stripping the entry's path leaves the name relative to it, e.g.
                        // /app/classes/conf/x.properties becomes conf/x.properties.
                        String path = filePath.replace ( classPath, "" );
                        resourcesNamesInsideDirectory.add ( path );
                    }
                }
            }
        }

        return resourcesNamesInsideDirectory;
    }
}
