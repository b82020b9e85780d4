/*
 * Builds JSON text by hand from Entity objects, arrays and single values, and converts strings
 * into and out of JSON string literals. The two entity methods walk the entity's parallel field
 * name, value and type arrays. Where a field is a foreign key with a loaded related entity, they
 * put that entity in its place, then hand each value to a per-type formatter that calls back into
 * the entity and array builders for nested data. The Dto variants write keys through
 * toLowerCamelCase and stay on the Dto path for nested values, while the plain variants keep field
 * names as given. Every method is static and no state is shared.
 */
package py.com.lib.util.utilities;

import java.lang.reflect.Array;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import py.com.lib.util.templates.Entity;

public final  class JSONParser
{
    private static final String EMPTY_STRING = "";
    
    /**
     * Private so the class, which holds only static helpers, cannot be instantiated.
     */
    private JSONParser ( )
    {
    }
    
    /**
     * Renders the entity as one JSON object whose keys are the field names in lower camel case,
     * e.g. customer_id becomes "customerId". Null names or values give "{}". The three arrays are
     * read by the same index, so the value and type arrays need at least as many entries as the
     * names array.
     */
    public static String entityToDtoJSON ( Entity entity )
    {
        Object[] fieldValues = entity.getFieldValues ( );
        String[] fieldNames = entity.getFieldNames ( );
        Class< ? >[] fieldTypes = entity.getFieldTypes ( );
        
        if ( fieldValues == null || fieldNames == null )
        {
            return "{}";
        }
        
        StringBuilder json = new StringBuilder ( );
        
        json.append ( "{" );
        
        for ( int i = 0; i < fieldNames.length; i++ )
        {
            String fieldName = fieldNames[ i ];
            Object value = fieldValues[ i ];
            Class< ? > dataType = fieldTypes[ i ];
            // A loaded related entity replaces the raw key value and its runtime class replaces
            // the declared type, so valueToDtoJSON takes the Entity branch and nests a whole
            // object. Without one, the key value itself is written.
            if ( entity.isForeignKeyField ( i ) )
            {
                Entity foreignEntity = entity.getForeignEntity ( fieldName );
                
                if ( foreignEntity != null )
                {
                    dataType = foreignEntity.getClass ( );
                    value = foreignEntity;
                }
            }
            
            // The separator goes before every entry but the first, so no trailing comma appears,
            // and zero fields give "{}".
            if ( i != 0 )
            {
                json.append ( ", " );
            }
            
            String dtoFieldName = toLowerCamelCase ( fieldName );
            json.append ( "\"" ).append ( dtoFieldName ).append ( "\":" );
            json.append ( valueToDtoJSON ( dataType, value ) );
        }
        
        json.append ( "}" );
        
        return json.toString ( );
    }
    
    /**
     * Formats each element through valueToJSON with the given component type and joins them with
     * ", " inside brackets; an empty array gives "[]". value must be an array, or Array.getLength
     * throws IllegalArgumentException. An int[][] recurses because its component type is itself an
     * array type.
     */
    public static < T > String arrayToJSON ( Class< T > componentType, Object value )
    {
        int length = Array.getLength ( value );
        
        StringBuilder json = new StringBuilder ( );
        
        json.append ( "[" );
        
        for ( int i = 0; i < length; i++ )
        {
            if ( i != 0 )
            {
                json.append ( ", " );
            }
            
            json.append ( valueToJSON ( componentType, Array.get ( value, i ) ) );
        }
        
        json.append ( "]" );
        
        return json.toString ( );
    }
    
    /**
     * Same as arrayToJSON, but elements go through valueToDtoJSON, so entities inside the array
     * keep camel-case keys.
     */
    public static < T > String arrayToDtoJSON ( Class< T > componentType, Object value )
    {
        int length = Array.getLength ( value );
        
        StringBuilder json = new StringBuilder ( );
        
        json.append ( "[" );
        
        for ( int i = 0; i < length; i++ )
        {
            if ( i != 0 )
            {
                json.append ( ", " );
            }
            
            json.append ( valueToDtoJSON ( componentType, Array.get ( value, i ) ) );
        }
        
        json.append ( "]" );
        
        return json.toString ( );
    }
    
