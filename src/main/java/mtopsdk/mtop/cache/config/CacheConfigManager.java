/*
 * Process-wide singleton that holds two in-memory registries of cache settings. The first maps API
 * keys, built from the lowercased API name and version, to ApiCacheDo configurations. The second
 * maps block names to ApiCacheBlockConfig. Every lookup returns null for a blank key, and every
 * add silently ignores a blank key or a null value. Each Hashtable call is synchronized on its
 * own. setCacheBlockConfig reads the global cache implementation from SDKConfig and builds a block
 * configuration only when that implementation is a BlockCache.
 */
package mtopsdk.mtop.cache.config;

import anetwork.network.cache.CacheBlockConfig;

import java.util.Hashtable;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.cache.domain.ApiCacheBlockConfig;
import mtopsdk.mtop.cache.domain.ApiCacheBlockDo;
import mtopsdk.mtop.cache.domain.ApiCacheDo;
import mtopsdk.mtop.global.SDKConfig;

import unnamed.Cache;
import unnamed.BlockCache;

/**
 * 缓存策略配置管理类
 */
public class CacheConfigManager {
	private static final String TAG = "mtopsdk.CacheConfigManager";
	/**
	 * The field is volatile so that the double-checked locking in getInstance never lets another
	 * thread see a half-built instance.
	 */
	private volatile static CacheConfigManager instance = null;
    
	private CacheConfigManager() {
		
	}
    
	public static CacheConfigManager getInstance(){
		if(instance == null){
			synchronized(CacheConfigManager.class){
    			// Checked again inside the lock because another thread may have created the
    			// instance between the first check and acquiring the lock.
    			if(instance == null){
    				instance = new CacheConfigManager();
    			}
    		}
    	} 
    	return instance;
    }
	
	//缓存配置中心
	private Hashtable<String, ApiCacheDo> apiCacheGroup = new Hashtable<String, ApiCacheDo>();
	//Block级别的配置中心
	private Hashtable<String, ApiCacheBlockConfig> apiCacheBlockConfigGroup = new Hashtable<String, ApiCacheBlockConfig>();
	
	/**
	 * 根据key获取缓存的API对象，key的格式：apiName + version
	 * 
	 * @param apiCacheKey    api的key，也就是apiName + version
	 * @return ApiCacheDo    缓存的api对象
	 */
	public ApiCacheDo getApiCacheDoByKey(String apiCacheKey){
		// Rejecting blank keys up front also keeps null away from Hashtable.get, which throws on a
		// null key.
		if(StringUtils.isBlank(apiCacheKey)){
			return null;
		}
		return apiCacheGroup.get(apiCacheKey);
	}
	
	/**
	 * 根据apiName、version获取缓存的API对象
	 * 
	 * @param apiName            api名称
	 * @param apiVersion         api版本
	 * @return       缓存的api对象
	 */
	public ApiCacheDo getApiCacheDoByApiInfo(String apiName, String apiVersion){
		if(StringUtils.isBlank(apiName) || StringUtils.isBlank(apiVersion)){
			return null;
		}
		// Entries added through addApiCacheDoToGroup are found here only if they were stored under
		// the same lowercased name and version form.
		String cacheApiKey = StringUtils.concatStr2LowerCase(apiName, apiVersion);
		return getApiCacheDoByKey(cacheApiKey);
	}

	
	/**
	 * 根据blockName获取block级别的ApiCacheBlockConfig对象
	 * 
	 * @param blockName    block级别的配置名称
	 * @return ApiCacheBlockConfig
	 */
	public ApiCacheBlockConfig getApiCacheBlockConfigByBlockName(String blockName){
		if(StringUtils.isBlank(blockName)){
			return null;
		}
		
		return apiCacheBlockConfigGroup.get(blockName);
	}
	
	/**
	 * 将block级别的缓存添加到block配置中心
	 * 
	 * @param blockName    自定义的block名称
	 * @param apiCacheBlockConfig    block缓存的配置信息
	 */
	public void addApiCacheBlockConfigToGroup(String blockName, ApiCacheBlockConfig apiCacheBlockConfig){
		if(StringUtils.isBlank(blockName) || apiCacheBlockConfig == null){
			return;
		}

		// A second add with the same block name replaces the earlier configuration.
		apiCacheBlockConfigGroup.put(blockName, apiCacheBlockConfig);
	}
	
	/**
	 * 将cache数据添加至缓存配置中心
	 * 
	 * @param apiCacheKey    api的key，也就是apiName + version
	 * @param apiCacheDo    缓存的api对象
	 */
	public void addApiCacheDoToGroup(String apiCacheKey, ApiCacheDo apiCacheDo){
		if(StringUtils.isBlank(apiCacheKey) || apiCacheDo == null){
			return;
		}
		
		// Duplicate keys overwrite the earlier entry. The last configuration added for an API
		// wins.
		apiCacheGroup.put(apiCacheKey, apiCacheDo);
	}

	/**
	 * 根据ApiCacheBlockDo构造Block级别的缓存配置
	 * 
	 * @param apiCacheBlock    ApiCacheBlockDo对象
	 */
	public void setCacheBlockConfig(ApiCacheBlockDo apiCacheBlock){
	    // A missing block or a blank block name is ignored without any error.
	    if(apiCacheBlock == null || StringUtils.isBlank(apiCacheBlock.blockName)){
	      return;
	    }
	    Cache globalCacheImpl = SDKConfig.getInstance().getGlobalCacheImpl();
        // A CacheBlockConfig is built only when the global cache implements BlockCache. It takes
        // the block's name, size and its compress, encrypt and removable flags.
        if(globalCacheImpl instanceof BlockCache){
            new CacheBlockConfig(apiCacheBlock.blockName,apiCacheBlock.blockSize,apiCacheBlock.isCompress,apiCacheBlock.isEncrypt,apiCacheBlock.isRemovable);
        }
	}
	
}
