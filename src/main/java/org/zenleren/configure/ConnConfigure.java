/*
 * Reads the connection settings file again on every request, picks one connection-factory element
 * from it, and opens a JDBC connection that element describes. The type reported by
 * ConfigureHelper chooses the route: "connection" loads a driver class and calls DriverManager,
 * and "datasource" looks up a DataSource through JNDI. The public getConnection methods load the
 * file into the static conf field and then call ConnectionManager, which reads that field. So the
 * load must come first, and every instance shares and overwrites the same document. Settings are
 * child elements keyed by their "name" attribute, and their text is the value.
 */
package org.zenleren.configure;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.zenleren.exception.ConfigureException;
import org.zenleren.exception.SpeedException;
import org.zenleren.util.ConfigureHelper;

public class ConnConfigure {
    private Logger log = Logger.getLogger(ConnConfigure.class);
    
    /**
     * Shared by all instances. Each getConnection call replaces it just before ConnectionManager
     * reads it.
     */
    private static Document conf;
    
    /**
     * Path handed to ConfigureHelper.loadFile on each call, so edits to the file are seen by the
     * next connection.
     */
    private static final String confile = "/speed.cfg.xml";
    
    public ConnConfigure() {
        
    }
    /**
     * The id must match the "id" attribute of a connection-factory element, and ConfigureHelper
     * resolves the type for that same id.
     */
    public Connection getConnection(String id) throws SpeedException,ConfigureException{
        conf = ConfigureHelper.loadFile(confile);
        String type = ConfigureHelper.getConnectionType(conf,id);
        return ConnectionManager(id,type);
    }
    /**
     * Form without an id: the type comes from ConfigureHelper's no-id lookup, and the first
     * connection-factory element supplies the settings.
     */
    public Connection getConnection() throws SpeedException,ConfigureException{
        conf = ConfigureHelper.loadFile(confile);
        String type = ConfigureHelper.getConnectionType(conf);
        return ConnectionManager(type);
    }
    /**
     * Collects the named settings of one factory element into locals, then opens the connection
     * for the given type. A type other than "connection" or "datasource" matches neither branch
     * and returns null.
     */
    private Connection ConnectionManager(String id,String type) throws SpeedException {
        Connection con = null;
        String drive_class = null;
        String url = null;
        String username = null;
        String password = null;
        String jndi_name = null;
        String jndi_username = null;
        String jndi_password = null;
        String jndi_class = null;
        String jndi_url = null;
        String INITIAL_CONTEXT_FACTORY = null;
        String PROVIDER_URL = null;
        
        Element node = null;
        // An empty id means the first connection-factory child of the root is used.
        if(!id.equals("")){
            List list = conf.getRootElement().getChildren("connection-factory");
            for(int i=0;i<list.size();i++){
                Element e  = (Element)list.get(i);
                // The loop does not stop at a match, so if several elements share an id, the last
                // one wins.
                if(e.getAttribute("id").getValue().equals(id)){
                  node = e;
                }
            }
        }else{
            node = conf.getRootElement().getChild("connection-factory");
        }
        List conf_list = node.getChildren();
        try{
            Iterator it = conf_list.iterator();
            // Each child is checked against every key, so the order of elements in the file does
            // not matter; a repeated key keeps its last value.
            if(type.equals("connection")){
                while(it.hasNext()){
                    Element c_node = (Element)it.next();
                    if(c_node.getAttribute("name").getValue().equals("speed.connection.driver.class")){
                        drive_class = c_node.getValue();
                    }
                    if(c_node.getAttribute("name").getValue().equals("speed.connection.url")){
                        url = c_node.getValue();
                    }
                    if(c_node.getAttribute("name").getValue().equals("speed.connection.username")){
                        username = c_node.getValue();
                    }
                    if(c_node.getAttribute("name").getValue().equals("speed.connection.password")){
                        password = c_node.getValue();
                    }
                }
                // If the driver key is absent, drive_class stays null and Class.forName throws,
                // which reaches the caller as SpeedException.
                Class.forName(drive_class);
                con = DriverManager.getConnection(url,username,password);
            }
            if(type.equals("datasource")){
                while(it.hasNext()){
                    Element c_node = (Element)it.next();
                    if(c_node.getAttribute("name").getValue().equals("speed.jndi.name")){
                        jndi_name = c_node.getValue();
                    }
                    if(c_node.getAttribute("name").getValue().equals("speed.jndi.username")){
                        jndi_username = c_node.getValue();
                    }
                    if(c_node.getAttribute("name").getValue().equals("speed.jndi.password")){
                        jndi_password = c_node.getValue();
                    }
                    if(c_node.getAttribute("name").getValue().equals("speed.jndi.class")){
                        jndi_class = c_node.getValue();
                    }
                    if(c_node.getAttribute("name").getValue().equals("speed.jndi.url")){
                        jndi_url = c_node.getValue();
                    }
                    if(c_node.getAttribute("name").getValue().equals("speed.jndi.INITIAL_CONTEXT_FACTORY")){
                        INITIAL_CONTEXT_FACTORY = c_node.getValue();
                    }
                    if(c_node.getAttribute("name").getValue().equals("speed.jndi.PROVIDER_URL")){
                        PROVIDER_URL = c_node.getValue();
                    }
                }
                Properties prop = null;
                // Both INITIAL_CONTEXT_FACTORY and PROVIDER_URL are needed to build an explicit
                // context, in which the name is looked up exactly as written. Otherwise the
                // default context is used and the name is prefixed, so "jdbc/app" becomes
                // "java:comp/env/jdbc/app".
                if(INITIAL_CONTEXT_FACTORY!=null&&PROVIDER_URL!=null){
                    prop = new Properties();
                    prop.put(Context.INITIAL_CONTEXT_FACTORY,INITIAL_CONTEXT_FACTORY);
                    prop.put(Context.PROVIDER_URL,PROVIDER_URL);
                    Context context = new InitialContext(prop);
                    DataSource ds = (DataSource)context.lookup(jndi_name);
                    con = ds.getConnection();
                }else{
                    Context context = new InitialContext();
                    // Credentials are passed only in the default-context path and only when both
                    // are set; with just one of them, the no-argument getConnection is used.
                    if(jndi_username!=null&&jndi_password!=null){
                        DataSource ds = (DataSource)context.lookup("java:comp/env/"+jndi_name);
                        con = ds.getConnection(jndi_username,jndi_password);
                    }else{
                        DataSource ds = (DataSource)context.lookup("java:comp/env/"+jndi_name);
                        con = ds.getConnection();
                    }
                    
                }
                
            }
        }catch(Exception ex){
            // Any failure is logged and rethrown as SpeedException. Only the message text of the
            // cause is kept, not the cause object.
            log.error(ex);
            throw new SpeedException("connection error "+ex.getMessage());
        }
        return con;
    }
    /**
     * Passing "" sends the call down the first-factory path.
     */
    private Connection ConnectionManager(String type) throws SpeedException {
        return ConnectionManager("",type);
    }
}
