/*
 * Singleton that routes resource requests by type string to the ResManagerBase that claims that
 * type. Managers join its list through registerResManagerType. Registration, lookup and deletion
 * each find the first manager whose type list contains the string and delegate to it. getResource
 * raises the resource's query count and, under the default strategy, loads it the first time it is
 * fetched.
 */
package com.obletec.free.resources;

import android.util.Log;

import java.io.IOException;
import java.util.Vector;

public class ResourceManager
{
	public static final String LOGTAG="ResourceManager: ";
	public static final String RESTYPE_IMAGE="IMAGE";
	public static final String RESTYPE_TILESET = "TILES";
	public static final String RESTYPE_OBJ3D="OBJ3D";
	public static final String RESTYPE_FONT="FONT";
	public static final String RESTYPE_SPRITE="SPRITE";
	public static final String RESTYPE_MUSIC="MUSIC";
	public static final String RESTYPE_SOUND="SOUND";	
	
	public static final int LOADSTRATEGY_DEFAULT=0;
	/**
	 * On-demand loading is the same value as the default strategy.
	 */
	public static final int LOADSTRATEGY_ON_DEMAND=LOADSTRATEGY_DEFAULT;
	public static final int LOADSTRATEGY_WITH_STEPS=1;
	public static final int LOADSTRATEGY_QUANTITY=2;
	
	private Vector<ResManagerBase> mListResManagers=new Vector<ResManagerBase>();
	private int mLoadStrategy=0;
	private static ResourceManager spInstance;
	
	/**
	 * Accepts any value below LOADSTRATEGY_QUANTITY; a larger value is rejected with a warning,
	 * and the current strategy stays.
	 */
	public void setLoadingStrategy(int nStrategy)
	{
		if(nStrategy<ResourceManager.LOADSTRATEGY_QUANTITY) 
			this.mLoadStrategy=nStrategy;
		else
			Log.w("LightUp",ResourceManager.LOGTAG + "======= WARNING :: setLoadStrategy(): bad value/n" + "===> Load Strategy: " + nStrategy + "/n" + "===> nStrategy must be lower than " + ResourceManager.LOADSTRATEGY_QUANTITY);		
	}
	
	/**
	 * Returns null, after logging, when no manager claims the type.
	 */
	public Resource registerResource(int resourceID, String resourceType, String strFilename, int textureResId)
	{
		Resource resource=null;
		ResManagerBase manager=this.findResManager(resourceType);
		if(manager==null)Log.e("LightUp",ResourceManager.LOGTAG + "No manager defined for resource type " + resourceType);
		else resource=manager.registerResource(resourceID,resourceType,strFilename,textureResId);		
					
		return resource;		
	}
	
	public Resource registerResource(int resourceID, String resourceType, int mainResourceId, int textureResId)
	{
		Resource resource=null;
		ResManagerBase manager=this.findResManager(resourceType);
		if(manager==null)
			Log.e("LightUp",ResourceManager.LOGTAG + "No manager defined for resource type " + resourceType);
		else
			resource=manager.registerResource(resourceID, resourceType, mainResourceId, textureResId);
		
		return resource;
	}
	
	/**
	 * Asks every registered manager to reload all of its resources.
	 */
	public void ReloadTextures()
	{
		ResManagerBase manager;
		for(int i=0;i<this.mListResManagers.size();i++)
		{
			manager=this.mListResManagers.elementAt(i);
			manager.ReloadResources();
		}
	}
	
	/**
	 * Returns the first manager, in registration order, that lists the type, or null.
	 */
	public ResManagerBase findResManager(String resType)
	{
		ResManagerBase manager=null;
		for(int i=0;i<this.mListResManagers.size();i++)
		{
			if(this.mListResManagers.elementAt(i).isValidResourceType(resType))
			{
				manager=this.mListResManagers.elementAt(i);
				break;
			}
		}
		
		return manager;
	}
	
