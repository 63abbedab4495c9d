/*
 * Static wrappers over commons-beanutils PropertyUtils, so bean properties are reached by name
 * through one class. Each method passes its arguments straight through and lets the library's
 * exceptions out as Exception.
 */
package org.zenleren.util;

import org.apache.commons.beanutils.PropertyUtils;

/** Reads and writes the properties of a POJO through commons-beanutils. */
public class PropertyUtil {
	public static Object getProperty(Object bean, String name) throws Exception {
		return PropertyUtils.getProperty(bean, name);
	}
	public static void setProperty(Object bean, String name, Object value) throws Exception {
		PropertyUtils.setProperty(bean, name, value);
	}
	public static Class getPropertyType(Object bean, String name) throws Exception {
		return PropertyUtils.getPropertyType(bean, name);
	}
	public static void copyProperties(Object dest, Object orig) throws Exception {
		PropertyUtils.copyProperties(dest, orig);
	}
}
