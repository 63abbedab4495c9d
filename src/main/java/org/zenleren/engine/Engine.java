package org.zenleren.engine;

import java.io.Serializable;
import java.sql.Connection;
import java.util.List;

import org.zenleren.exception.SpeedException;

/**ZenleRen Engine
 */
public interface Engine{
    /** This method Save POJO
     * @param  obj is a POJO
     * @return obj is a POJO
     * @throws SpeedException Description of Exception
     */
    public Object save(Object obj)throws SpeedException;
    
    /** This method Update POJO
     * @param  obj is a POJO
     * @return obj is a POJO
     * @throws SpeedException Description of Exception
     */
    public Object update(Object obj)throws SpeedException;
    
    /** This method Delete POJO
     * @param  obj is a POJO
     * @throws SpeedException Description of Exception
     */
    public void delete(Object obj)throws SpeedException;
    
    /** This method Load POJO
     * @param  cl is a POJO class
     * @param  id is a key
     * @return obj is a POJO
     * @throws SpeedException Description of Exception
     */
    public Object load(Class cl,Serializable id)throws SpeedException;
    
    /** This method get a connect that is a transaction
     * @param  commit is a transaction
     * @return Connection object
     * @throws SpeedException Description of Exception
     */
    public Connection getConnection(boolean commit)throws SpeedException;
    
    /** This method do a Commit transaction
     * @throws SpeedException Description of Exception
     */
    public void commit()throws SpeedException;
    
    /** This method do a Rollback transaction
     * @throws SpeedException Description of Exception
     */
    public void rollback()throws SpeedException;
    
    /** This method will close engine
     * @throws SpeedException Description of Exception
     */
    public void closeEngine()throws SpeedException;
    
    /** This method will return the Query interface
     */
    public Query getQuery();
    
    /**
     * EngineImpl passes this flag to every Execute call and copies it into each Query it creates;
     * it starts as true.
     */
    public void setUseCacheStatus(boolean status);

    public boolean getUseCacheStatus();
    
    /**
     * Runs sql as a batch with the bind values in params.
     */
    public void executeBatch(String sql,Object[][] params)throws SpeedException;
    
    /** This method will use special SQL's insert,update,delete
     *
     */
    public void executeSpecialSQL(String sql,Object[] params)throws SpeedException;

    /**
     * vo is the class rows are mapped to. The void overload passes null and discards the rows.
     */
    public List executeProcedureCall(String sql,Object[] params,Class vo)throws SpeedException;
    /**
     * This void executeProcedureCall
     *
     */
    public void executeProcedureCall(String sql,Object[] params)throws SpeedException ;
    
    /**
     * Returns the "nextval" column of the first row as a String, or null when no row comes back.
     * The SQL is chosen per database type.
     */
    public String getSequences(String seqName)throws SpeedException;
    
}
