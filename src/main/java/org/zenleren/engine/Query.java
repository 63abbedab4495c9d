package org.zenleren.engine;

import java.util.List;

import org.zenleren.entity.Pagination;
import org.zenleren.exception.SpeedException;

/**
 * Querys of Engine
 */
public interface Query{
    /**
     * Set first result index
     */
    public void setIndex(int index);
    /** Set max page Size
     *
     */
    public void setMaxResults(int size);
    /** This method is query db
     * @param sql sql statements
     * @param values query conditions
     * @param cl POJO class name
     * @return List that is a POJO list
     * @exception SpeedException that is error
     */
    public List getResults(String sql,Object[] values,Class cl)throws SpeedException;
    /** This method is the max data count
     *  @param sql sql statements
     *  @param values query conditions
     *  @return int
     *  @throws SpeedException
     */
    public int getMaxCount(String sql,Object[] values)throws SpeedException;

    /**
     * Overload of getResults that also takes a Pagination.
     */
    public List getResults(String sql,Object[] values,Class cl,Pagination page)throws SpeedException;

    /**
     * EngineImpl.getQuery sets this from the engine's flag when the Query is created, so later
     * changes to the engine flag do not reach an existing Query.
     */
    public void setUseCacheStatus(boolean status);
    public boolean getUseCacheStatus();
    
}
