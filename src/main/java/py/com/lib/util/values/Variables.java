package py.com.lib.util.values;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;
import py.com.lib.util.exceptions.ObjectNotFoundException;
import py.com.lib.util.files.PropertiesManager;
import py.com.lib.util.utilities.Factory;
import py.com.lib.util.values.Values.Constants;

/**
 * Clase que sirve de repositorio de objetos globales para todo tipo de utilidades
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class Variables {

    /**
     * Conteiene un Map de contextos, cada key del mapInterno es un nombre de un
     * contexto
     */
    private static Map<String, Map<Class<?>, Map<String, ?>>>    contexts = Factory.getSynchronizedHashMap();
    /**
     * El contexto que está siendo usado actualmente
     */
    private static String                                        currentContext;
    /**
     * Only the name is set here. The default context's map is created by the first set into it, so
     * existsContext returns false for it until then.
     */
    static
    {
        currentContext = Constants.DEFAULT_CONTEXT;
    }

    /**
     * Retorna el nombre del contexto activo
     * 
     * @return
     */
    public static String getCurrentContext()
    {
        return currentContext;
    }

    /**
     * Cambia el contexto activo
     * 
     * @param currentContext
     */
    public static void setCurrentContext(final String currentContext)
    {
        // The active context is one static field shared by every thread and caller. Any name is
        // accepted, and no context is created until something is stored under it.
        Variables.currentContext = currentContext;
    }

    /**
     * Retorma true si el contexto desado existe
     * 
     * @param contextName
     * @return
     */
    public static boolean existsContext(final String contextName)
    {
        return contexts.containsKey(contextName);
    }

    /**
     * Retorna true si la variable está presente en algún contexto
     * 
     * @param variableName
     * @return
     */
    public static boolean containsInAnyContext(final String variableName)
    {
        // A name matches in any type map of any context. Contexts and types are visited in the
        // maps' own iteration order.
        for (Entry<String, Map<Class<?>, Map<String, ?>>> contextsEntry : contexts.entrySet()) {
            Map<Class<?>, Map<String, ?>> context = contextsEntry.getValue();
            for (Entry<Class<?>, Map<String, ?>> contextEntry : context.entrySet()) {
                Map<String, ?> map = contextEntry.getValue();
                if (map.containsKey(variableName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Retorma true si la variabe pedida existe en el contexto activo
     * 
     * @param variableName
     * @return
     */
    public static boolean contains(final String variableName)
    {
        return contains(currentContext, variableName);
    }

    /**
     * Retorma true si la variabe pedida existe
     * 
     * @param contextName
     * @param variableName
     * @return
     */
    public static boolean contains(final String contextName, final String variableName)
    {
        if (!existsContext(contextName)) {
            return false;
        }
        Map<Class<?>, Map<String, ?>> context = contexts.get(contextName);
        // An untyped lookup checks every type map, so a name stored under any class counts as
        // present.
        for (Entry<Class<?>, Map<String, ?>> contextEntry : context.entrySet()) {
            Map<String, ?> map = contextEntry.getValue();
            if (map.containsKey(variableName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Retorma true si la variable está contenida en el contexto activo
     * 
     * @param typeClass
     * @param variableName
     * @return
     */
    public static boolean contains(final Class<?> typeClass, final String variableName)
    {
        return contains(currentContext, typeClass, variableName);
    }

    /**
     * Retorma true si la variable está contenida
     * 
     * @param contextName
     * @param typeClass
     * @param variableName
     * @return
     */
    public static boolean contains(final String contextName, final Class<?> typeClass,
                    final String variableName)
    {
        if (!existsContext(contextName)) {
            return false;
        }
        Map<Class<?>, Map<String, ?>> context = contexts.get(contextName);
        // A typed lookup needs the exact class key used when storing. A value filed under
        // Integer.class is not found under Number.class.
        if (!context.containsKey(typeClass)) {
            return false;
        }
        Map<String, ?> map = context.get(typeClass);
        return map.containsKey(variableName);
    }

    /**
     * Obtiene un objeto desde cualquiera de los contextos
     * 
     * @param variableName
     * @return
     */
    public static Object getFromAnyContext(final String variableName)
    {
        for (Entry<String, Map<Class<?>, Map<String, ?>>> contextsEntry : contexts.entrySet()) {
            Map<Class<?>, Map<String, ?>> context = contextsEntry.getValue();
            for (Entry<Class<?>, Map<String, ?>> contextEntry : context.entrySet()) {
                Map<String, ?> map = contextEntry.getValue();
                // containsKey guards get, so a variable stored as null returns null here instead
                // of throwing.
                if (map.containsKey(variableName)) {
                    return map.get(variableName);
                }
            }
        }
        throw new ObjectNotFoundException("Variable \"" + variableName + "\" no encontrada");
    }

    /**
     * Obtiene un objeto desde el contexto activo
     * 
     * @param variableName
     * @return
     */
    public static Object get(final String variableName)
    {
        // currentContext is read at call time, so a later setCurrentContext changes which context
        // this reads.
        return get(currentContext, variableName);
    }

    /**
     * Obtiene un objeto
     * 
     * @param contextName
     * @param variableName
     * @return
     */
    public static Object get(final String contextName, final String variableName)
    {
        if (!existsContext(contextName)) {
            // Both a missing context and a missing variable throw ObjectNotFoundException. Call
            // contains first to test without catching.
            throw new ObjectNotFoundException("contexto \"" + contextName + "\" no encontrado");
        }
        Map<Class<?>, Map<String, ?>> context = contexts.get(contextName);
        // When the same name is stored under several types, this returns the value from whichever
        // type map iteration reaches first.
        for (Entry<Class<?>, Map<String, ?>> contextEntry : context.entrySet()) {
            Map<String, ?> map = contextEntry.getValue();
            if (map.containsKey(variableName)) {
                return map.get(variableName);
            }
        }
        throw new ObjectNotFoundException("Variable \"" + variableName + "\" no encontrada" +
                        " en contexto \"" + contextName + "\"");
    }

    /**
     * Obtiene un objeto desde el contexto activo
     * 
     * @param typeClass
     * @param variableName
     * @return
     */
    public static <E> E get(final Class<E> typeClass, final String variableName)
    {
        return get(currentContext, typeClass, variableName);
    }

    /**
     * Obtiene un objeto
     * 
     * @param contextName
     * @param typeClass
     * @param variableName
     * @return
     */
    public static <E> E get(final String contextName, final Class<E> typeClass,
                    final String variableName)
    {
        if (!existsContext(contextName)) {
            throw new ObjectNotFoundException("contexto \"" + contextName + "\" no encontrado");
        }
        Map<Class<?>, Map<String, ?>> context = contexts.get(contextName);
        // The class must match the key that set chose. set("n", 5) files the value under
        // Integer.class, so get(Number.class, "n") throws while get(Integer.class, "n") returns 5.
        if (!context.containsKey(typeClass)) {
            throw new ObjectNotFoundException("Variable \"" + variableName + "\" no encontrada" +
                            " en contexto \"" + contextName + "\"");
        }
        // The unchecked cast relies on set placing only values of type E in the map keyed by
        // Class<E>.
        @SuppressWarnings("unchecked")
        Map<String, E> map = (Map<String, E>) context.get(typeClass);
        if (!map.containsKey(variableName)) {
            throw new ObjectNotFoundException("Variable \"" + variableName + "\" no encontrada" +
                            " en contexto \"" + contextName + "\"");
        }
        return map.get(variableName);
    }

    /**
     * Obtiene las variables del contexto, o un mapa vacío si el contexto no existe
     * 
     * @param context
     * @return
     */
    public static Map<Class<?>, Map<String, ?>> getContextVariables(final String context)
    {
        // An existing context is returned as the live map, so changes to it change the repository.
        // For an unknown name, a new empty map is returned and is not registered.
        if (contexts.containsKey(context)) {
            return contexts.get(context);
        }
        return Factory.getSynchronizedHashMap();
    }

    /**
     * Añade un objeto al contexto activo
     *
     */
    public static <E> void set(final String variableName, final E value)
    {
        set(currentContext, variableName, value);
    }

    /**
     * Añade un objeto
     *
     */
    @SuppressWarnings("unchecked")
    public static <E> void set(final String contextName, final String variableName, final E value)
    {
        // null has no runtime class, so null values go into the Object map. A typed get must then
        // ask for Object.class.
        if (value == null) {
            getMapFromContext(contextName, Object.class).put(variableName, value);
        } else {
            // The key is the value's runtime class, not the declared type. An ArrayList passed
            // through a List variable is filed under ArrayList.class.
            Map<String, E> map = getMapFromContext(contextName, (Class<E>) value.getClass());
            map.put(variableName, value);
        }
    }

    /**
     * Añade un objeto al contexto activo
     *
     */
    public static <E> void set(final Class<E> typeClass, final String variableName, final E value)
    {
        set(currentContext, typeClass, variableName, value);
    }

    /**
     * Añade un objeto
     *
     */
    public static <E> void set(final String contextName, final Class<E> typeClass,
                    final String variableName, final E value)
    {
        // The caller's class is the key, so a value can be filed under an interface or supertype
        // and must be read back with that same class. The same name under two classes gives two
        // separate entries.
        Map<String, E> map = getMapFromContext(contextName, typeClass);
        map.put(variableName, value);
    }

    /**
     * Obtiene el mapa del tipo indicado en el contexto, creándolos si no existen
     * 
     * @param contextName
     * @param typeClass
     * @return
     */
    @SuppressWarnings("unchecked")
    private static synchronized <E> Map<String, E> getMapFromContext(final String contextName,
                    final Class<E> typeClass)
    {
        //si no está el contexto, lo crea
        if (!existsContext(contextName)) {
            // Contexts and type maps are created lazily and only by the set methods. The lookup
            // and listing methods never register them.
            createContext(contextName);
        }
        Map<Class<?>, Map<String, ?>> context = contexts.get(contextName);
        if (!context.containsKey(typeClass)) {
            addNewMapToContext(contextName, typeClass);
        }
        return (Map<String, E>) context.get(typeClass);
    }

    /**
     * Añade al contexto un mapa vacío para el tipo indicado
     * 
     * @param contextName
     * @param typeClass
     */
    private static <E> void addNewMapToContext(final String contextName, final Class<E> typeClass)
    {
        Map<String, E> map = Factory.getSynchronizedHashMap();
        Map<Class<?>, Map<String, ?>> context = contexts.get(contextName);
        // put replaces any map already held for this type. The only caller checks that the key is
        // absent first.
        context.put(typeClass, map);
    }

    /**
     * Crea un contexto vacío
     * 
     * @param contextName
     */
    private static void createContext(final String contextName)
    {
        Map<Class<?>, Map<String, ?>> contexto = Factory.getSynchronizedHashMap();
        // put replaces an existing context with the same name. The only caller checks that the
        // name is absent first.
        contexts.put(contextName, contexto);
    }

    /**
     * Limpia la lista de objetos del contexto current
     */
    public static void clear()
    {
        // The active context must already exist. clear removes its type maps but keeps the context
        // registered, so existsContext stays true.
        Map<Class<?>, Map<String, ?>> context = contexts.get(currentContext);
        context.clear();
    }

    /**
     * Limpia la lista de objetos del contexto indicado
     */
    public static void clear(final String contextName)
    {
        // The named context must already exist. Its type maps are removed, but the name stays
        // registered.
        Map<Class<?>, Map<String, ?>> context = contexts.get(contextName);
        context.clear();
    }

    /**
     * Deja el repositorio en blanco, o sea, borra todo
     */
    public static void clearAll()
    {
        // Every context is removed, including the default. currentContext keeps its name, and its
        // context is recreated on the next set.
        contexts.clear();
    }

    /**
     * Se forma una cadena con las caracteristicas de todos los objetos incluidos en las listas del
     * contexto actual
     * 
     * @return la cadena formada
     */
    public static String variablesToString()
    {
        return variablesToString(currentContext);
    }

    /**
     * Se forma una cadena con las caracteristicas de todos los objetos incluidos en las listas del
     * contexto indicado
     * 
     * @param contextName
     * @return la cadena formada
     */
    public static String variablesToString(final String contextName)
    {
        StringBuilder sb = new StringBuilder();
        Map<Class<?>, Map<String, ?>> context = contexts.get(contextName);
        // The context must already exist here. Unlike listEntries, there is no empty fallback.
        sb.append(contextName).append(":\n");
        for (Entry<Class<?>, Map<String, ?>> contextEntry : context.entrySet()) {
            Map<String, ?> map = contextEntry.getValue();
            // Type maps are listed by simple name. Entries show the value's canonical class, which
            // differs from the map type when a subtype was stored under a supertype key.
            sb.append(" + ").append(contextEntry.getKey().getSimpleName()).append(" Map:\n");
            for (Entry<String, ?> mapEntry : map.entrySet()) {
                String key = mapEntry.getKey();
                Object value = mapEntry.getValue();
                String className = getClassName(contextEntry.getKey(), value);
                sb.append("  - ")
                  .append(className)
                  .append(" ")
                  .append(key)
                  .append(" = ")
                  .append(value)
                  .append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * Se forma una cadena con las caracteristicas de todos los objetos incluidos en las listas de
     * todos los contextos
     * 
     * @return la cadena formada
     */
    public static String allVariablesToString()
    {
        StringBuilder sb = new StringBuilder();
        for (Entry<String, Map<Class<?>, Map<String, ?>>> contextsEntry : contexts.entrySet()) {
            Map<Class<?>, Map<String, ?>> context = contextsEntry.getValue();
            sb.append(contextsEntry.getKey()).append(":\n");
            for (Entry<Class<?>, Map<String, ?>> contextEntry : context.entrySet()) {
                Map<String, ?> map = contextEntry.getValue();
                sb.append(" + ").append(contextEntry.getKey().getSimpleName()).append(" Map:\n");
                for (Entry<String, ?> mapEntry : map.entrySet()) {
                    String key = mapEntry.getKey();
                    Object value = mapEntry.getValue();
                    String className = getClassName(contextEntry.getKey(), value);
                    sb.append("  - ")
                      .append(className)
                      .append(" ")
                      .append(key)
                      .append(" = ")
                      .append(value)
                      .append("\n");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Obtiene el nombre de la clase del objeto, o el del tipo si no se puede
     * 
     * @param type
     * @param value
     * @return
     */
    private static String getClassName(final Class<?> type,
                    final Object value)
    {
        String className;
        // getCanonicalName returns null for anonymous and local classes, and a null value has no
        // class. In both cases the map's type name is printed instead.
        if (value == null || (className = value.getClass().getCanonicalName()) == null) {
            className = type.getCanonicalName();
        }
        return className;
    }

    // ****************************** CATEGORIA PROPERTIES ********************************

    public static void storeToProperties(final File propertiesFile)
    {
        PropertiesManager propertiesManager = new PropertiesManager(propertiesFile);
        storeToProperties(propertiesManager);
    }

    public static void storeToProperties(final String contextName, final File propertiesFile)
    {
        PropertiesManager propertiesManager = new PropertiesManager(propertiesFile);
        storeToProperties(contextName, propertiesManager);
    }

    public static void storeToProperties(final String propertiesFileName)
    {
        PropertiesManager propertiesManager = new PropertiesManager(propertiesFileName);
        storeToProperties(propertiesManager);
    }

    public static void storeToProperties(final String contextName, final String propertiesFileName)
    {
        PropertiesManager propertiesManager = new PropertiesManager(propertiesFileName);
        storeToProperties(contextName, propertiesManager);
    }

    /**
     * Almacena todos los objetos del contexto activo en un archivo de properties
     * 
     * @param propertiesManager
     */
    public static void storeToProperties(final PropertiesManager propertiesManager)
    {
        storeToProperties(currentContext, propertiesManager);
    }

    /**
     * Almacena todos los objetos del contexto en un archivo de properties
     * 
     * @param contextName
     * @param propertiesManager
     */
    public static void storeToProperties(final String contextName,
                    final PropertiesManager propertiesManager)
    {
        // Only the variable name is written, so context and type are lost and null becomes an
        // empty string. Loading the file back yields String values: 5 stored as Integer returns as
        // the text "5" in the String map.
        for (Entry<String, ?> entry : listEntries(contextName)) {
            String key = entry.getKey();
            Object value = entry.getValue();
            propertiesManager.setProperty(key, value == null ? "" : value.toString());
        }
    }

    /**
     * Almacena todos los objetos de todos los contextos en un archivo de properties
     * 
     * @param propertiesFileName
     */
    public static void storeALLToProperties(final String propertiesFileName)
    {
        PropertiesManager propertiesManager = new PropertiesManager(propertiesFileName);
        storeALLToProperties(propertiesManager);
    }

    /**
     * Almacena todos los objetos de todos los contextos en un archivo de properties
     * 
     * @param propertiesManager
     */
    public static void storeALLToProperties(final PropertiesManager propertiesManager)
    {
        // Names carry no context prefix, so the same name in two contexts is written to the same
        // property key.
        for (Entry<String, ?> entry : listAllEntries()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            propertiesManager.setProperty(key, value == null ? "" : value.toString());
        }
    }

    /**
     * Carga un archivo de properties en el contexto activo
     * 
     * @param inputStream
     */
    public static void loadProperties(final InputStream inputStream)
    {
        if (inputStream == null) {
            throw new IllegalArgumentException("El inputStream no debe ser nulo");
        }
        PropertiesManager propertiesManager = new PropertiesManager(inputStream);
        loadProperties(propertiesManager);
    }

    /**
     * Carga un archivo de properties en el contexto indicado
     * 
     * @param contextName
     * @param propertiesInputStream
     */
    public static void loadProperties(final String contextName, final InputStream propertiesInputStream)
    {
        if (propertiesInputStream == null) {
            throw new IllegalArgumentException("El inputStream no debe ser nulo");
        }
        PropertiesManager propertiesManager = new PropertiesManager(propertiesInputStream);
        loadProperties(contextName, propertiesManager);
    }

    /**
     * Carga un archivo de properties en el contexto activo
     * 
     * @param propertiesFileName
     */
    public static void loadProperties(final String propertiesFileName)
    {
        if (propertiesFileName == null) {
            throw new IllegalArgumentException("El nombre del archivo no debe ser null");
        }
        PropertiesManager propertiesManager = new PropertiesManager(propertiesFileName);
        loadProperties(propertiesManager);
    }

    /**
     * Carga un archivo de properties en el contexto indicado
     * 
     * @param contextName
     * @param propertiesFileName
     */
    public static void loadProperties(final String contextName, final String propertiesFileName)
    {
        if (propertiesFileName == null) {
            throw new IllegalArgumentException("El nombre del archivo no debe ser null");
        }
        PropertiesManager propertiesManager = new PropertiesManager(propertiesFileName);
        loadProperties(contextName, propertiesManager);
    }

    /**
     * Carga un archivo de properties en el contexto activo
     * 
     * @param propertiesFile
     */
    public static void loadProperties(final File propertiesFile)
    {
        if (propertiesFile == null) {
            throw new IllegalArgumentException("El archivo no debe ser null");
        }
        PropertiesManager propertiesManager = new PropertiesManager(propertiesFile);
        loadProperties(propertiesManager);
    }

    /**
     * Carga un archivo de properties en el contexto indicado
     * 
     * @param contextName
     * @param propertiesFile
     */
    public static void loadProperties(final String contextName, final File propertiesFile)
    {
        if (propertiesFile == null) {
            throw new IllegalArgumentException("El archivo no debe ser null");
        }
        PropertiesManager propertiesManager = new PropertiesManager(propertiesFile);
        loadProperties(contextName, propertiesManager);
    }

    /**
     * Carga un propertiesManager en el contexto activo
     * 
     * @param propertiesManager
     */
    public static void loadProperties(final PropertiesManager propertiesManager)
    {
        if (propertiesManager == null) {
            throw new IllegalArgumentException("propertiesManager no debe ser null");
        }
        loadProperties(currentContext, propertiesManager);
    }

    /**
     * Carga un propertiesManager en el contexto indicado
     * 
     * @param contextName
     * @param propertiesManager
     */
    public static void loadProperties(final String contextName, final PropertiesManager propertiesManager)
    {
        // Every property is stored as a String under String.class, replacing any String variable
        // with the same name. Variables of other types with that name remain alongside it.
        for (Entry<String, String> entry : propertiesManager.getProperties().entrySet()) {
            set(contextName, String.class, entry.getKey(), entry.getValue());
        }
    }

    // ****************************** CATEGORIA COLECCIONES ********************************

    /**
     * Obtiene las entradas de todos los contextos
     * 
     * @return la lista de entradas
     */
    public static List<Entry<String, ?>> listAllEntries()
    {
        // The list holds the maps' own entries in iteration order. A name present in several
        // contexts or types appears once per map.
        List<Entry<String, ?>> entryList = Factory.getLinkedList();
        for (Entry<String, Map<Class<?>, Map<String, ?>>> contextsEntry : contexts.entrySet()) {
            Map<Class<?>, Map<String, ?>> context = contextsEntry.getValue();
            for (Entry<Class<?>, Map<String, ?>> contextEntry : context.entrySet()) {
                Map<String, ?> map = contextEntry.getValue();
                for (Entry<String, ?> mapEntry : map.entrySet()) {
                    entryList.add(mapEntry);
                }
            }
        }
        return entryList;
    }

    /**
     * Obtiene entradas del contexto especificado
     * 
     * @return la lista de entradas, vacía si el contexto no existe
     */
    public static List<Entry<String, ?>> listEntries(final String contextName)
    {
        List<Entry<String, ?>> entryList = Factory.getLinkedList();
        // An unknown context yields an empty list rather than the exception that get throws.
        if (!existsContext(contextName)) {
            return entryList;
        }
        Map<Class<?>, Map<String, ?>> context = contexts.get(contextName);
        for (Entry<Class<?>, Map<String, ?>> contextEntry : context.entrySet()) {
            Map<String, ?> map = contextEntry.getValue();
            for (Entry<String, ?> mapEntry : map.entrySet()) {
                entryList.add(mapEntry);
            }
        }
        return entryList;
    }

    /**
     * Obtiene entradas del contexto activo
     * 
     * @return la lista de entradas
     */
    public static List<Entry<String, ?>> listEntries()
    {
        return listEntries(currentContext);
    }
}
