// Stands in for the ksoap2 library's KvmSerializable.
package org.ksoap2.serialization;

import java.util.Hashtable;

/** An object written and read as an element whose children are its indexed properties. */
public interface KvmSerializable {

	Object getProperty(int index);

	int getPropertyCount();

	void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);

	void setProperty(int index, Object value);
}