    /**
     * Same walk as entityToDtoJSON, but keys are written exactly as getFieldNames returns them and
     * nested values go through valueToJSON.
     */
    public static String entityToJSON ( Entity entity )
    {
        Object[] fieldValues = entity.getFieldValues ( );
        String[] fieldNames = entity.getFieldNames ( );
        Class< ? >[] fieldTypes = entity.getFieldTypes ( );
        
        if ( fieldValues == null || fieldNames == null )
        {
            return "{}";
        }
        
        StringBuilder json = new StringBuilder ( );
        
        json.append ( "{" );
        
        for ( int i = 0; i < fieldNames.length; i++ )
        {
            String fieldName = fieldNames[ i ];
            Object value = fieldValues[ i ];
            Class< ? > dataType = fieldTypes[ i ];
            if ( entity.isForeignKeyField ( i ) )
            {
                Entity foreignEntity = entity.getForeignEntity ( fieldName );
                
                if ( foreignEntity != null )
                {
                    dataType = foreignEntity.getClass ( );
                    value = foreignEntity;
                }
            }
            
            if ( i != 0 )
            {
                json.append ( ", " );
            }
            
            json.append ( "\"" ).append ( fieldName ).append ( "\":" );
            json.append ( valueToJSON ( dataType, value ) );
        }
        
        json.append ( "}" );
        
        return json.toString ( );
    }
    
    /**
     * The branch is chosen from the runtime class of value, checked in this order; dataType only
     * drives the null-type fallback and the generic array case. A null value gives the bare
     * literal null, and a null dataType sends any value, a String included, to Utilities.toString
     * without quotes.
     */
    public static String valueToDtoJSON ( Class< ? > dataType, Object value )
    {
        if ( value == null )
        {
            return "null";
        }
        
        StringBuilder json = new StringBuilder ( );
        
        if ( dataType == null )
        {
            json.append ( Utilities.toString ( value ) );
        }
        else if ( value instanceof String )
        {
            String stringValue = ( String ) value;
            // The backslash is doubled first; done later, it would also double the backslashes the
            // other replacements insert, e.g. an escaped quote would end up with two backslashes.
            stringValue = stringValue.replace ( "\\", "\\\\" );
            stringValue = stringValue.replace ( "\n", "\\n" );
            stringValue = stringValue.replace ( "/", "\\/" );
            stringValue = stringValue.replace ( "\b", "\\b" );
            stringValue = stringValue.replace ( "\r", "\\r" );
            stringValue = stringValue.replace ( "\f", "\\f" );
            stringValue = stringValue.replace ( "\t", "\\t" );
            stringValue = stringValue.replace ( "\"", "\\\"" );
            
            json.append ( "\"" ).append ( stringValue ).append ( "\"" );
        }
        else if ( value instanceof Float )
        {
            Float floatValue = ( Float ) value;
            // NaN and the infinities have no JSON number form, so they are written as quoted
            // strings such as "NaN" or "Infinity"; the float is widened to double for the check.
            if ( !Double.isFinite ( floatValue ) )
            {
                json.append ( "\"" ).append ( floatValue ).append ( "\"" );
            }
            else
            {
                json.append ( Utilities.toString ( floatValue ) );
            }
        }
        else if ( value instanceof Double )
        {
            Double doubleValue = ( Double ) value;
            if ( !Double.isFinite ( doubleValue ) )
            {
                json.append ( "\"" ).append ( doubleValue ).append ( "\"" );
            }
            else
            {
                json.append ( Utilities.toString ( doubleValue ) );
            }
        }
        else if ( value instanceof Date )
        {
            Date date = ( Date ) value;
            
            // Dates become their epoch milliseconds as a bare number.
            json.append ( date.getTime ( ) );
        }
        else if ( value instanceof byte[] )
        {
            // Checked before dataType.isArray so a byte[] becomes a number list even when the
            // declared type is not an array type, such as Object.
            json.append ( arrayToDtoJSON ( byte.class, value ) );
        }
        else if ( dataType.isArray ( ) )
        {
            json.append ( arrayToDtoJSON ( dataType.getComponentType ( ), value ) );
        }
        else if ( value instanceof Entity )
        {
            // A nested entity recurses into entityToDtoJSON, so its keys are camel-cased too.
            json.append ( entityToDtoJSON ( ( Entity ) value ) );
        }
        else
        {
            json.append ( Utilities.toString ( value ) );
        }
        
        return json.toString ( );
    }
    
