/* Stand-in for the hubiss IoT stack's managed object: one resource of a thing's data model. An
 * object made by hubiss.new_ManagedObjectArray holds the array in items. */
package net.herit.hubiss.ndk;

public class ManagedObjectSt {
	String id;
	String name;
	String description;
	short attribute;
	short dataType;
	short isMultiple;
	ManagedObjectSt[] items;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setAttribute(short attribute) {
		this.attribute = attribute;
	}
	public void setDataType(short dataType) {
		this.dataType = dataType;
	}
	public void setIsMultiple(short isMultiple) {
		this.isMultiple = isMultiple;
	}
}
