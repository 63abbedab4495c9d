/*
 * Declares the SQL operations that the engine delegates to. Each takes the connection to run on
 * and the SQL text. Values come either as positional values or as a whole object whose fields are
 * bound. Most forms also take a cache flag. The select and executeCall forms map rows to the given
 * class. EngineImpl passes a null class to select and reads each row as a Map, and it hands the
 * list returned by insert to TableUtils as keys.
 */
package org.zenleren.engine;

import java.sql.Connection;
import java.util.List;

import org.zenleren.exception.SpeedException;

public interface Execute{
    public void delete(Connection con,String sql,Object[] values,boolean usecache)throws SpeedException;
    
    public void delete(Connection con,String sql,Object obj,boolean usecache)throws SpeedException;

    public List insert(Connection con,String sql,Object[] values,boolean usecache)throws SpeedException;

    public List insert(Connection con,String sql,Object obj,boolean usecache)throws SpeedException;
    
    public List select(Connection con,String sql,Object[] values,Class cl,boolean usecache)throws SpeedException;

    public List select(Connection con,String sql,Object obj,Class cl,boolean usecache)throws SpeedException;
    
    public void update(Connection con,String sql,Object[] values,boolean usecache)throws SpeedException;

    public void update(Connection con,String sql,Object obj,boolean usecache)throws SpeedException;

    /**
     * One inner array per batched row, in parameter order.
     */
    public void executeBatch(Connection con,String sql,Object[][] values,boolean usecache)throws SpeedException;
    
    public void executeBatch(Connection con,String sql,List values)throws SpeedException;
    
    public int getDataCount(Connection con,String sql,Object[] values,boolean usecache)throws SpeedException;
    
    public List executeCall(Connection con,String sql,Object[] values,Class cl,boolean usecache)throws SpeedException;
    
    public List select(Connection con,String sql,Class cl,boolean usecache)throws SpeedException;
    
}
