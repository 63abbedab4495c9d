package org.zenleren.util;

import java.io.InputStream;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.zenleren.exception.ConfigureException;

/**
 * Reads /speed.cfg.xml: each connection-factory has an id and a type (connection or datasource);
 * the cache element names the provider and switches the query cache on or off.
 */
public class ConfigureHelper {

	private static final String confile = "/speed.cfg.xml";

	private static Element cache;

	public static Document loadFile(String file) throws ConfigureException {
		InputStream in = ConfigureHelper.class.getResourceAsStream(file);
		if (in == null) {
			throw new ConfigureException(file + " is not on the classpath");
		}
		try {
			return new SAXBuilder().build(in);
		} catch (Exception ex) {
			throw new ConfigureException(file + ": " + ex.getMessage());
		}
	}

	public static String getConnectionType(Document conf, String id) throws ConfigureException {
		List list = conf.getRootElement().getChildren("connection-factory");
		for (int i = 0; i < list.size(); i++) {
			Element e = (Element) list.get(i);
			if (e.getAttributeValue("id").equals(id)) {
				return e.getAttributeValue("type");
			}
		}
		throw new ConfigureException("no connection-factory with id " + id);
	}

	public static String getConnectionType(Document conf) throws ConfigureException {
		Element e = conf.getRootElement().getChild("connection-factory");
		if (e == null) {
			throw new ConfigureException("no connection-factory in " + confile);
		}
		return e.getAttributeValue("type");
	}

	/** The provider named by the cache element: jcs, ehcache, oscache, jcache or jbosscache; "" when none. */
	public static String getProviderCache() throws ConfigureException {
		String provider = getCache().getAttributeValue("provider");
		return provider == null ? "" : provider.trim();
	}

	/** true when the cache element says status="on". */
	public static boolean getGlobalCacheStatus() throws ConfigureException {
		return "on".equals(getCache().getAttributeValue("status"));
	}

	private static synchronized Element getCache() throws ConfigureException {
		if (cache == null) {
			Element e = loadFile(confile).getRootElement().getChild("cache");
			cache = e == null ? new Element("cache") : e;
		}
		return cache;
	}
}