    /**
     * Mirrors valueToDtoJSON branch for branch; only the nested array and entity calls differ,
     * keeping field names unchanged.
     */
    public static String valueToJSON ( Class< ? > dataType, Object value )
    {
        if ( value == null )
        {
            return "null";
        }
        
        StringBuilder json = new StringBuilder ( );
        
        if ( dataType == null )
        {
            json.append ( Utilities.toString ( value ) );
        }
        else if ( value instanceof String )
        {
            String stringValue = ( String ) value;
            stringValue = stringValue.replace ( "\\", "\\\\" );
            stringValue = stringValue.replace ( "\n", "\\n" );
            stringValue = stringValue.replace ( "/", "\\/" );
            stringValue = stringValue.replace ( "\b", "\\b" );
            stringValue = stringValue.replace ( "\r", "\\r" );
            stringValue = stringValue.replace ( "\f", "\\f" );
            stringValue = stringValue.replace ( "\t", "\\t" );
            stringValue = stringValue.replace ( "\"", "\\\"" );
            
            json.append ( "\"" ).append ( stringValue ).append ( "\"" );
        }
        else if ( value instanceof Float )
        {
            Float floatValue = ( Float ) value;
            if ( !Double.isFinite ( floatValue ) )
            {
                json.append ( "\"" ).append ( floatValue ).append ( "\"" );
            }
            else
            {
                json.append ( Utilities.toString ( floatValue ) );
            }
        }
        else if ( value instanceof Double )
        {
            Double doubleValue = ( Double ) value;
            if ( !Double.isFinite ( doubleValue ) )
            {
                json.append ( "\"" ).append ( doubleValue ).append ( "\"" );
            }
            else
            {
                json.append ( Utilities.toString ( doubleValue ) );
            }
        }
        else if ( value instanceof Date )
        {
            Date date = ( Date ) value;
            
            json.append ( date.getTime ( ) );
        }
        else if ( value instanceof byte[] )
        {
            json.append ( arrayToJSON ( byte.class, value ) );
        }
        else if ( dataType.isArray ( ) )
        {
            json.append ( arrayToJSON ( dataType.getComponentType ( ), value ) );
        }
        else if ( value instanceof Entity )
        {
            json.append ( entityToJSON ( ( Entity ) value ) );
        }
        else
        {
            json.append ( Utilities.toString ( value ) );
        }
        
        return json.toString ( );
    }
    