	/**
	 * A type already claimed by another manager is logged but not refused. The manager is added
	 * only if it is not already in the list, so a manager serving several types appears once.
	 */
	public void registerResManagerType(String resType, ResManagerBase resManagerBase)
	{
		ResManagerBase currentItem;
		ResManagerBase founded=null;
		for(int i=0;i<this.mListResManagers.size();i++)
		{
			currentItem=this.mListResManagers.elementAt(i);
			if(currentItem.isValidResourceType(resType))
			{
				Log.e("LightUp",ResourceManager.LOGTAG + "Resource type duplicated!! " + resType);
			}
			if(currentItem==resManagerBase)founded=this.mListResManagers.elementAt(i);
		}
		
		if(founded==null)this.mListResManagers.add(resManagerBase);
	}
	
	/**
	 * Removes the last manager listing the type, which drops every other type that manager serves
	 * as well.
	 */
	public void unregisterResManagerType(String resType)
	{
		int foundedIndex=-1;
		for(int i=0;i<this.mListResManagers.size();i++)
			if(this.mListResManagers.elementAt(i).isValidResourceType(resType))
				foundedIndex=i;
		
		if(foundedIndex>-1)
			this.mListResManagers.remove(foundedIndex);
		
	}
	
	public void deleteResource(String strResType, int resourceID)
	{
		ResManagerBase manager=this.findResManager(strResType);
		if(manager!=null)manager.deleteResource(strResType, resourceID);
	}
	
	/**
	 * Only a found resource has its count raised and may be loaded; otherwise null is returned.
	 */
	public Resource getResource(String strResType, int resourceID)
	{
		Resource res=null;
		ResManagerBase manager=this.findResManager(strResType);
		if(manager!=null){
			res=manager.findResource(strResType, resourceID);
			if(res==null){res=null;}
			else{this.resourceAddRef(res);}
		}else
		{
			Log.e("LightUp",ResourceManager.LOGTAG + "Unable to get Resource: " + resourceID + " of type (" + strResType + ")");
		}
		
		return res;
	}
	
	public Resource getResource(String resourceType, int resourceID, int resTextureId)
	{
		Resource res=null;
		ResManagerBase manager=this.findResManager(resourceType);
		
		if(manager!=null)
		{	
			res=manager.findResource(resourceType, resourceID);
			// An unknown ID stands for the texture's own resource: it is registered once, under the
			// texture's ID with a null filename, and found there on the next fetch.
			if(res==null)
				res=manager.findResource(resourceType, resTextureId);
			if(res==null)
				res = manager.registerResource(resTextureId,resourceType, null, resTextureId);
				
			this.resourceAddRef(res);
		}else
		{
			Log.e("LightUp",ResourceManager.LOGTAG + "Unable to get Resource");
		}			
		return res;
	}	
	
	/**
	 * Dropping the instance makes the next getInstance() build a fresh manager with no registered
	 * managers and the default strategy.
	 */
	public static void Reset()
	{
		ResourceManager.spInstance=null;
	}
	
	/**
	 * Created lazily on first use.
	 */
	public static ResourceManager getInstance()
	{
		if(ResourceManager.spInstance==null)
			ResourceManager.spInstance=new ResourceManager();
		
		return ResourceManager.spInstance;
	}	
	
	/**
	 * Increments the query count on every fetch. Loading happens only while the resource is
	 * unloaded and only under LOADSTRATEGY_DEFAULT; with LOADSTRATEGY_WITH_STEPS, nothing is
	 * loaded here.
	 */
	private void resourceAddRef(Resource res)
	{
		res.mNumQuerys++;
		if(res.mbAlreadyLoaded==false)
		{
			switch(this.mLoadStrategy)
			{
				case ResourceManager.LOADSTRATEGY_DEFAULT:
				{
					try
					{
						res.load();
						// Only a successful load sets the flag, so after an IOException the next
						// fetch tries again.
						res.mbAlreadyLoaded=true;
					} catch (IOException e)
					{
						Log.e("LightUp", ResourceManager.LOGTAG + "could't load resource " + "===> Resource Type: " + res.mStrResType);
						e.printStackTrace();
					}
				}
			}			
		}
	}
	
	private ResourceManager(){};
	
}
