package py.com.lib.util.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.Socket;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import py.com.lib.util.log.Errors;
import py.com.lib.util.templates.Entity;
import py.com.lib.util.values.Values.Constants;
import py.com.lib.util.values.Values.VariableNames;
import py.com.lib.util.values.Variables;

/**
 * Clase de funciones utilitarias.
 */
public final class Utilities {
	/**
	 * Cadena vacia.
	 */
	static final String EMPTY_STRING = "";
	
	/**
	 * Patron regex para el formato de timezone.
	 */
	private static final String TIMEZONE_REGEX = "(?:\\+|-)\\d{2}:\\d{2}";
	
	/**
	 * Patron regex para el formato de timezone.
	 */
	private static final Pattern TIMEZONE_PATTERN = Pattern.compile(TIMEZONE_REGEX);
	
	/**
	 * Numeros random.
	 */
	private static final Random RANDOM = new Random();

	/**
	 * Constructor privado para evitar instancias.
	 */
	private Utilities() {
	}
	
	/**
	 * Numeros enteros aleatorios.
	 * @param x minimo valor (inclusivo).
	 * @param y maximo valor (inclusivo).
	 * @return numero aleatorio entre x e y.
	 */
	public static int irand(int x, int y) {
        // Picks uniformly from the closed range between x and y in either argument order. With x
        // <= y, a is 1, so irand(3, 7) is nextInt(5) + 3, giving 3 to 7. With x > y, a is -1, the
        // bound becomes x - y + 1 and the offset y, so irand(7, 3) also gives 3 to 7. The span
        // must fit in an int; otherwise the bound wraps to zero or below and nextInt throws
        // IllegalArgumentException.
        int a = (x > y) ? -1 : 1;
        return (RANDOM.nextInt((y - x + a) * a) + ((x < y) ? x : y));
    }

    /**
     * Numeros long aleatorios.
     * @param x minimo valor (inclusivo).
     * @param y maximo valor (inclusivo).
     * @return numero aleatorio entre x e y.
     */
    public static long lrand(long x, long y) {
        long a = (x > y) ? -1 : 1;
        // For x <= y the cast truncates a non-negative product. lrand(1, 6) takes Math.random() *
        // 6 in [0, 6), keeps 0 to 5 and adds 1, giving 1 to 6.
        return (long) (Math.random() * (y - x + a)) + x;
    }

    /**
     * Numeros float aleatorios.
     * @param x minimo valor (inclusivo).
     * @param y maximo valor (exclusivo).
     * @return numero aleatorio entre x e y.
     */
    public static float frand(float x, float y) {
        return (float) (Math.random() * (y - x) + x);
    }

    /**
     * Numeros double aleatorios.
     * @param x minimo valor (inclusivo).
     * @param y maximo valor (exclusivo).
     * @return numero aleatorio entre x e y.
     */
    public static double drand(double x, double y) {
        return ((Math.random() * (y - x)) + x);
    }
	
	/**
	 * Devuelve una matriz con los elementos de una matriz desordenados.
	 * @param array Matriz para desordenar.
	 * @return Matriz de elementos desordenados.
	 */
	public static int[] randomizeArrayOrder(int[] array) {
		if (array == null) {
			return array;
		}
		// Draws without replacement. Each pass removes the chosen element from the pool, so the
		// bound shrinks by one and every element lands exactly once. An empty input gives a new
		// empty array, and null is returned as is.
		List<Integer> fuente = Factory.arrayToList(array);
		int[] desordenado = new int[array.length];
		for (int i = 0; i < array.length; i++) {
			int rand = irand(0, fuente.size() - 1);
			// rand is a primitive int, so this is List.remove(int index), not removal of the value
			// equal to rand.
			desordenado[i] = fuente.remove(rand).intValue();
		}
		return desordenado;
	}
	
	/**
	 * Devuelve una matriz con los elementos de una matriz desordenados.
	 * @param <E> Tipo de dato de la matriz.
	 * @param array Matriz para desordenar.
	 * @return Matriz de elementos desordenados.
	 */
	public static <E> E[] randomizeArrayOrder(E[] array) {
		if (array == null) {
			return array;
		}
		List<E> fuente = Factory.arrayToList(array);
		// The input's runtime component type is used so the Object[] really is an E[] and the
		// unchecked cast below holds.
		Object[] desordenado = Factory.createArray(array.getClass().getComponentType(), array.length);
		for (int i = 0; i < array.length; i++) {
			int rand = irand(0, fuente.size() - 1);
			desordenado[i] = fuente.remove(rand);
		}
		@SuppressWarnings("unchecked")
        E[] d = (E[]) desordenado;
		return d;
	}
	
	/**
	 * Devuelve un objeto aleatorio del arreglo.
	 * @param <E> Tipo de dato de los elementos del arreglo.
	 * @param array Arreglo de objetos.
	 * @return Objeto aleatorio de tipo E.
	 */
	public static <E> E getRandom(@SuppressWarnings("unchecked") E... array) {
		// A call with no arguments passes an empty array and yields null.
		if (array == null || array.length < 1) return null;
		int index = irand(0, array.length - 1);
		return array[index];
	}
	
	/**
     * Devuelve un objeto aleatorio de la lista.
     * @param <E> Tipo de dato de la lista.
     * @param list lista de la cual se extraera el elemento.
     * @return objeto aleatorio de tipo E
     */
    public static <E> E getRandom(List<E> list) {
        if (list == null || list.isEmpty()) return null;
        int index = irand(0, list.size() - 1);
        return list.get(index);
    }
	
	/**
     * Devuelve un objeto aleatorio del conjunto.
     * @param <E> Tipo de dato del conjunto.
     * @param set conjunto del cual se extraera el elemento.
     * @return objeto aleatorio de tipo E
     */
    @SuppressWarnings("unchecked")
    public static <E> E getRandom(Set<E> set) {
        if (set == null || set.isEmpty()) return null;
        int index = irand(0, set.size() - 1);
        // The index follows the set's iteration order as captured by toArray. It stays in bounds
        // because the size was read from the same set just before.
        return (E) set.toArray()[index];
    }
	
	/**
	 * Busca el menor elemento en un arreglo.
     * @param <T> Tipo de dato de los elemntos.
     * @param values Valores
     * @return Valor minimo.
     */
    public static <T extends Comparable<T>> T getMin(@SuppressWarnings("unchecked") T... values) {
        // Needs at least one element, since an empty array throws ArrayIndexOutOfBoundsException.
        // The first element seeds the minimum and is compared with itself once, which never
        // replaces it.
        T min = values[0];
        for (T value : values) {
            if (value == null) continue;
            if (value.compareTo(min) < 0) min = value;
        }
        return min;
    }

    /**
     * Busca el menor elemento en una coleccion.
     * @param values Coleccion de valores.
     * @param <T> Tipo de dato de los elementos.
     * @return Valor minimo.
     */
    public static <T extends Comparable<T>> T getMin(Collection<T> values) {
        // An empty collection yields null and a null collection throws NullPointerException. The
        // iterator only supplies the seed, and the loop walks from the start again.
        Iterator<T> iterator = values.iterator();
        if (values.isEmpty()) return null;
        T min = iterator.next();
        for (T value : values) {
            if (value == null) continue;
            if (value.compareTo(min) < 0) min = value;
        }
        return min;
    }
    
	
	/**
     * Busca el mayor elemento en un arreglo.
     * @param <T> Tipo de dato del los elementos.
     * @param values Valores entre los cuales se buscara el mayor.
     * @return Mayor valor del arreglo.
     */
    public static <T extends Comparable<T>> T getMax(@SuppressWarnings("unchecked") T... values) {
        // Same rules as getMin(T...).
        T max = values[0];
        for (T value : values) {
            if (value == null) continue;
            if (value.compareTo(max) > 0) max = value;
        }
        return max;
    }

    /**
     * Busca el mayor elemento en una coleccion.
     * @param values Coleccion de valores.
     * @param <T> Tipo de dato de los elementos.
     * @return Valor maximo.
     */
    public static <T extends Comparable<T>> T getMax(Collection<T> values) {
        // Same rules as getMin(Collection).
        Iterator<T> iterator = values.iterator();
        if (values.isEmpty()) return null;
        T max = iterator.next();
        for (T value : values) {
            if (value == null) continue;
            if (value.compareTo(max) > 0) max = value;
        }
        return max;
    }
	
