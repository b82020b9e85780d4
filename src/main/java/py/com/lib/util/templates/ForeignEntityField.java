/*
 * Pairs an entity field with the entity type its values reference.
 */
package py.com.lib.util.templates;

public interface ForeignEntityField {
	public abstract EntityField getField();
	public abstract Class<? extends Entity> getForeignEntityType();
	public abstract int ordinal();
}