    /**
     * Turns a JSON string literal back into plain text: it strips optional whitespace and one
     * quote at each end, drops raw line breaks and decodes backslash escapes.
     */
    public static String convertFromJSONString ( String jsonString )
    {
        String convertedString = jsonString;
        
        // strip the surrounding quotes
        convertedString = convertedString.replaceAll ( "(?:^\\s*\\\")|(?:\\\"\\s*$)", "" );
        
        // Raw CR and LF are removed before decoding, so the only line breaks in the result come
        // from written \n or \r escapes.
        convertedString = convertedString.replaceAll ( "(?:\r|\n)", EMPTY_STRING );
        
        // every escape is read in one pass, so an escaped backslash is not taken again as the
        // start of the escape after it
        Matcher matcher = Pattern.compile ( "\\\\([\\\\/\"'nbrft])" ).matcher ( convertedString );
        StringBuffer unescaped = new StringBuffer ( );
        while ( matcher.find ( ) )
        {
            String escaped = matcher.group ( 1 );
            // The letter's position in "nbrft" picks the control character at the same position,
            // e.g. t sits at 4 and gives a tab. Any other matched character (backslash, slash,
            // quote, apostrophe) stands for itself, so the text a\\nb decodes to a, one backslash,
            // n, b.
            int control = "nbrft".indexOf ( escaped );
            escaped = control < 0 ? escaped : "\n\b\r\f\t".substring ( control, control + 1 );
            // quoteReplacement is needed because appendReplacement treats backslash and dollar as
            // special; an unquoted lone backslash would throw.
            matcher.appendReplacement ( unescaped, Matcher.quoteReplacement ( escaped ) );
        }
        matcher.appendTail ( unescaped );
        
        return unescaped.toString ( );
    }
    
    /**
     * Escapes the string and wraps it in quotes. Unlike valueToJSON, it leaves '/' as is, and the
     * backslash again goes first for the same reason.
     */
    public static String convertToJSONString ( String string )
    {
        String convertedString = string;
        
        convertedString = convertedString.replace ( "\\", "\\\\" );
        convertedString = convertedString.replace ( "\n", "\\n" );
        convertedString = convertedString.replace ( "\r", "\\r" );
        convertedString = convertedString.replace ( "\b", "\\b" );
        convertedString = convertedString.replace ( "\f", "\\f" );
        convertedString = convertedString.replace ( "\t", "\\t" );
        convertedString = convertedString.replace ( "\"", "\\\"" );
        
        
        StringBuilder jsonString = new StringBuilder ( );
        
        jsonString.append ( "\"" );
        jsonString.append ( convertedString );
        jsonString.append ( "\"" );
        
        return jsonString.toString ( );
    }
    
    /**
     * Splits on underscores and drops empty pieces left by leading, trailing or repeated
     * underscores. It lowercases the first letter of the first piece and uppercases the first
     * letter of each later piece, while other letters keep their case: "_first__name" gives
     * "firstName" and "ID_code" gives "iDCode". null and "" come back as given, and a name of only
     * underscores gives "".
     */
    public static String toLowerCamelCase ( String name )
    {
        if ( name == null || name.isEmpty ( ) )
        {
            return name;
        }
        
        String[] underScoreSplitStrings = name.split ( "_" );
        
        List< String > validStringsList = Factory.getLinkedList ( );
        
        for ( String underScoreSplit : underScoreSplitStrings )
        {
            if ( !underScoreSplit.isEmpty ( ) )
            {
                validStringsList.add ( underScoreSplit );
            }
        }
        
        String[] validStrings = validStringsList.toArray ( new String[ validStringsList.size ( ) ] );
        
        StringBuilder camelCase = new StringBuilder ( );
        
        if ( validStrings.length < 1 )
        {
            return EMPTY_STRING;
        }
        
        String firstSplit = validStrings[ 0 ];
        if ( !firstSplit.isEmpty ( ) )
        {
            camelCase.append ( firstSplit.substring ( 0, 1 ).toLowerCase ( ) );
            if ( firstSplit.length ( ) > 1 )
            {
                camelCase.append ( firstSplit.substring ( 1, firstSplit.length ( ) ) );
            }
        }
        
        for ( int i = 1; i < validStrings.length; i++ )
        {
            String nextSplit = validStrings[ i ];
            
            if ( !nextSplit.isEmpty ( ) )
            {
                camelCase.append ( nextSplit.substring ( 0, 1 ).toUpperCase ( ) );
                if ( nextSplit.length ( ) > 1 )
                {
                    camelCase.append ( nextSplit.substring ( 1, nextSplit.length ( ) ) );
                }
            }
        }
        
        return camelCase.toString ( );
    }
}