	/**
	 * Busca una referencia nula en el arreglo.
	 * @param objects Objetos a verificar.
	 * @return true si el arreglo es nulo o contiene un elemento nulo.
	 */
	public static boolean checkNull(Object... objects) {
		// checkNull() with no arguments returns false. Only a null array or a null element returns
		// true.
		if (objects == null) {
			return true;
		}
		for (Object object : objects) {
			if (object == null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Extrae una fecha de la cadena.
	 * @param dateString Cadena a analizar.
	 * @return Fecha de la cadena.
	 */
	public static Date stringToDate(String dateString) {
		if (dateString == null || dateString.trim().equals("")) return null;
		// A new SimpleDateFormat is made per call because instances are not thread-safe. The
		// optional lib_util dateFormat variable replaces the default pattern, and
		// dateToString(Date) reads the same variable, so both directions share one pattern.
		// Parsing is lenient by default and may stop before the end of the text, so trailing
		// characters are ignored.
		SimpleDateFormat sdf = new SimpleDateFormat(Constants.DEFAULT_DATE_FORMAT);
		if (Variables.contains(Constants.UTILITIES_CONTEXT, String.class, VariableNames.DATE_FORMAT)) {
			sdf.applyPattern(Variables.get(Constants.UTILITIES_CONTEXT, String.class, VariableNames.DATE_FORMAT));
		}
		try {
            return sdf.parse(dateString);
        } catch (ParseException e) {
            Errors.warning("Formato no coincide con: " + sdf.toPattern());
            Errors.append(e);
            return null;
        }
	}

    /**
     * Analiza una fecha segun su patron.
     * @param dateString Cadena a analizar.
     * @return Fecha analizada.
     */
    public static Date detectStringToDate(String dateString) {
        if (dateString == null || dateString.trim().equals("")) return null;
        String trimmedDateString = dateString.trim();
        // Patterns are anchored and tried in order, and the first match picks the format.
        // Single-digit months, days and time fields are accepted.
        if (trimmedDateString.matches("^\\d{4}-\\d{1,2}-\\d{1,2}$")) {
            // yyyy-MM-dd
            return stringToDate(trimmedDateString, "yyyy-MM-dd");
        }
        if (trimmedDateString.matches("^\\d{1,2}-\\d{1,2}-\\d{4}$")) {
            // dd-MM-yyyy
            return stringToDate(trimmedDateString, "dd-MM-yyyy");
        }
        if (trimmedDateString.matches("^\\d{4}/\\d{1,2}/\\d{1,2}$")) {
            // yyyy/MM/dd
            return stringToDate(trimmedDateString, "yyyy/MM/dd");
        }
        if (trimmedDateString.matches("^\\d{1,2}/\\d{1,2}/\\d{4}$")) {
            // dd/MM/yyyy
            return stringToDate(trimmedDateString, "dd/MM/yyyy");
        }
        // A T between date and time becomes a space so one pattern with a space fits both forms.
        if (trimmedDateString.matches("^\\d{4}-\\d{1,2}-\\d{1,2}(?:\\s+|T)\\d{1,2}:\\d{1,2}:\\d{1,2}$")) {
            // yyyy-MM-dd HH:mm:ss
            trimmedDateString = trimmedDateString.replace("T", " ");
            return stringToDate(trimmedDateString, "yyyy-MM-dd HH:mm:ss");
        }
        if (trimmedDateString.matches("^\\d{4}-\\d{1,2}-\\d{1,2}(?:\\s+|T)\\d{1,2}:\\d{1,2}:\\d{1,2}\\.\\d{1,3}$")) {
            // yyyy-MM-dd HH:mm:ss.S
            trimmedDateString = trimmedDateString.replace("T", " ");
            return stringToDate(trimmedDateString, "yyyy-MM-dd HH:mm:ss.S");
        }
        if (trimmedDateString.matches("^\\d{4}-\\d{1,2}-\\d{1,2}(?:\\s+|T)\\d{1,2}:\\d{1,2}:\\d{1,2}(?:\\+|-)(?:\\d{4}|\\d{2}:\\d{2})$")) {
            // yyyy-MM-dd HH:mm:ssZ
            trimmedDateString = trimmedDateString.replace("T", " ");
            // SimpleDateFormat's Z letter reads offsets like -0300, so an ISO offset loses its
            // colon: 2020-01-02T10:20:30-03:00 becomes 2020-01-02 10:20:30-0300. An offset already
            // written without a colon is left alone, since TIMEZONE_PATTERN does not match it.
            Matcher m = TIMEZONE_PATTERN.matcher(trimmedDateString);
            if (m.find()) {
                trimmedDateString = trimmedDateString.replaceAll(TIMEZONE_REGEX, m.group(0).replace(":", ""));
            }
            return stringToDate(trimmedDateString, "yyyy-MM-dd HH:mm:ssZ");
        }
        if (trimmedDateString.matches("^\\d{4}-\\d{1,2}-\\d{1,2}(?:\\s+|T)\\d{1,2}:\\d{1,2}:\\d{1,2}\\.\\d{1,3}(?:\\+|-)(?:\\d{4}|\\d{2}:\\d{2})$")) {
            // yyyy-MM-dd HH:mm:ss.SSSZ
            trimmedDateString = trimmedDateString.replace("T", " ");
            Matcher m = TIMEZONE_PATTERN.matcher(trimmedDateString);
            if (m.find()) {
                trimmedDateString = trimmedDateString.replaceAll(TIMEZONE_REGEX, m.group(0).replace(":", ""));
            }
            return stringToDate(trimmedDateString, "yyyy-MM-dd HH:mm:ss.SSSZ");
        }
        // Matches the form of Date.toString(), such as Tue Jan 02 10:20:30 UTC 2020, with an
        // optional comma after the weekday. The weekday is stripped before parsing, and month and
        // zone names are read in the default locale.
        if (trimmedDateString.matches("^\\w{3},?\\s+\\w{3}\\s+\\d{1,2}\\s+\\d{1,2}:\\d{1,2}:\\d{1,2}\\s+\\w{3}\\s+\\d{4}$")) {
            // MMM dd HH:mm:ss z yyyy
            trimmedDateString = trimmedDateString.replaceAll("^\\s*\\w+(?:\\,)?\\s*", "");
            trimmedDateString = trimmedDateString.replace(",", "");
            return stringToDate(trimmedDateString, "MMM dd HH:mm:ss z yyyy");
        }
        // Any other run of digits is epoch milliseconds, so 20200102 is read as 20,200,102 ms
        // after the epoch, not as a yyyyMMdd date. Digits beyond Long.MAX_VALUE throw
        // NumberFormatException instead of returning null.
        if (trimmedDateString.matches("^\\d+$")) {
            // timestamp en millis
            return new Date(Long.parseLong(trimmedDateString));
        }
        // Unrecognized input yields null without logging.
        return null;
    }
	
	/**
     * Extrae una fecha de la cadena.
     * @param dateString Cadena a analizar.
     * @param dateFormat Formato de la fecha.
     * @return Fecha de la cadena.
     */
    public static Date stringToDate(String dateString, String dateFormat) {
        if (dateString == null || dateString.trim().equals("")) return null;
        // Uses the default locale and time zone. A format that does not match logs the input and
        // returns null.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        try {
            return sdf.parse(dateString);
        } catch (ParseException e) {
            Errors.message(dateString + " no coincide con: " + sdf.toPattern());
            Errors.append(e);
            return null;
        }
    }
	
	/**
	 * Representa la fecha como cadena (aaaa-MM-dd).
	 * @param date Fecha.
	 * @return Representacion de la fecha como cadena.
	 */
	public static String dateToString(Date date) {
		if (date == null) return null;
	    SimpleDateFormat sdf = new SimpleDateFormat(Constants.DEFAULT_DATE_FORMAT);
	    if (Variables.contains(Constants.UTILITIES_CONTEXT, String.class, VariableNames.DATE_FORMAT)) {
            sdf.applyPattern(Variables.get(Constants.UTILITIES_CONTEXT, String.class, VariableNames.DATE_FORMAT));
        }
	    return sdf.format(date);
	}
	
	/**
     * Representa la fecha como cadena segun el formato.
     * @param date Fecha.
     * @param dateFormat Formato de la fecha.
     * @return Representacion de la fecha como cadena.
     */
    public static String dateToString(Date date, String dateFormat) {
        if (date == null) return null;
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(date);
    }
	
	/**
	 * Verifica si un valor esta entre los elementos de la matriz.
	 * @param array Arreglo de valores.
	 * @param value Valor a consultar.
	 * @return valor logico de la operacion.
	 */
	public static boolean arrayContains(int[] array, int value) {
		if (array == null) {
			return false;
		}
		for (int element : array) {
			if (element == value) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Verifica si un valor esta entre los elementos de la matriz.
	 * @param <E> Tipo de dato.
	 * @param array Arreglo de valores de tipo E.
	 * @param value Valor a consultar de tipo E.
	 * @return valor logico de la operacion.
	 */
	public static <E> boolean arrayContains(E[] array, E value) {
		if (array == null) {
			return false;
		}
		for (E element : array) {
			// Uses Utilities.equals, so arrays and iterables held in the array are compared by
			// content.
			if (equals(element, value)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Verifica si un valor esta entre los elementos de la lista.
	 * @param <E> Tipo de dato.
	 * @param list Lista de valores de tipo E.
	 * @param value Valor a consultar de tipo E.
	 * @return valor logico de la operacion.
	 */
	public static <E> boolean listContains(List<E> list, E value) {
		if (list == null) {
			return false;
		}
		for (E element : list) {
			if (equals(element, value)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Devuelve el indice del elemento valor.
	 * @param array Arreglo de valores.
	 * @param value Valor a consultar.
	 * @return Indice del elemento.
	 */
	public static int findIndex(int[] array, int value) {
		if (array == null) return -1;
		for (int i = 0; i < array.length; i++) {
			if (array[i] == value) return i;
		}
		return -1;
	}
	
	/**
	 * Devuelve el indice del elemento valor.
	 * @param <T> Tipo de dato del arreglo.
	 * @param array Arreglo de valores de tipo T.
	 * @param value Valor a consultar.
	 * @return indice del elemento.
	 */
	public static <T> int findIndex(T[] array, T value) {
		if (array == null) return -1;
		for (int i = 0; i < array.length; i++) {
			// Plain equals is used here, unlike arrayContains, so array elements match only by
			// identity.
			if (value == null ? array[i] == null : value.equals(array[i])) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Une matrices enteras.
	 * @param arrays Matrices a unir.
	 * @return Matriz nueva.
	 */
	public static int[] joinArrays(int[]...arrays) {
		int unionLength = 0;
		for (int[] array : arrays) {
			// A null inner array throws NullPointerException. A total past Integer.MAX_VALUE wraps
			// negative, and the allocation then throws NegativeArraySizeException.
			unionLength += array.length;
		}
		int[] union = new int[unionLength];
		int unionIndex = 0;
		for (int[] array : arrays) {
			for (int i = 0; i < array.length; i++) {
				union[unionIndex++] = array[i];
			}
		}
		return union;
	}
	
	/**
	 * Une matrices de bytes.
	 * @param arrays Matrices a unir.
	 * @return Matriz nueva.
	 */
	public static byte[] joinArrays(byte[]...arrays) {
		int unionLength = 0;
		for (byte[] array : arrays) {
			unionLength += array.length;
		}
		byte[] union = new byte[unionLength];
		int unionIndex = 0;
		for (byte[] array : arrays) {
			for (int i = 0; i < array.length; i++) {
				union[unionIndex++] = array[i];
			}
		}
		return union;
	}
	
	/**
	 * Une matrices genericas.
	 * @param <E> Tipo de dato de la matriz.
	 * @param arrays Matrices a unir.
	 * @return Matriz nueva.
	 */
	@SuppressWarnings("unchecked")
    public static <E> E[] joinArrays(@SuppressWarnings("unchecked") E[]...arrays) {
		int unionLength = 0;
		for (E[] array : arrays) {
			unionLength += array.length;
		}
		// The element type comes from the varargs array, whose type is fixed at the call site.
		// With String[] arguments the result is a String[]. Called from generic code where E is a
		// type variable, the varargs array is Object[][] and the result is Object[].
		E[] union = (E[]) Array.newInstance(arrays.getClass().getComponentType().getComponentType(), unionLength);
		int unionIndex = 0;
		for (E[] array : arrays) {
			for (int i = 0; i < array.length; i++) {
				union[unionIndex++] = array[i];
			}
		}
		return union;
	}
	
	/**
	 * Genera la interseccion entre dos arreglos.
	 * @param <E> Tipo de dato del arreglo.
     * @param array1 Arreglo 1.
     * @param array2 Arreglo 2.
	 * @return Interseccion de los arreglos.
	 */
	@SuppressWarnings("unchecked")
	public static <E> E[] intersectArrays(E[] array1, E[] array2) {
		// The result keeps array1's order and holds each matching value once, because a matched
		// value is removed from the set: [a, b, b, c] and [b, c, d] give [b, c]. Membership uses
		// hashCode and equals, and the result has array1's runtime component type.
		List<E> result = Factory.getLinkedList();
		Set<E> hashSet = Factory.getHashSet();
		// Cargar el array2 en el conjunto
        hashSet.addAll(Arrays.asList(array2));
        // Comparar con los elementos del array1.
        for (E element: array1) {
        	// Nothing is left to match once every value of array2 has been found.
        	if (hashSet.isEmpty()) {
        		break;
        	}
        	if (hashSet.contains(element)) {
        		result.add(element);
        		hashSet.remove(element);

    		}
        }
        E[] resultArray = (E[]) Factory.createArray(array1.getClass().getComponentType(), result.size());
        return result.toArray(resultArray);
	}
	
	/**
	 * Redimensiona una matriz.
	 * @param array Matriz a redimensionar.
	 * @param size Nuevo tamano.
	 * @return Matriz redimensionada.
	 */
	public static double[] resizeArray(double[] array, int size) {
		// Shrinking truncates and growing pads with 0: [1, 2, 3] resized to 5 gives [1, 2, 3, 0,
		// 0], and to 2 gives [1, 2]. A negative size throws NegativeArraySizeException, and the
		// source is not modified.
		double[] resized = new double[size];
		for (int i = 0; i < resized.length; i++) {
			if (i < array.length) {
				resized[i] = array[i];
			} else break;
		}
		return resized;
	}
	
	/**
	 * Redimensiona una matriz de bytes.
	 * @param array Matriz a redimensionar.
	 * @param size Nuevo tamano.
	 * @return Matriz redimensionada.
	 */
	public static byte[] resizeArray(byte[] array, int size) {
		byte[] resized = new byte[size];
		for (int i = 0; i < resized.length; i++) {
			if (i < array.length) {
				resized[i] = array[i];
			} else break;
		}
		return resized;
	}
	
	/**
	 * Redimensiona una matriz.
	 * @param <E> Tipo de dato de la matriz.
	 * @param array Matriz a redimensionar.
	 * @param size Nuevo tamano.
	 * @return Matriz redimensionada.
	 */
	@SuppressWarnings("unchecked")
	public static <E> E[] resizeArray(E[] array, int size) {
		// Same rules as the double[] version, with growth padded by null.
		E[] resized = (E[]) Array.newInstance(array.getClass().getComponentType(), size);
		for (int i = 0; i < resized.length; i++) {
			if (i < array.length) {
				resized[i] = array[i];
			} else break;
		}
		return resized;
	}
	
	/**
	 * Devuelve una rebanda de la matriz.
	 * @param array Matriz fuente.
	 * @param index Indice de inicio.
	 * @param size Cantidad de espacios.
	 * @return Matriz resultante.
	 */
	public static byte[] arraySection(byte[] array, int index, int size) {
		// The result is always size long, and positions past the end of the source stay 0. From a
		// 5-element array, index 3 and size 4 give [a[3], a[4], 0, 0].
		byte[] section = new byte[size];
		for (int i = index; i < array.length; i++) {
			if (i >= index + size) {
				break;
			}
			section[i - index] = array[i];
		}
		return section;
	}
	
	/**
     * Devuelve una rebanda de la matriz.
     * @param <E> Tipo de dato de la matriz.
     * @param array Matriz fuente.
     * @param index Indice de inicio.
     * @param size Cantidad de espacios.
     * @return Matriz resultante.
     */
	@SuppressWarnings("unchecked")
	public static <E> E[] arraySection(E[] array, int index, int size) {
		// Same as the byte[] version, with unfilled positions left null.
		E[] section = (E[]) Array.newInstance(array.getClass().getComponentType(), size);
		for (int i = index; i < array.length; i++) {
			if (i >= index + size) {
				break;
			}
			section[i - index] = array[i];
		}
		return section;
	}
	
	/**
	 * Escribe datos en un buffer.
	 * @param array Matriz fuente.
	 * @param index Indice de inicio.
	 * @param data Datos a escribir.
	 * @return Matriz resultante.
	 */
	public static byte[] writeIntoArray(byte[] array, int index, byte[] data) {
		// Writes in place and returns the same array. Bytes that would fall past its end are
		// dropped: a 4-byte array with index 2 and 3 data bytes takes only the first two.
		if (data == null || array == null) {
			return array;
		}
		int size = data.length;
		for (int i = index; i < array.length; i++) {
			if (i - index >= size) {
				break;
			}
			array[i] = data[i - index];
		}
		return array;
	}
	
	/**
     * Rellena todos los valores con el mismo valor.
     * @param <E> Tipo de dato de la matriz.
     * @param array Nombre de la matriz.
     * @param element Componente con el cual se rellena.
     * @return Matriz con todos los valores iguales.
     */
    public static<E> E[] fillArray(E[] array, E element) {
        Arrays.fill(array, element);
        return array;
    }
	
	/**
	 * Cuenta la cantidad de caracteres especificos de la cadena.
	 * @param string Cadena.
	 * @param character Caracter a contar.
	 * @return Cantidad.
	 */
	public static int countCharacters(String string, char character) {
		int cantidad = 0;
		for (char caracterCadena : string.toCharArray()) {
			if (caracterCadena == character) {
				cantidad++;
			}
		}
		return cantidad;
	}
	
	/**
	 * Reemplaza un fragmento de cadena por otro en determinadas posiciones.
	 * @param string Cadena fuente.
	 * @param from Posicion de inicio.
	 * @param to Posicion de termino.
	 * @param replacement Cadena de reemplazo.
	 * @return Cadena resultante.
	 */
	public static String replace(String string, int from, int to, String replacement) {
		StringBuilder sb = new StringBuilder();
		// from is inclusive and to exclusive, as in substring, so replace("abcdef", 1, 3, "X")
		// gives "aXdef". Both positions must lie between 0 and the length, or substring throws.
		sb.append(string.substring(0, from));
		sb.append(replacement);
		sb.append(string.substring(to, string.length()));
		return sb.toString();
	}
	
	/**
	 * Corta espacios en blanco del lado izquierdo de la cadena.
	 * @param string Cadena fuente.
	 * @return Una subcadena de esta cadena sin espacios del lado izquierdo.
	 */
	public static String trimLeft(String string) {
		int length = string.length();
		int from = 0;
		int to = length;
		char[] charArray = string.toCharArray();
		for (int i = 0; i < length; i++) {
			if (!isTrimeable(charArray[i])) {
				from = i;
				break;
			} 
			// Reached only when every character so far was blank. On the last one, from moves to
			// length, so an all-blank string becomes empty.
			if (i == length - 1 && from == 0) {
			    from = length; 
			}
		}
		return string.substring(from, to);
	}
	
	/**
	 * Corta espacios en blanco del lado derecho de la cadena.
	 * @param string Cadena fuente.
	 * @return Una subcadena de esta cadena sin espacios del lado derecho.
	 */
	public static String trimRight(String string) {
		int length = string.length();
		int from = 0;
		int to = length;
		char[] charArray = string.toCharArray();
		for (int i = length - 1; i >= 0; i--) {
			if (!isTrimeable(charArray[i])) {
				to = i + 1;
				break;
			} else if (i == 0 && to == length) {
			    to = 0;
			}
		}
		return string.substring(from, to);
	}
	
	/**
	 * Corta espacios en blanco de ambos lados de la cadena.
	 * @param string Cadena fuente.
	 * @return Una subcadena de esta cadena sin espacios en blanco de ambos lados.
	 */
	public static String trim(String string) {
	    if (string == null) return null;
		int length = string.length();
		int from = 0;
		int to = length;
		char[] charArray = string.toCharArray();
		for (int i = 0; i < length; i++) {
			if (!isTrimeable(charArray[i])) {
				from = i;
				break;
			} 
		}
		// For an all-blank string the first loop leaves from at 0 and this one sets to to 0,
		// giving substring(0, 0). Otherwise the first non-blank index never exceeds the last, so
		// from <= to holds.
		for (int i = length - 1; i >= 0; i--) {
			if (!isTrimeable(charArray[i])) {
				to = i + 1;
				break;
			} else if (i == 0 && to == length) {
			    to = 0;
			}
		}
		return string.substring(from, to);
	}
	
	/**
	 * Verifica la cadena para ver si empieza o termina con un caracter invalido.
	 * @param string Cadena fuente.
	 * @return Booleano indicando si la cadena es neutra.
	 */
	public static boolean isTrimeable(String string) {
		// An empty string is not trimmable, and null throws NullPointerException.
		if (string.length() > 0) {
			char charInicial = string.charAt(0);
			char charFinal = string.charAt(string.length() - 1);
			if (isTrimeable(charInicial) || isTrimeable(charFinal)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Verifica el caracter para ver si es un caracter invalido.
	 * @param character Caracter a verificar.
	 * @return Booleano indicando si el caracter es neutro.
	 */
	private static boolean isTrimeable(char character) {
		// Same test as String.trim: control characters and space, up to U+0020. Unicode spaces
		// such as U+00A0 are kept.
		if (character <= ' ') {
			return true;
		}
		return false;
	}
	
	/**
	 * Convierte una ruta de archivo con caracteres raros de UTF-8 en una cadena de texto con acentos.
	 * @param pathString Cadena de la ruta original.
	 * @return cadena de texto UNICODE.
	 */
	public static String pathToUTF8String(String pathString) {
		String string = pathString; // cadena de trabajo
		if (string == null) return null;
		// Consecutive %XX escapes are decoded as one run so multi-byte UTF-8 sequences stay
		// together: %C3%A9 becomes é. The matcher scans the original text, and each run is
		// replaced everywhere in the working copy.
		String regex = "(%[a-fA-F0-9]{2})+";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(string);
		while (matcher.find()) {
			try {
				string = string.replace(matcher.group(), convertToUTF8(matcher.group()));
			} catch (UnsupportedEncodingException e) {
				Errors.ignore(e);
			}
		}
		return string;
	}
	
	/**
	 * Convierte a UTF-8 una cadena.
	 * @param string Cadena a convertir.
	 * @return UTF-8 String
	 * @throws UnsupportedEncodingException Error de codificacion.
	 */
	public static String convertToUTF8(String string) throws UnsupportedEncodingException {
		if (string == null) return null;
		// Splitting %C3%A9 on % gives a leading empty piece, which is skipped below. Each piece is
		// parsed in base 16 into a short so values up to FF fit, then narrowed: FF is 255 and
		// becomes byte -1. A non-hex piece throws NumberFormatException, and bytes that are not
		// valid UTF-8 decode to U+FFFD.
		String[] byteStrings = string.split("%");
		List<Short> shortList = Factory.getLinkedList();
		for (String byteString : byteStrings) {
			if (byteString.trim().equals("")) continue;
			Short byteValue = Short.valueOf(byteString, 16);
			shortList.add(byteValue);
		}
		byte[] byteArray = new byte[shortList.size()];
		for (int i = 0; i < byteArray.length; i++) {
			byteArray[i] = shortList.get(i).byteValue();
		}
		return new String(byteArray, "UTF-8");
	}
	
	/**
	 * Representa la secuencia de bytes en formato hexadecimal como una sola cadena.
	 * @param bytes bytes a representar.
	 * @return cadena hexadecimal.
	 */
	public static String bytesToHexaString(byte... bytes) {
		if (bytes == null) return null;
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Formatter adds 256 to a negative Byte under %x, so each byte gives exactly two
			// lowercase digits: -1 becomes ff and 10 becomes 0a.
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
	
	/**
     * Representa la secuencia de bytes en formato hexadecimal como una sola cadena.
     * @param bytes bytes a representar.
     * @return array hexadecimal.
     */
    public static String bytesToHexaArrayString(byte... bytes) {
        if (bytes == null) return null;
        // Produces output such as [0A, FF], and an empty array gives [].
        String hexaString = bytesToHexaString(bytes, ", ");
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(hexaString.toUpperCase());
        sb.append("]");
        return sb.toString();
    }
	
	/**
	 * Representa la secuencia de bytes en formato hexadecimal como una sola cadena.
	 * @param bytes bytes a representar.
	 * @param separator separador, puede ser una cadena vacia "".
	 * @return cadena hexadecimal.
	 */
	public static String bytesToHexaString(byte[] bytes, String separator) {
		if (bytes == null) return null;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			sb.append(String.format("%02x", bytes[i]));
			if (i < bytes.length - 1) {
				sb.append(separator);
			}
		}
		return sb.toString();
	}
	
	/**
     * Convierte una rerpesentacion en formato hexadecimal de un array de bytes en forma de cadena, a su array correspondiente.
     * <br>El formato del string es: (0x)?[0-9a-f]+.
     * @param hexaString Representacion en formato hexadecimal de un array de bytes en forma de cadena..
     * @return array de bytes.
     */
    public static byte[] hexaStringToBytes(String hexaString) {
        String regex;
        String workingHexaString = hexaString;
        if (workingHexaString == null) {
            return null;
        }
        workingHexaString = workingHexaString.trim();
        // Only a lowercase 0x prefix is removed.
        if (workingHexaString.startsWith("0x")) {
            workingHexaString = workingHexaString.substring(2, workingHexaString.length());
        }

        regex = "^(?:[a-fA-F0-9]{2})+$"; // cada byte en formato hexadecimal contiene dos caracteres, entre (0-f).
        if (!workingHexaString.matches(regex)) {
            // An odd digit count gets one leading zero, so abc becomes 0abc and yields bytes 0A
            // and BC. Empty or non-hex input still fails and returns null.
            workingHexaString = "0" + workingHexaString;
            if (!workingHexaString.matches(regex)) {
                return null;
            }
        }
        byte[] bytes = new byte[workingHexaString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Short.parseShort(workingHexaString.substring(i * 2, i * 2 + 2), 16); // convierte el string hexadecimal
                                                                                                   // a su numero entero (un byte).
        }
        return bytes;
    }
	
	/**
	 * Convierte una rerpesentacion en formato hexadecimal de un array de bytes en forma de cadena, a su array correspondiente.
	 * <br>El formato del string es: (0x)?[0-9a-f]+.
	 * @param hexaString Representacion en formato hexadecimal de un array de bytes en forma de cadena..
	 * @param separatorRegex separador, puede ser una cadena vacia "".
	 * @return array de bytes.
	 */
	public static byte[] hexaStringToBytes(String hexaString, String separatorRegex) {
	    String regex;
	    String workingHexaString = hexaString;
	    if (workingHexaString == null) {
            return null;
        }
		workingHexaString = workingHexaString.trim();
		if (workingHexaString.startsWith("0x")) {
			workingHexaString = workingHexaString.substring(2, workingHexaString.length());
		}
		// separatorRegex is inserted into the pattern and passed to split as a regex, so
		// metacharacters such as a dot must be passed escaped. The zero pad reaches only the first
		// group, so a:bc becomes 0a:bc.
		regex = "^(?:[a-fA-F0-9]{2}" + separatorRegex + ")*[a-fA-F0-9]{2}$"; // cada byte en formato hexadecimal contiene dos caracteres, entre (0-f).
		if (!workingHexaString.matches(regex)) {
			workingHexaString = "0" + workingHexaString;
			if (!workingHexaString.matches(regex)) {
				return null;
			}
		}
		// An empty separator would split between every digit, so the bytes are read in pairs.
		if (separatorRegex.isEmpty()) {
			return hexaStringToBytes(workingHexaString);
		}
		String[] splitString = workingHexaString.split(separatorRegex);
		byte[] bytes = new byte[splitString.length];
		for (int i = 0; i < splitString.length; i++) {
			bytes[i] = (byte) Short.parseShort(splitString[i], 16); // convierte el string hexadecimal a su numero entero (un byte).
		}
		return bytes;
	}
	
	/**
	 * Extrae un booleano de la cadena.
	 * @param stringValue Cadena.
	 * @return Valor booleano de la cadena.
	 */
	public static Boolean stringToBoolean(String stringValue) {
	    // Matching is case-insensitive after trimming. Text in neither list, including an empty
	    // string, yields null rather than false.
	    if (stringValue == null) return null;
		String booleanString = stringValue.trim().toLowerCase();
		String[] trueStrings = {
				"1",
				"true",
				"t",
				"ok",
				"okay",
				"verdadero",
				"verdade",
				"verdadeiro",
				"v",
				"yes",
				"yep",
				"yeah",
				"y",
				"s\u00ed",
				"si",
				"sip",
				"sim",
				"s",
				"on",
				"activated",
				"active",
				"enabled",
				"available",
				"allowed",
				"confirmed",
				"encendido",
				"activado",
				"activo",
				"habilitado",
				"disponible",
				"permitido",
				"confirmado",
		};
		String[] falseStrings = {
				"0",
				"false",
				"falso",
				"f",
				"no",
				"nao",
				"n\u00e3o",
				"nah",
				"nop",
				"nope",
				"n",
				"off",
				"disactivated",
				"inactive",
				"disabled",
				"unavailable",
				"disallowed",
				"unconfirmed",
				"apagado",
				"desactivado",
				"inactivo",
				"deshabilitado",
				"indisponible",
				"prohibido",
				"incierto",
		};
		if (arrayContains(trueStrings, booleanString)) {
			return true;
		}
		if (arrayContains(falseStrings, booleanString)) {
			return false;
		}
		return null;
	}
	
	/**
	 * Extrae un numero en punto flotante double de la cadena.
	 * @param stringValue Cadena.
	 * @return Numero en punto flotante double.
	 */
	public static Double stringToDouble(String stringValue) {
	    if (stringValue == null) return null;
		String doubleString = stringValue.trim(); 
		if (doubleString.isEmpty()) return null;
		// The dot-thousands, comma-decimal form is tried first, so a lone comma is always a
		// decimal mark. 1.234.567 gives 1234567, 1.234,5 gives 1234.5 and 1,234 gives 1.234.
		if (doubleString.matches("^(?:-)?(?:(?:[1-9]\\d{0,2}(?:\\.\\d{3})*)?|0*\\d*)(?:,\\d+)?$")) { // si se usa un . como separador de miles y una , como separador de decimales
			int dotCount = Utilities.countCharacters(doubleString, '.');
			int commaCount = Utilities.countCharacters(doubleString, ',');
			// A single dot with no comma counts as a decimal mark, so 1.234 gives 1.234, not 1234.
			if (dotCount == 1 && commaCount == 0) doubleString = doubleString.replace(".", ","); // en este caso el . es el separador de decimales
			doubleString = doubleString.replace(".", "");
			doubleString = doubleString.replace(",", ".");
			return Double.valueOf(doubleString);
		} else if (doubleString.matches("^(?:-)?(?:(?:[1-9]\\d{0,2}(?:,\\d{3})*)?|0*\\d*)(?:\\.\\d+)?$")) { // si se usa una , como separador de miles y un . como separador de decimales
			doubleString = doubleString.replace(",", "");
			return Double.valueOf(doubleString);
		}
		// Other text, such as 1e3 or NaN, goes straight to Double.valueOf, which throws
		// NumberFormatException when it cannot parse.
		return Double.valueOf(doubleString);
	}
	
	/**
	 * Extrae un numero en punto flotante float de la cadena.
	 * @param stringValue Cadena.
	 * @return Numero en punto flotante float.
	 */
	public static Float stringToFloat(String stringValue) {
        if (stringValue == null) return null;
        String floatString = stringValue.trim(); 
        if (floatString.isEmpty()) return null;
        // Same rules and examples as stringToDouble.
        if (floatString.matches("^(?:-)?(?:(?:[1-9]\\d{0,2}(?:\\.\\d{3})*)?|0*\\d*)(?:,\\d+)?$")) { // si se usa un . como separador de miles y una , como separador de decimales
            int dotCount = Utilities.countCharacters(floatString, '.');
            int commaCount = Utilities.countCharacters(floatString, ',');
            if (dotCount == 1 && commaCount == 0) floatString = floatString.replace(".", ","); // en este caso el . es el separador de decimales
            floatString = floatString.replace(".", "");
            floatString = floatString.replace(",", ".");
            return Float.valueOf(floatString);
        } else if (floatString.matches("^(?:-)?(?:(?:[1-9]\\d{0,2}(?:,\\d{3})*)?|0*\\d*)(?:\\.\\d+)?$")) { // si se usa una , como separador de miles y un . como separador de decimales
            floatString = floatString.replace(",", "");
            return Float.valueOf(floatString);
        }
        return Float.valueOf(floatString);
    }
	
	/**
	 * Extrae un byte de la cadena.
	 * @param stringValue Cadena.
	 * @return Byte de la cadena.
	 */
	public static Byte stringToByte(String stringValue) {
	    Short shortValue = stringToShort(stringValue);
	    if (shortValue == null) return null;
	    // The text is parsed as a short and only the low 8 bits are kept, so 255 gives -1 and 256
	    // gives 0. Text beyond the short range throws.
	    return (byte) (shortValue & 0x00FF);
	}
	
	/**
	 * Extrae un numero entero corto de la cadena.
	 * @param stringValue Cadena.
	 * @return Numero entero corto.
	 */
	public static Short stringToShort(String stringValue) {
	    if (stringValue == null) return null;
		String shortString = stringValue.trim().toLowerCase();
		if (shortString.isEmpty()) return null;
		// Accepted forms after trimming and lowercasing are: plain negatives; thousands grouped by
		// dot, comma or spaces (12.345, 12,345 and 12 345 all give 12345); 0x hex (0x1f is 31,
		// -0x10 is -16); a leading 0 for octal (017 is 15); and 0b binary (0b101 is 5). The value
		// must fit the signed range, so 0xffff throws NumberFormatException. 12.345 gives 12345
		// here but 12.345 in stringToDouble.
		if (shortString.matches("^(?:-)[1-9]\\d*$")) {
			return Short.valueOf(shortString);
		} else if (shortString.matches("^(?:-)?(?:(?:[1-9]\\d{0,2}(?:(?:\\.\\d{3})*|(?:\\,\\d{3})*|(?:\\s*\\d{3})*)))$")) {
			shortString = shortString.replaceAll("[,.\\s]", "");
			return Short.valueOf(shortString);
		} else if (shortString.matches("^(?:-)?0x[0-9a-f]+$")) {
			shortString = shortString.replace("0x", "");
			return Short.parseShort(shortString, 16);
		} else if (shortString.matches("^(?:-)?0[0-7]+$")) {
			return Short.parseShort(shortString, 8);
		} else if (shortString.matches("^(?:-)?0b[0-1]+$")) {
			shortString = shortString.replace("0b", "");
			return Short.parseShort(shortString, 2);
		}
		return Short.valueOf(shortString);
	}
	
	/**
     * Extrae un numero entero de la cadena.
     * @param stringValue Cadena.
     * @return Numero entero.
     */
    public static Integer stringToInteger(String stringValue) {
        if (stringValue == null) return null;
        String integerString = stringValue.trim().toLowerCase();
        if (integerString.isEmpty()) return null;
        // Same forms as stringToShort, within the int range.
        if (integerString.matches("^(?:-)[1-9]\\d*$")) {
            return Integer.valueOf(integerString);
        } else if (integerString.matches("^(?:-)?(?:(?:[1-9]\\d{0,2}(?:(?:\\.\\d{3})*|(?:\\,\\d{3})*|(?:\\s*\\d{3})*)))$")) {
            integerString = integerString.replaceAll("[,.\\s]", "");
            return Integer.valueOf(integerString);
        } else if (integerString.matches("^(?:-)?0x[0-9a-f]+$")) {
            integerString = integerString.replace("0x", "");
            return Integer.parseInt(integerString, 16);
        } else if (integerString.matches("^(?:-)?0[0-7]+$")) {
            return Integer.parseInt(integerString, 8);
        } else if (integerString.matches("^(?:-)?0b[0-1]+$")) {
            integerString = integerString.replace("0b", "");
            return Integer.parseInt(integerString, 2);
        }
        return Integer.valueOf(integerString);
    }
	
	/**
	 * Extrae un numero entero largo de la cadena.
	 * @param stringValue Cadena.
	 * @return Numero entero largo.
	 */
	public static Long stringToLong(String stringValue) {
	    if (stringValue == null) return null;
		String longString = stringValue.trim().toLowerCase();
		if (longString.isEmpty()) return null;
		if (longString.matches("^(?:-)[1-9]\\d*$")) {
			return Long.valueOf(longString);
		} else if (longString.matches("^(?:-)?(?:(?:[1-9]\\d{0,2}(?:(?:\\.\\d{3})*|(?:\\,\\d{3})*|(?:\\s*\\d{3})*)))[Ll]?$")) {
			longString = longString.replaceAll("[Ll,.\\s]", "");
			return Long.valueOf(longString);
		} else if (longString.matches("^(?:-)?0x[0-9a-f]+[Ll]?$")) {
			longString = longString.replace("0x", "");
			longString = longString.replace("l", "");
			longString = longString.replace("L", "");
			return Long.parseLong(longString, 16);
		} else if (longString.matches("^(?:-)?0[0-7]+[Ll]?$")) {
			longString = longString.replace("l", "");
			longString = longString.replace("L", "");
			return Long.parseLong(longString, 8);
		} else if (longString.matches("^(?:-)?0b[0-1]+[Ll]?$")) {
			longString = longString.replace("0b", "");
			longString = longString.replace("l", "");
			longString = longString.replace("L", "");
			return Long.parseLong(longString, 2);
		}
		return Long.valueOf(longString);
	}
	
	/**
	 * Compara dos objetos.
	 * @param obj1 Objeto 1.
	 * @param obj2 Objeto 2.
	 * @return boolean indicando si son iguales o no.
	 */
	public static boolean equals(Object obj1, Object obj2) {
		// Dispatches on the runtime class of whichever argument is non-null, so arrays and
		// iterables are compared by content rather than by identity.
		if (obj1 == obj2) return true;
        Class<?> type;
        if (obj1 == null) type = obj2.getClass();
        else type = obj1.getClass();
		// byte[] and the other primitive arrays are tested before the general array case because a
		// primitive array cannot be cast to Object[].
		if (byte[].class.isAssignableFrom(type)) {
			return equals((byte[]) obj1, (byte[]) obj2);
		} else if (type.isArray() && type.getComponentType().isPrimitive()) {
			return Objects.deepEquals(obj1, obj2);
		} else if (type.isArray()) {
			return equals((Object[]) obj1, (Object[]) obj2);
		} else if (Iterable.class.isAssignableFrom(type)) {
			return equals((Iterable<?>) obj1, (Iterable<?>) obj2);
		}
        // Only obj2 is non-null here, so the result is obj2.equals(null).
        if (obj1 == null) return obj2.equals(obj1);
		return obj1.equals(obj2);
	}
	
	/**
	 * Compara dos matrices de objetos.
	 * @param <E> Tipo de datos de las matrices.
	 * @param array1 Matriz 1.
	 * @param array2 Matriz 2.
	 * @return Booleano indicando si son iguales o no.
	 */
	public static <E> boolean equals(E[] array1, E[] array2) {
		if (array1 == array2) {
			return true;
		}
		if (array1 == null || array2 == null) {
			return false;
		}
        if (array1.length != array2.length) return false;
		for (int i = 0; i < array2.length; i++) {
			boolean equals = equals(array1[i], array2[i]);
			if (!equals) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Compara dos iterables.
	 * @param obj1 Iterable 1.
	 * @param obj2 Iterable 2.
	 * @return boolean indicando si los iterables son iguales.
	 */
	public static boolean equals(Iterable<?> obj1, Iterable<?> obj2) {
		// Comparison is positional. Both iterators advance together and must run out at the same
		// step, so [1, 2] differs from [1, 2, 3] and from [2, 1].
		if (obj1 == obj2) return true;
        if (obj1 == null || obj2 == null) return false;
		Iterator<?> iterator1 = obj1.iterator();
		Iterator<?> iterator2 = obj2.iterator();
		boolean hasNext1 = iterator1.hasNext();
		boolean hasNext2 = iterator2.hasNext();
		if (hasNext1 != hasNext2) {
			return false;
		}
		while (hasNext1) {
			Object element1 = iterator1.next();
			Object element2 = iterator2.next();
			boolean elementsEqual = equals(element1, element2);
			if (!elementsEqual) {
				return false;
			}
			hasNext1 = iterator1.hasNext();
			hasNext2 = iterator2.hasNext();
			if (hasNext1 != hasNext2) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Compara dos matrices de bytes.
	 * @param array1 Matriz 1.
	 * @param array2 Matriz 2.
	 * @return Booleano indicando si son iguales o no.
	 */
	public static boolean equals(byte[] array1, byte[] array2) {
		if (array1 == array2) {
			return true;
		}
		if (array1 == null || array2 == null) {
			return false;
		}
        if (array1.length != array2.length) return false;
		for (int i = 0; i < array2.length; i++) {
			if (array1[i] != array2[i]) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Compara dos archivos.
	 * @param file1 Archivo 1.
	 * @param file2 Archivo 2.
	 * @return Booleano indicando si son iguales o no.
	 * @throws IOException Error en la lectura.
	 */
	public static boolean equals(File file1, File file2) throws IOException {
		if (file1 == file2) return true;
		// Missing files throw FileNotFoundException rather than returning false. Something that
		// exists but is neither a file nor a directory ends in IOException.
		if (file1 == null || file2 == null) return false;
		if (!file1.exists()) throw new FileNotFoundException(file1.toString());
		if (!file2.exists()) throw new FileNotFoundException(file2.toString());
		if (file1.isFile()) {
			if (!file2.isFile()) return false;
			// Files of different lengths return false without reading.
			if (file1.length() != file2.length()) return false;
			// Both files are read in 1 MiB chunks, and each step must read the same count from
			// both or IOException is thrown.
			byte[] fileBuffer1 = new byte[Constants.BUFFER_SIZE];
			byte[] fileBuffer2 = new byte[Constants.BUFFER_SIZE];
			FileInputStream fis1 = new FileInputStream(file1);
			FileInputStream fis2 = null;
			long fileLength = file1.length();
			long remaining = fileLength;
			try {
				fis2 = new FileInputStream(file2);
				while (remaining > 0) {
					int bytesRead1 = fis1.read(fileBuffer1);
					int bytesRead2 = fis2.read(fileBuffer2);
					if (bytesRead1 != bytesRead2) throw new IOException("no coincide la cantidad de datos leidos");
					// Whole buffers are compared. Bytes past the current read count are either
					// zeros from allocation or leftovers of earlier chunks that already matched,
					// so they cannot differ.
					if (!equals(fileBuffer1, fileBuffer2)) return false;
					remaining -= bytesRead1;
				}
			} finally {
				fis1.close();
				if (fis2 != null) fis2.close();
			}
			return true;
		}
		if (file1.isDirectory()) {
		    // A directory never equals a plain file.
		    if (file2.isFile()) return false;
			File[] filesList1 = file1.listFiles();
			File[] filesList2 = file2.listFiles();
			// listFiles returns null when a path cannot be listed, and two unlisted directories
			// count as equal.
			if (filesList1 == null && filesList2 == null) return true;
			if (filesList1 == null || filesList2 == null) return false;
			if (filesList1.length != filesList2.length) return false;
			// Entries are paired by position in listing order, compared by name first and then
			// recursively by content.
			for (int i = 0; i < filesList2.length; i++) {
				if (!filesList1[i].getName().equals(filesList2[i].getName())) return false;
				if (!equals(filesList1[i], filesList2[i])) return false;
				
			}
			return true;
		}
		// tipo de archivo desconocido
		throw new IOException("tipo de archivo desconocido");
		 
	}
	
	/**
	 * Entrega un valor de tipo E desde una cadena.
	 * @param <E> Tipo de dato.
	 * @param dataType Tipo de dato a extraer.
	 * @param stringValue Cadena fuente.
	 * @return Valor de tipo E de la cadena.
	 */
	public static <E> E getValueFromString(Class<E> dataType, String stringValue) {
		if (stringValue == null) {
			return null;
		} else if (Object.class.equals(dataType)) {
			if (stringValue.trim().equals("")) {
				return null;
			}
			return dataType.cast(stringValue);
		} else if (dataType.isAssignableFrom(String.class)) {
			return dataType.cast(stringValue);
		} else if (dataType.isAssignableFrom(Byte.class)) {
			return dataType.cast(stringToByte(stringValue));
		} else if (dataType.isAssignableFrom(Short.class)) {
			return dataType.cast(stringToShort(stringValue));
		} else if (dataType.isAssignableFrom(Integer.class)) {
			return dataType.cast(stringToInteger(stringValue));
		} else if (dataType.isAssignableFrom(Long.class)) {
			return dataType.cast(stringToLong(stringValue));
		} else if (dataType.isAssignableFrom(Float.class)) {
			return dataType.cast(stringToFloat(stringValue));
		} else if (dataType.isAssignableFrom(Double.class)) {
			return dataType.cast(stringToDouble(stringValue));
		} else if (dataType.isAssignableFrom(Boolean.class)) {
			return dataType.cast(stringToBoolean(stringValue));
		} else if (dataType.isAssignableFrom(byte[].class)) {
			// Plain hex is tried first. Next comes a bracketed list such as [1, 2], parsed element
			// by element with null elements becoming 0. Anything else gives null.
			byte[] byteValues = hexaStringToBytes(stringValue);
			if (byteValues == null) {
                if (stringValue.matches("^\\s*\\[(?:.|\\s)*\\]\\s*$")) {
                    Byte[] objectByteArray = Factory.stringToArray(Byte.class, stringValue);
                    byte[] byteArray = new byte[objectByteArray.length];
                    for (int i = 0; i < byteArray.length; i++) {
                        if (objectByteArray[i] != null) byteArray[i] = objectByteArray[i];
                    }
                    return dataType.cast(byteArray);
                }
                else return dataType.cast(byteValues);
            } else return dataType.cast(byteValues);
		} else if (dataType.isAssignableFrom(Date.class)) {
			Date parsedValue = detectStringToDate(stringValue);
			// Falls back to the configured lib_util dateFormat when no known pattern matched.
			if (parsedValue == null) parsedValue = stringToDate(stringValue);
            return dataType.cast(parsedValue);
		} else if (Entity.class.isAssignableFrom(dataType)) {
			return dataType.cast(Factory.stringToEntity(dataType.asSubclass(Entity.class), stringValue));
		} else if (dataType.isArray()) {
			Class<?> componentType = dataType.getComponentType();
			return dataType.cast(Factory.stringToArray(componentType, stringValue));
		}
		return null;
	}
	
	/**
	 * Traduce un valor numerico que se refiere a una escala.
	 * @param r1Min Limite inferior de la escala original.
	 * @param r1Max Limite superior de la escala original.
	 * @param r2Min Limite inferior de la escala nueva.
	 * @param r2Max Limite superior de la escala nueva.
	 * @param value Valor a traducir.
	 * @return Numero nuevo.
	 */
	public static double translateRange(double r1Min, double r1Max, double r2Min, double r2Max, double value) {
        // Linear map: 5 on [0, 10] to [100, 200] gives 150. Values outside the first range
        // extrapolate, and equal r1Min and r1Max divide by zero, giving infinity or NaN.
        return (value - r1Min) / (r1Max - r1Min) * (r2Max - r2Min) + r2Min;
    }
	
	/**
	 * Traduce un valor numerico que se refiere a una escala.
	 * @param r1Min Limite inferior de la escala original.
	 * @param r1Max Limite superior de la escala original.
	 * @param r2Min Limite inferior de la escala nueva.
	 * @param r2Max Limite superior de la escala nueva.
	 * @param value Valor a traducir.
	 * @return Numero nuevo.
	 */
	public static double translateRangeInversed(double r1Min, double r1Max, double r2Min, double r2Max, double value) {
        // Mirror image of translateRange: 2 on [0, 10] to [100, 200] gives 180 instead of 120.
        return r2Max - (value - r1Min) / (r1Max - r1Min) * (r2Max - r2Min);
    }
	
	/**
	 * Divide la cadena.
	 * @param string Cadena a dividir.
	 * @param separator Separador.
	 * @param enclosingCharacters Caracteres de inicio y final que en conjunto encierran un componente a ignorar.
	 * @param escapeCharacter Caracter de escape.
	 * @return Matriz de subcadenas.
	 */
	public static String[] splitNotEnclosed(String string, char separator, char[][] enclosingCharacters, Character escapeCharacter) {
		// Splits on separator only outside enclosures, and enclosing and escape characters stay in
		// the output. With a quote pair, a,"b,c" gives [a, "b,c"]. Empty pieces are kept: a,,b
		// gives [a, , b], a trailing separator adds a final empty piece, and an empty input gives
		// an empty array.
		int stringLength = string.length();
		List<String> splitString = Factory.getLinkedList();
		LinkedList<Integer> enclosingState = Factory.getLinkedList();
		StringBuilder sb = new StringBuilder(string.length());
		boolean previousEscapeChar = false;
		for (int i = 0; i < stringLength; i++) {
			char currentChar = string.charAt(i);
            // The character after an escape is taken literally: it neither splits nor opens or
            // closes an enclosure.
            if (previousEscapeChar) {
                sb.append(currentChar);
                previousEscapeChar = false;
            } else if (escapeCharacter != null && escapeCharacter.equals(currentChar)) {
                sb.append(currentChar);
                previousEscapeChar = true;
            } else {
    			updateEnclosingState(currentChar, enclosingCharacters, enclosingState);
    			if (currentChar == separator && !isEnclosed(enclosingState)) {
    				splitString.add(sb.toString());
    				sb.setLength(0);
    				continue;
    			}
    			sb.append(currentChar);
    		}
		}
		// anadir el ultimo valor de la cadena
		if (sb.length() > 0) {
			splitString.add(sb.toString());
		} else if (stringLength > 0) {
			char lastChar = string.charAt(stringLength - 1);
			// si la cadena termina con el separador pero no se encontro ningun caracter mas
			if (lastChar == separator) splitString.add(EMPTY_STRING);
		}
		return splitString.toArray(new String[splitString.size()]);
	}
	
	/**
	 * Verifica si se esta en una porcion encerrada en la cadena.
	 * @param enclosingState Matriz de estados de encerramiento.
	 * @return Boolean indicando el encerramiento.
	 */
	private static boolean isEnclosed(LinkedList<Integer> enclosingState) {
		return !enclosingState.isEmpty();
	}
	
	/**
	 * Actualiza el estado actual de encerramiento.
	 * @param currentChar Caracter.
	 * @param enclosingCharacters Caracteres de encerramiento.
	 * @param enclosingState Matriz de estado.
	 */
	private static void updateEnclosingState(char currentChar, char[][] enclosingCharacters, LinkedList<Integer> enclosingState) {
		// enclosingState is a stack of pair indices with the innermost last. A closing character
		// pops only when its pair is innermost; otherwise it is ignored. A pair whose two
		// characters are equal, like quotes, also closes only when innermost and opens a new level
		// when it is not on the stack. With quote and parenthesis pairs, "(" leaves the text
		// enclosed because the second quote arrives while the parenthesis is innermost. A pair
		// without exactly two characters throws IllegalArgumentException when it is reached.
		if (enclosingCharacters == null) {
			return;
		}
		for (int i = 0; i < enclosingCharacters.length; i++) {
			char[] enclosingPair = enclosingCharacters[i];
			if (enclosingPair.length != 2) {
				throw new IllegalArgumentException("matriz \"enclosingCharacters\" mal formada");
			}
			char openingChar = enclosingPair[0];
			char closingChar = enclosingPair[1];
			if (currentChar == openingChar) {
				if (enclosingState.isEmpty()) {
					// caracter de apertura no encontrado
					enclosingState.addLast(i);
					return;
				}
				// verificar si el caracter de apertura y cierre son iguales
				if (closingChar == openingChar && listContains(enclosingState, i)) {
				    // es el caracter de cierre
					Integer last = enclosingState.getLast();
					if (last.equals(i)) {
						// cerrar encerramiento anterior
						enclosingState.removeLast();
					}
					return;
				}
				// otro caracter de apertura encontrado
				enclosingState.addLast(i);
				return;
			}
			if (currentChar == closingChar) {
				if (enclosingState.isEmpty()) {
					// caracter de cierre no encontrado
					return;
				}
				Integer last = enclosingState.getLast();
				if (last.equals(i)) {
					enclosingState.removeLast();
					return;
				}
			}
		}
	}
	
	/**
	 * Entrega el string correspondiente al objeto.
	 * @param obj Objeto.
	 * @return Cadena correspondiente.
	 */
	public static String toString(Object obj) {
		if (obj == null) {
			return "null";
		}
		Class<?> type = obj.getClass();
		// byte[] is checked before the general array case and printed as one hex literal: {10, -1}
		// gives 0x0AFF, and an empty one gives 0x. Other arrays, primitive ones included, are read
		// element by element through java.lang.reflect.Array.
		if (byte[].class.isAssignableFrom(type)) {
		    return "0x" + bytesToHexaString((byte[]) obj).toUpperCase();
		} else if (type.isArray()) {
			int length = Array.getLength(obj);
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			for (int i = 0; i < length; i++) {
				if (i != 0) {
					sb.append(", ");
				}
				Object arrayElement = Array.get(obj, i);
				String elementString = toString(arrayElement);
				sb.append(elementString);
			}
			sb.append("]");
			return sb.toString();
		} else if (Iterable.class.isAssignableFrom(type)) {
			Iterable<?> iterable = (Iterable<?>) obj;
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			boolean firstElement = true;
			for (Object element : iterable) {
				if (firstElement) {
					firstElement = false;
				} else {
					sb.append(", ");
				}
				String elementString = toString(element);
				sb.append(elementString);
			}
			sb.append("]");
			return sb.toString();
		} else if (Date.class.isAssignableFrom(type)) {
			return Utilities.dateToString((Date) obj, "yyyy-MM-dd HH:mm:ss.S");
		} else if (Map.class.isAssignableFrom(type)) {
		    // Maps are not Iterable, so they need their own case. Each entry becomes "key -->
		    // value" on its own line, and an empty map gives an empty string.
		    Map<?, ?> map = (Map<?, ?>) obj;
		    StringBuilder sb = new StringBuilder();
		    for (Map.Entry<?, ?> entrySet : map.entrySet()) {
		        Object key = entrySet.getKey();
		        Object value = entrySet.getValue();
		        String keyString = toString(key);
		        String valueString = toString(value);
		        sb.append(keyString).append(" --> ");
		        sb.append(valueString).append("\n");
		    }
		    return sb.toString();
		} else if (obj instanceof Entity) {
			Entity entity = (Entity) obj;
			return toString(entity.getDescription());
		} else if (obj instanceof Socket) {
			Socket socket = (Socket) obj;
			StringBuilder sb = new StringBuilder();
			sb.append("Remote Address: ").append(socket.getInetAddress()).append("\n");
			sb.append("Remote Port: ").append(socket.getPort()).append("\n");
			sb.append("Local Address: ").append(socket.getLocalAddress()).append("\n");
			sb.append("Local Port: ").append(socket.getLocalPort()).append("\n");
			sb.append("Bound: ").append(socket.isBound()).append("\n");
			sb.append("Closed: ").append(socket.isClosed()).append("\n");
			sb.append("Connected: ").append(socket.isConnected()).append("\n");
			sb.append("Keep Alive: ");
            // getKeepAlive can throw SocketException, in which case the text shows "error" instead
            // of failing.
            try {
                sb.append(socket.getKeepAlive());
            } catch (SocketException e) {sb.append("error"); Errors.ignore(e);}
			return sb.toString();
		}
		return obj.toString();
	}
	
	/**
	 * Convierte un numero a uno de tipo fieldType.
	 * @param fieldType Tipo de dato.
	 * @param value Valor a convertir.
	 * @return Numero convertido.
	 */
	public static Number numberCast(Class<?> fieldType, Number value) {
		// Only widening conversions are handled: Float to Double, Byte, Short or Integer to Long,
		// Byte or Short to Integer, and Byte to Short. Anything else yields null, including a
		// value already of fieldType, so an Integer 7 to Long gives 7L but Integer to Integer
		// gives null.
		Number newValue = null;
		if (fieldType.equals(Double.class)) {
            if(value instanceof Float) {
                newValue = value.doubleValue();
            }
        } else if (fieldType.equals(Long.class)) {
            if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                newValue = value.longValue();
            }
        } else if (fieldType.equals(Integer.class)) {
            if (value instanceof Short || value instanceof Byte) {
                newValue = value.intValue();
            }
        } else if (fieldType.equals(Short.class)) {
            if (value instanceof Byte) {
                newValue = value.shortValue();
            }
        }
		return newValue;
	}
	
	/**
	 * Calcula un intervalo de tiempo y muestra el resultado en una cadena con el formato:
	 * Xd: X dias. Xh: X horas. Xm: X minutos. Xs: X segundos. Xms: X milisegundos.
	 * @param interval Intervalo de tiempo en milisegundos.
	 * @return Cadena representando al intervalo.
	 */
	public static String timeIntervalToString(long interval) {
		// Units of zero are left out, but milliseconds are always written: 90061001 gives "1d 1h
		// 1m 1s 1ms", 60000 gives "1m 0ms" and 0 gives "0ms". A negative interval is printed as a
		// minus sign followed by its magnitude.
		long remainingTime = interval;
		StringBuilder sb = new StringBuilder();
        if (remainingTime < 0) {
            sb.append("-");
            remainingTime *= -1;
        }
		long days = TimeUnit.MILLISECONDS.toDays(remainingTime);
		remainingTime -= TimeUnit.DAYS.toMillis(days);
		
		long hours = TimeUnit.MILLISECONDS.toHours(remainingTime);
		remainingTime -= TimeUnit.HOURS.toMillis(hours);
		
		long minutes = TimeUnit.MILLISECONDS.toMinutes(remainingTime);
		remainingTime -= TimeUnit.MINUTES.toMillis(minutes);
		
		long seconds = TimeUnit.MILLISECONDS.toSeconds(remainingTime);
		remainingTime -= TimeUnit.SECONDS.toMillis(seconds);
		
		if (days > 0) sb.append(days).append("d ");
		
		if (hours > 0) sb.append(hours).append("h ");
		
		if (minutes > 0) sb.append(minutes).append("m ");
		
		if (seconds > 0) sb.append(seconds).append("s ");
		
		sb.append(remainingTime).append("ms");
		
		return sb.toString();
	}
	
	/**
	 * Cuenta la cantidad de caracteres en la cadena.
	 * @param string Cadena fuente.
	 * @param character Caracter a contar.
	 * @return Cantidad de veces encontradas del caracter.
	 */
	public static int countCharacter(String string, char character) {
		int characterCount = 0;
		for (int i = 0; i < string.length(); i++) {
			char stringChar = string.charAt(i);
			if (stringChar == character) {
				characterCount++;
			}
		}
		return characterCount;
	}
	
	/**
	 * Copia una lista de entidades.
	 * @param <E> Tipo de entidad.
	 * @param list Lista a copiar.
	 * @return Lista copiada.
	 */
	public static <E extends Entity> List<E> copyEntityList(List<E> list) {
		// Each element is copied with clone(), and a null list or element throws
		// NullPointerException.
		List<E> listClone = Factory.getArrayList(list.size());
		for (E element : list) {
			@SuppressWarnings("unchecked")
            E elementClone = (E) element.clone();
			listClone.add(elementClone);
		}
		return listClone;
	}
	
	/**
	 * Consulta un conjunto de patrones regex contra cada componente de una lista hasta encontrar coincidencia.
	 * @param regexList Lista de patrones regex.
	 * @param value Valor a verificar.
	 * @return Resultado de la verificacion.
	 */
	public static boolean matchesRegex(List<String> regexList, String value) {
		// Each regex must match the whole value and is compiled on every call. The first match
		// returns, and an empty list gives false.
		for (String regex : regexList) {
			if (value.matches(regex)) return true;
		}
		return false;
	}
	
	/**
	 * Asigna un nombre al hilo actual.
	 * @param name Nuevo nombre.
	 * @return Nombre asignado.
	 */
	public static String setThreadName(String name) {
	    // Returns the name actually in effect, which stays the old one when a security manager
	    // refuses the change.
	    Thread currentThread = Thread.currentThread();
	    try {
	        currentThread.setName(name);
	    } catch (SecurityException e) {
	        Errors.message(e);
	    }
	    return currentThread.getName();
	}
}
