// Stands in for the ksoap2 library's PropertyInfo.
package org.ksoap2.serialization;

/** Name, namespace and type of one property, filled by KvmSerializable.getPropertyInfo. */
public class PropertyInfo {

	public String namespace;
	public String name;
	public Object type;
}
