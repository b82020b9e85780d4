package py.com.lib.util.templates;

import java.util.List;

import py.com.lib.util.utilities.Factory;

/**
 * Clase base para entidades con campos obtenidos desde una enumeracion
 */

public abstract class AbstractEntity extends Entity
{
    /**
     * Changing this value stops previously serialized instances of subclasses from being read
     * back.
     */
    private static final long									serialVersionUID	= -5029626055481114435L;
    
    /**
     * Lista con todos los tipos de cada campo, en orden
     */
    
    private Class< ? >[]										fieldTypes;
    
    /**
     * Ordinals of the fields flagged as primary key. It stays null until first requested and is
     * never rebuilt after that.
     */
    private int[]												primaryKeyFieldsIndices;
    
    /**
     * Ordinals of the fields flagged as main fields, filled lazily like the primary key indices.
     */
    private int[]												mainFieldsIndices;
    
    /**
     * Cada entidad foranea a la que este objeto podria apuntar
     */
    
    private List< Class< ? extends Entity >>					foreignEntityTypes;
    
    /**
     * Indices de cada campo que se conoce que es clave foranea (unicamente de la clase hija, sin suma acomulativa de las clases padre).
     */
    
    private int[]												foreignKeyFieldsIndices;
    
    public AbstractEntity()
    {
        super();
    }
    
    public AbstractEntity(final Object... fieldValues)
    {
        super(fieldValues);
    }
    
    /**
     * Must return every field in ordinal order. Names, titles and types are read by array
     * position, while key and main-field indices use ordinal(), so the two must agree.
     */
    protected abstract EntityField[] getFields();
    
    /**
     * Se debe redefinir este metodo para retornar un array con cada objeto {@link ForeignEntityField} de la clase hija.
     * 
     * @return El array con los campos de tipo foraneo
     */
    
    protected abstract ForeignEntityField[] getForeignFields();
    
    @Override
    public String[] getFieldNames()
    {
        // The inherited cache is built only while it is null. Once filled, later changes to
        // getFields() are not seen.
        if (fieldNames == null)
        {
            final EntityField[] campos = getFields();
            fieldNames = new String[campos.length];
            for (int i = 0; i < campos.length; i++)
            {
                fieldNames[i] = campos[i].getFieldName();
            }
        }
        
        // This is the cached array itself, so a caller writing into it changes the result of every
        // later call.
        return fieldNames;
    }
    
    @Override
    public String[] getFieldTitles()
    {
        if (fieldTitles == null)
        {
            final EntityField[] campos = getFields();
            fieldTitles = new String[campos.length];
            for (int i = 0; i < campos.length; i++)
            {
                final EntityField campo = campos[i];
                fieldTitles[i] = campo.getFieldTitle();
            }
        }
        
        return fieldTitles;
    }
    
    @Override
    public int hashCode()
    {
        return super.hashCode();
    }
    
    @Override
    public boolean equals(final Object obj)
    {
        // Null is rejected here before the parent comparison runs.
        if (obj == null)
        {
            return false;
        }
        return super.equals(obj);
    }
    
    @Override
    public Class< ? > getFieldType(final int fieldIndex)
    {
        if (fieldTypes == null)
        {
            final EntityField[] campos = getFields();
            fieldTypes = new Class< ? >[campos.length];
            for (int i = 0; i < campos.length; i++)
            {
                final EntityField campo = campos[i];
                fieldTypes[i] = campo.getFieldType();
            }
        }
        
        // An index outside 0 to fieldCount-1 throws ArrayIndexOutOfBoundsException.
        return fieldTypes[fieldIndex];
    }
    
    @Override
    public Class< ? extends Entity > getForeignEntityType(final int foreignEntityIndex)
    {
        if (foreignEntityTypes == null)
        {
            final ForeignEntityField[] foreignFields = getForeignFields();
            foreignEntityTypes = Factory.getArrayList();
            for (int i = 0; i < foreignFields.length; i++)
            {
                final ForeignEntityField foreignField = foreignFields[i];
                foreignEntityTypes.add(foreignField.getForeignEntityType());
            }
        }
        
        // Position i pairs with getForeignKeyFieldsIndices()[i], since both follow
        // getForeignFields() order. An index past the list throws IndexOutOfBoundsException.
        return foreignEntityTypes.get(foreignEntityIndex);
    }
    
