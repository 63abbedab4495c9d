package org.zenleren.cache;

import org.zenleren.util.ConfigureHelper;

public class CachePoolFactory {
		private static CachePool pool=null;
		private static String provider=null;
		
		public static CachePool getProviderCache(){
			if(pool==null&&provider==null){
				provider=ConfigureHelper.getProviderCache();
				if(provider.equals("jcs"))pool=new JCSCachePool();
				if(provider.equals("ehcache"))pool=new EhCachePool();
				if(provider.equals("oscache"))pool=new OSCachePool();
				if(provider.equals("jcache"))pool=new FKachePool();
				if(provider.equals("jbosscache"))pool=new TreeCachePool();
			}
			return pool;
		}
}
