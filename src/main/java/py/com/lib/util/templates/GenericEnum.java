/*
 * Enum-like constants that map to and from stored values and their string form.
 */
package py.com.lib.util.templates;

public interface GenericEnum {
	public abstract Object getValue();
	public abstract String getStringValue();
	public abstract GenericEnum getEnum(Object value);
	public abstract GenericEnum[] getEnums();
}
