/*
 * Wraps a single JDBC connection and turns object-level save, load, update and delete into SQL.
 * SQLHelper builds the SQL from the object's class and the database type found once in the
 * constructor, and an ExecuteImpl runs it. All operations share the connection and the useCache
 * flag, and transactions are controlled through commit, rollback and getConnection on that same
 * connection. Most failures are rethrown as SpeedException.
 */
package org.zenleren.engine.impl;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.zenleren.engine.Engine;
import org.zenleren.engine.Execute;
import org.zenleren.engine.Query;
import org.zenleren.exception.SpeedException;
import org.zenleren.util.SQLHelper;
import org.zenleren.util.TableUtils;

public class EngineImpl implements Engine{
    private Query query;
    private Connection con;
    private Execute execute;
    /**
     * Starts as true and is passed to every delegated call except the sequence query, which always
     * runs with false.
     */
    private boolean useCache = true;
    private String dbtype;
    private static final Logger log = Logger.getLogger(EngineImpl.class);
    public EngineImpl(Connection con)throws SpeedException{
        this.con = con;
        execute = new ExecuteImpl();
        // The type is worked out once here and reused for all SQL built later.
        dbtype = SQLHelper.getDataBaseType(con);
        log.debug("This database is "+dbtype);
    }
    /**
     * The delete SQL is built from the object's class, and the object itself supplies the bound
     * values.
     */
    public void delete(Object obj)throws SpeedException{
        try{
            String sql = SQLHelper.getDeleteSQL(con,dbtype,obj.getClass());
            execute.delete(con,sql,obj,useCache);
        }catch(Exception ex){
            throw new SpeedException(ex);
        }
    }
    /**
     * The id is turned into string parameters, and only the first matching row is returned. When
     * no row matches, the result is null.
     */
    public  Object load(Class cl,Serializable id)throws SpeedException{
        Object object = null;
        try{
            String sql = SQLHelper.getSelectSQLByID(con,dbtype,cl);
            String[] param = getSerializableID(id);
            List list = execute.select(con,sql,param,cl,useCache);
            if(list.size()>0)object = list.get(0);
        }catch(Exception ex){
            throw new SpeedException(ex);
        }
        return object;
    }
    
    /**
     * The keys list from the insert goes to TableUtils together with the object, and whatever
     * TableUtils returns is the result rather than obj.
     */
    public Object save(Object obj)throws SpeedException{
        Object r_obj = null;
        try{
            String sql = SQLHelper.getInsertSQL(con,dbtype,obj);
            List keys = execute.insert(con,sql,obj,useCache);
            r_obj = TableUtils.getReturnData(con,dbtype,obj,keys);
            
        }catch(Exception ex){
            throw new SpeedException(ex);
        }
        return r_obj;
    }
    /**
     * Returns the same obj it was given.
     */
    public Object update(Object obj)throws SpeedException{
        try{
            Class cl = obj.getClass();
            String sql = SQLHelper.getUpdateSQL(con,dbtype,cl);
            execute.update(con,sql,obj,useCache);
        }catch(Exception ex){
            throw new SpeedException(ex);
        }
        return obj;
    }
    /**
     * Returns the engine's own connection rather than a new one, and changes auto-commit only when
     * it differs from auto.
     */
    public Connection getConnection(boolean auto)throws SpeedException{
        try{
            if(con.getAutoCommit()!=auto){
                con.setAutoCommit(auto);
            }
            return con;
        }catch(SQLException ex){
            throw new SpeedException(ex);
        }
    }
    
    public void commit()throws SpeedException{
        try{
            con.commit();
        }catch(SQLException ex){
            throw new SpeedException(ex);
        }
        
    }
    
    public void rollback()throws SpeedException{
        try{
            con.rollback();
        }catch(SQLException ex){
            throw new SpeedException(ex);
        }
    }
    
    public void closeEngine()throws SpeedException{
        try{
            if(con!=null)con.close();
        }catch(SQLException ex){
            throw new SpeedException(ex);
        }
    }
    
    /**
     * Each call builds a new QueryImpl on the shared connection with the current cache flag. Later
     * setUseCacheStatus calls on the engine do not reach a query already returned.
     */
    public Query getQuery(){
        query =  new QueryImpl(con);
        query.setUseCacheStatus(useCache);
        return query;
    }
    public void setUseCacheStatus(boolean status){
        this.useCache = status;
    }
    public boolean getUseCacheStatus(){
        return useCache;
    }
    public void executeBatch(String sql,Object[][] params)throws SpeedException{
        try{
            execute.executeBatch(con,sql,params,useCache);
        }catch(Exception ex){
            throw new SpeedException(ex);
        }
    }
    
    /** This method will use special SQL's insert,update,delete
     *
     */
    public void executeSpecialSQL(String sql,Object[] params)throws SpeedException{
        try{
            // The statement is lower-cased by SQLHelper and trimmed, and its first word chooses
            // the insert, update or delete path.
            sql = SQLHelper.getLowerCaseSQL(sql).trim();
            if(sql.startsWith("insert"))execute.insert(con,sql,params,useCache);
            else if(sql.startsWith("update"))execute.update(con,sql,params,useCache);
            else if(sql.startsWith("delete"))execute.delete(con,sql,params,useCache);
        }catch(Exception ex){
            throw new SpeedException(ex);
        }
    }
    /**
     *
     * @param sql String
     * @param params Object[]
     * @param vo Class
     * @throws SpeedException
     * @returns List
     */
    public List executeProcedureCall(String sql,Object[] params,Class vo)throws SpeedException{
        List relist = null;
        try{
            relist = execute.executeCall(con,sql,params,vo,useCache);
        }catch(Exception ex){
            throw new SpeedException(ex);
        }
        return relist;
    }
    
    /**
     * This void executeProcedureCall
     *
     * @param sql String
     * @param params Object[]
     * @throws SpeedException
     */
    public void executeProcedureCall(String sql,Object[] params)throws SpeedException{
        try{
            // Passes a null class, so no result list comes back to the caller.
            execute.executeCall(con,sql,params,null,useCache);
        }catch(Exception ex){
            throw new SpeedException(ex);
        }
    }

    public String getSequences(String seqName)throws SpeedException{
        String seq = null;
        try{
            // The database type is fetched again here, which hides the field of the same name.
            String dbtype = SQLHelper.getDataBaseType(con);
            String sql = SQLHelper.getSequencesSQL(dbtype,seqName);
            String[] param = new String[0];
            // An empty parameter array, no target class and caching off. The first row is read as
            // a Map and its "nextval" entry becomes the result, and with no rows the result is
            // null.
            List list = execute.select(con,sql,param,null,false);
            if(list.size()>0){
                Map map = (Map)list.get(0);
                seq = map.get("nextval").toString();
            }
            log.debug(seqName+" is "+seq);
        }catch(SpeedException ex){
            throw new SpeedException(ex);
        }
        return seq;
    }
    /**
     * Each element of an array id becomes one parameter, so new int[]{3,7} gives {"3","7"}. Any
     * other id becomes one string, so 42L gives {"42"}.
     */
    private String[] getSerializableID(Serializable id){
        String[] param = null;
        if(id.getClass().isArray()){
            int length = Array.getLength(id);
            param = new String[length];
            for(int i=0;i<length;i++){
                param[i] = Array.get(id,i).toString();
            }
            return param;
        }
        if(!id.getClass().isArray()){
            param = new String[]{id.toString()};
        }
        return param;
    }
}
