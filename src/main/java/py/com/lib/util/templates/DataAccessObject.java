package py.com.lib.util.templates;

import py.com.lib.util.exceptions.DataAccessException;

/**
 * Define las operaciones de acceso basicas para objetos {@link Entity}
 */

public interface DataAccessObject
{
    /**
     * Every operation declares the checked DataAccessException, so callers must catch or rethrow
     * it. The meaning of each int result is set by the implementing class.
     */
    int insert(final Entity entity) throws DataAccessException;

    int update(final Entity entity) throws DataAccessException;

    /**
     * This takes the same single Entity argument as update and returns an int in the same way, so
     * callers can switch between the two without other changes.
     */
    int updateAvailableFields(final Entity entity) throws DataAccessException;
    
    int store(final Entity entity) throws DataAccessException;
    
    /**
     * This mirrors storeAvailableFields against store in the same way that updateAvailableFields
     * mirrors update.
     */
    int storeAvailableFields(final Entity entity) throws DataAccessException;
    
    int delete(final Entity entity) throws DataAccessException;

    /**
     * A call with a bare null does not compile, because it matches both this overload and the
     * Class one and neither is more specific. Cast the null to Entity or Class to choose one.
     */
    int deleteAll(final Entity entity) throws DataAccessException;
    
    <E extends Entity> int deleteAll(final Class<E> entityClass) throws DataAccessException;

    <E extends Entity> E load(final E entity) throws DataAccessException;

    /**
     * Carga la entidad desde la base de datos
     * 
     * @param entity entidad a cargar
     * @param withForeignEntities <b>true</b> para cargar tambien las entidades foraneas
     * @return La entidad cargada
     * @throws DataAccessException 
     */
    
    <E extends Entity> E load(final E entity, boolean withForeignEntities) throws DataAccessException;
    
    <E extends Entity> E loadForeignEntities(final E entity) throws DataAccessException;
    
    /**
     * Carga todas las entidades foraneas de la entidad inicial
     * 
     * @param fieldNames nombres de campos foraneos a cargar, o acepta una matriz nula en caso de querer cargarlo todo
     * @param entity entidad a la cual se le cargaran las entidades foraneas
     * @return La entidad con todas las entidades foraneas cargadas
     * @throws DataAccessException
     */
    
    <E extends Entity> E loadForeignEntities(final E entity, final String... fieldNames) throws DataAccessException;

    /**
     * Carga todas las entidades foraneas que se definieron en lo indices dados
     * 
     * @param fieldIndices indices de los campos a cargar como entidades foraneas de la entidad
     * @param entity entidad a la cual se cargaran las entidades foraneas
     * @return una entidad con todas sus entidades foraneas cargadas, o acepta una matriz nula en caso de querer cargarlo todo
     * @throws DataAccessException
     */
    
    <E extends Entity> E loadForeignEntities(final E entity, final Integer... fieldIndices) throws DataAccessException;
    
    /**
     * Busca registros en la base de datos en base a filtros dados desde una entidad aprovechando los campos no nulos
     * 
     * @param model Poseedor de los filtros de busqueda
     * @return Un array con todas las entidades encontradas
     * @throws DataAccessException 
     */
    
    <E extends Entity> E[] search(final E model) throws DataAccessException;

    /**
     * Busca registros en la base de datos de la clase de entidad dada
     * 
     * @param entityClass clase de la entidad a buscar
     * @param complement complemento de la consulta
     * @return Un array con todas las entidades encontradas
     * @throws DataAccessException 
     */
    
    <E extends Entity> E[] search(Class<E> entityClass, String complement) throws DataAccessException;
    
    /**
     * Permite obtener datos de la base de datos en base a los campos no nulos dados en una entidad, a diferencia de {@link #search(Entity)} que utilizar comparadores por igualdad, este utiliza comparadores aproximados por medio de la clausula like
     * 
     * @param model Poseedor de los filtros
     * @return Un array con todas las entidades encontradas
     */
    
    <E extends Entity> E[] query(final E model) throws DataAccessException;
    
    /**
     * Permite obtener datos de la base de datos con un modelo de filtros dado pas por parametro variable
     * 
     * @param model
     *            Poseedor de los filtros
     * @return Un array con todas las entidades encontradas
     */
    
    <E extends Entity> E[] query(final E model, DatabaseComparator... databaseComparators) throws DataAccessException;
    
    /**
     * Cuenta la cantidad de registros encontrados que cumplen con los filtros encontrados en la entidad filtro
     * 
     * @param model
     *            Poseedor de los filtros
     * @return Cantidad de registros encontrados que cumplen con los filtros
     */
    
    long count(final Entity model) throws DataAccessException;
    
    /**
     * Retorna un valor verdadero si existe al menos un registro entre los registros encontrados que cumplan todas las restricciones encontradas en el modelo
     * 
     * @param model
     *            Poseedor de los filtros
     * @return <b>true</b>, si existe al menos un registro que cumpla los filtros dados, <b>false</b>, en caso contrario
     */
    
    boolean exists(final Entity model) throws DataAccessException;
    
    /**
     * Decide si se utilizara el modo automatico de aplicar transacciones
     * 
     * @param autoCommit <b>true</b> para decidir encender el modo automatico, <b>false</b> en caso contrario
     */
    
    void setAutoCommit(boolean autoCommit) throws DataAccessException;
    
    /**
     * Lee el estado del modo automatico de aplicar transacciones
     * 
     * @return <b>true</b> si el modo automatico esta encendido, <b>false</b> en caso contrario
     */
    
    boolean getAutoCommit() throws DataAccessException;
    
    /**
     * Efectua los cambios realizados desde la ultima transaccion efectuada
     */
    
    void commit() throws DataAccessException;
    
    /**
     * Deshace los cambios realizados desde la ultima transaccion efectuada
     */
    
    void rollback() throws DataAccessException;
    
    /**
     * Cierra la conexion actual de la base de datos.
     * 
     * @throws DataAccessException 
     */
    
    void closeConnection() throws DataAccessException;	
    
	/**
	 * Cierra la conexion actual de la base de datos, sin lanzar caso de excepcion.
	 */
	
	void silentClose();

}
