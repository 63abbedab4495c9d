package org.zenleren.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.zenleren.entity.CacheParamBean;
import org.zenleren.entity.CacheSQLBean;
import org.zenleren.util.SQLHelper;

public class CacheManage{

	private static String CachePoolName = "speedCache";
	
	private static final String SQLCacheName="sqlCache";
	private static final String ParamCacheName="paramCache";
	
	private static final Logger log = Logger.getLogger(CacheManage.class);

	private static final CachePool cp = CachePoolFactory.getProviderCache();
	
	
	public synchronized static List FindCache(Object parmvalue[], String SQL)
		      throws Exception {
		List relist=null;
		
		cp.newInstance(CachePoolName);
		CacheSQLBean sqlbean = new CacheSQLBean();
		sqlbean.setSql(SQLHelper.getLowerCaseSQL(SQL));
		sqlbean.setCodeid(sqlbean.hashCode());
		
		List list = (List) cp.get(SQLCacheName);//获取SQL表对象
		List paramlist = (List) cp.get(ParamCacheName);//获取参数表对象
		if (list != null) 
			{
				Iterator ite = list.iterator();
				while (ite.hasNext()) {
					boolean iseq = true;
					CacheSQLBean cb = (CacheSQLBean) ite.next();
					int cb_codeid = cb.getCodeid();
					int cb_paramid=0;
					if (cb.getSql().equals(sqlbean.getSql())) {
					
						log.debug("SQL found : id = "+cb_codeid);
						Iterator paramIt=paramlist.iterator();
						while(paramIt.hasNext()){
							CacheParamBean paramBean=(CacheParamBean)paramIt.next();
							if(paramBean.getCodeid()==cb_codeid){
								iseq=true;
								cb_paramid=paramBean.getParamid();
								log.debug("found the param object: id = "+paramBean.getParamid());
								Object cache_paramvalue[]=paramBean.getParmvalue();
								
								if(cache_paramvalue.length==parmvalue.length){
									log.debug("param's length match");
									for (int i = 0; i < cache_paramvalue.length; i++) 
										{
											if (!Objects.equals(Objects.toString(cache_paramvalue[i], null), Objects.toString(parmvalue[i], null)))
												{
													log.debug("param'value not match");
													iseq = false;
													break;
												}
													
										}
										if(iseq){
											relist=(List)cp.get(cb_codeid+"_"+cb_paramid);
											log.debug("Fount the ResultList"+" : id = "+cb_codeid+"_"+cb_paramid);
											break;
										}
										else continue;
								}
								else{
									log.debug("param's length not match ");
									iseq=false;
									continue;
								}
							}
						}
						
					}
			}
		}
		
		
		return relist;
	}
	


	public synchronized static void put(Object[] parmvalue, String SQL, List putlist)
		      throws Exception {
		cp.newInstance(CachePoolName);
		String lowerSQL=SQLHelper.getLowerCaseSQL(SQL);
		
		boolean found=false;
		int codeid=0;
		int paramid=0;
		
		List sql_list = (List) cp.get(SQLCacheName);
		List param_list=(List)cp.get(ParamCacheName);
		
		if(sql_list!=null){
			//sql_list不空则查找是否有重复的SQL
			Iterator sqlit = sql_list.iterator();
			while(sqlit.hasNext()){
				CacheSQLBean sqltemp=(CacheSQLBean)sqlit.next();
				if(sqltemp.getSql().equals(lowerSQL)){
					//找到重复的SQL，得到其codeid作为键值，如果未找到则生成新的CacheSQLBean对象并加入sql_list
					codeid=sqltemp.getCodeid();
					log.debug("found the repeat sql in SQlBean"+" : id = "+codeid);
					found=true;
					break;
				}
			}
			if(!found){
				CacheSQLBean sqltemp=new CacheSQLBean();
				codeid=sqltemp.hashCode();
				sqltemp.setCodeid(codeid);
				sqltemp.setSql(lowerSQL);
				sql_list.add(sqltemp);
				
			}
		}
			else{
				sql_list=new ArrayList();
				CacheSQLBean sqltemp=new CacheSQLBean();
				codeid=sqltemp.hashCode();
				sqltemp.setCodeid(codeid);
				sqltemp.setSql(lowerSQL);
				sql_list.add(sqltemp);
				
				log.debug("Put SQLBean in Cache: id = "+codeid);
				cp.put(SQLCacheName,sql_list);
			}
		
			//生成参数对象
			CacheParamBean cb=new CacheParamBean();
			paramid=cb.hashCode();
			cb.setParmvalue(parmvalue);
			cb.setCodeid(codeid);
			cb.setParamid(paramid);
			
			if(param_list==null){
				param_list=new ArrayList();
			}
			param_list.add(cb);
			log.debug("Put ParamBean in Cache: id = "+paramid);
			cp.put(ParamCacheName,param_list);
		
			//保存查询结果
			cp.put(codeid+"_"+paramid,putlist);
			log.debug("Put result in cache: id = "+codeid+"_"+paramid);
		}


	public synchronized static void RemoveCache(String TableName) throws Exception {
		cp.newInstance(CachePoolName);
		
		List sqllist = (List) cp.get(SQLCacheName);
		List paramlist = (List) cp.get(ParamCacheName);
		Map remove_ = new HashMap();

		if (sqllist != null &&sqllist.size() > 0) {
			
			for (int i = 0; i < sqllist.size(); i++) 
				{
					CacheSQLBean cbtemp = (CacheSQLBean) sqllist.get(i);
					if (cbtemp.getSql().indexOf(TableName.toLowerCase()) != -1) 
						{
							log.debug("Update/Delete Cache Object::"
								+ cbtemp.getCodeid());
							remove_.put(Integer.toString(cbtemp.getCodeid()),
								cbtemp);
					
						}
				}
			}
		if (remove_.size() > 0) 
			{
					
					Iterator ite = remove_.keySet().iterator();
					while (ite.hasNext())
						 {
						 	String codeid_ = ite.next().toString();
						 	int codeid=0;
						 	int paramid=0;
						 	log.debug("Delete SQlBean : id = "+codeid_);
						 	CacheSQLBean cb=(CacheSQLBean)remove_.get(codeid_);
						 	codeid=cb.getCodeid();
					
						 	sqllist.remove(cb);
							
							for(int j=0;j<paramlist.size();j++){
								CacheParamBean cpb=(CacheParamBean)paramlist.get(j);
								if(cpb.getCodeid()==codeid){
									paramid=cpb.getParamid();
									paramlist.remove(cpb);
									log.debug("Delete ParamBean : id = "+paramid);
								}
								
							}
							cp.remove(codeid_ + "_" + paramid);
							log.debug("Remove result in cache : id = " + codeid_ + "_" + paramid);
					
					
						}
					
				}
			}
}