    @Override
    public int[] getForeignKeyFieldsIndices()
    {
        if (foreignKeyFieldsIndices == null)
        {
            final ForeignEntityField[] foreignFields = getForeignFields();
            
            final List< Integer > listaForeignKeys = Factory.getLinkedList();
            for (int i = 0; i < foreignFields.length; i++)
            {
                final ForeignEntityField foreignField = foreignFields[i];
                // Stores the ordinal of the local field that holds the key, not any position in
                // the foreign entity.
                listaForeignKeys.add(Integer.valueOf(foreignField.getField().ordinal()));
            }
            foreignKeyFieldsIndices = Factory.integerListToIntArray(listaForeignKeys);
        }
        
        return foreignKeyFieldsIndices;
    }
    
    @Override
    public int[] getMainFieldsIndices()
    {
        if (mainFieldsIndices == null)
        {
            final EntityField[] campos = getFields();
            
            final List< Integer > listaMainFields = Factory.getLinkedList();
            for (int i = 0; i < campos.length; i++)
            {
                final EntityField campo = campos[i];
                if (campo.isMainField())
                {
                    // Example: fields A, B (main), C (main) give [1, 2].
                    listaMainFields.add(Integer.valueOf(campo.ordinal()));
                }
            }
            mainFieldsIndices = Factory.integerListToIntArray(listaMainFields);
        }
        
        return mainFieldsIndices;
    }
    
    @Override
    public int[] getPrimaryKeyFieldsIndices()
    {
        if (primaryKeyFieldsIndices == null)
        {
            final EntityField[] campos = getFields();
            
            final List< Integer > listaPrimaryKeys = Factory.getLinkedList();
            for (int i = 0; i < campos.length; i++)
            {
                final EntityField campo = campos[i];
                if (campo.isPrimaryKey())
                {
                    // Example: id (primary key), name give [0]. When no field is flagged, the list
                    // stays empty.
                    listaPrimaryKeys.add(Integer.valueOf(campo.ordinal()));
                }
            }
            primaryKeyFieldsIndices = Factory.integerListToIntArray(listaPrimaryKeys);
        }
        
        return primaryKeyFieldsIndices;
    }
    
    /**
     * Retorna el valor del campo deseado
     * 
     * @param campo campo que queremos recuperar
     * @return El valor del campo
     */
    
    public Object getFieldValue(final EntityField campo)
    {
        return super.getFieldValue(campo.getFieldName());
    }
    
    /**
     * Asigna un valor concreto al campo deseado
     * 
     * @param campo campo al cual queremos asignar su valor
     * @param value  valor concreto que se quiere asignar al campo
     */
    
    public AbstractEntity setFieldValue(final EntityField campo, final Object value)
    {
        // The cast throws ClassCastException if the parent's result is not an AbstractEntity.
        return (AbstractEntity)super.setFieldValue(campo.getFieldName(), value);
    }
    
    /**
     * Retorna otra entidad dentro de un campo
     * 
     * @param foreignField El campo al que le pertenece la entidad
     * @return La entidad que estaba asociada al campo
     */
    
    public Entity getForeignEntity(final ForeignEntityField foreignField)
    {
        // The lookup uses the local field's name, so each foreign entity is keyed by its field
        // rather than by its type.
        return super.getForeignEntity(foreignField.getField().getFieldName());
    }
    
    /**
     * Asigna una entidad concreta a un campo de la clase actual
     * 
     * @param foreignField El campo foraneo actual al que queremos asignar una entidad
     * @param foreignEntity La entidad que se quiere asignar al campo foraneo
     */
    
    public AbstractEntity setForeignEntity(final ForeignEntityField foreignField, final Entity foreignEntity)
    {
        return (AbstractEntity)super.setForeignEntity(foreignField.getField().getFieldName(), foreignEntity);
    }
}
