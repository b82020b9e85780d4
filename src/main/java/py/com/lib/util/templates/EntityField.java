/*
 * Describes one entity field: its position, name, title, type and primary-key and main-field
 * flags.
 */
package py.com.lib.util.templates;

public interface EntityField {
	public abstract int ordinal();
	public abstract String getFieldName();
	public abstract String getFieldTitle();
	public abstract Class<?> getFieldType();
	public abstract boolean isPrimaryKey();
	public abstract boolean isMainField();
}
