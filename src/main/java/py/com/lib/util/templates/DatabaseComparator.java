package py.com.lib.util.templates;

/**
 * The returned text is placed in a where or having clause, so it must be valid there on its own.
 */
public interface DatabaseComparator
{
	/**
	 * Debe ejecutarse la operacion de la comparacion logica entre un campo y un valor o entre dos campos, construye una cadena de filtro que se incluira en la clausula 'where' o en la clausula 'having'
	 * 
	 * @param field El campo
	 * @param value El valor al cual comparar el campo
	 * @return La cadena de filtro que se colocara dentro de la clausula 'where' o en la clausula 'having'
	 */
	
	String compare(String field, String value);
}
