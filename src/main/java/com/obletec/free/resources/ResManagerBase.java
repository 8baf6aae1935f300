/*
 * Base for managers that each serve one or more resource type strings and keep the resources
 * registered under them. addResourceType also registers the manager with the ResourceManager
 * singleton, which then routes lookups here by type. Subclasses supply createResource, and
 * registerResource fills in the new object's IDs and stores it. Lookups scan the list in order and
 * return the first match.
 */
package com.obletec.free.resources;

import android.util.Log;

import java.io.IOException;
import java.util.Vector;

public abstract class ResManagerBase
{
	private Vector<String> mResTypeList=new Vector<String>();
	private Vector<Resource> mResList=new Vector<Resource>();			
	
	protected abstract Resource createResource(String strResType);
	
	/**
	 * Matches on the resource ID alone and removes only the first match; the type argument is not
	 * consulted.
	 */
	protected void deleteResource(String strResType, int resourceID)
	{
		if(this.mResList.isEmpty())return;
		
		Resource pResource;
		for(int i=0;i<this.mResList.size();i++)
		{		
			pResource=this.mResList.elementAt(i);
			if(pResource.mResourceID==resourceID)
			{
				this.mResList.remove(i);
				return;
			}
		}		
	}
	
	/**
	 * As in deleteResource, the ID alone decides the match; null means not found.
	 */
	protected Resource findResource(String strResType, int resourceID)
	{
		if(this.mResList.isEmpty())return null;
		
		Resource pResource;
		Resource pRes=null;
		for(int i=0;i<this.mResList.size();i++)
		{		
			pResource=this.mResList.elementAt(i);
			if(pResource.mResourceID==resourceID)
			{
				pRes=pResource;
				break;
			}
		}		
		return pRes;
	}
	

	/**
	 * A failing reload is logged, and the loop moves on to the next resource.
	 */
	protected void ReloadResources()
	{
		Resource pResource;
		for(int i=0;i<this.mResList.size();i++)
		{
			pResource=this.mResList.elementAt(i);
			try
			{
				pResource.reload();
			} catch (IOException e)
			{
				Log.e("LightUp", "could't reload resource " + "===> Resource Type: " + pResource.mStrResType);
				e.printStackTrace();
			}
		}		
	}
	
	
	protected Resource findResource(String strResType, String strFilename)
	{
		if(this.mResList.isEmpty())return null;
		
		Resource pResource;
		Resource pRes=null;
		for(int i=0;i<this.mResList.size();i++)
		{		
			pResource=this.mResList.elementAt(i);
			// Here both the filename and the type must match.
			if((strFilename.equals(pResource.mStrFilename))&&(pResource.mStrResType.compareTo(strResType)==0))
			{
				pRes=pResource;
				break;
			}
		}		
		return pRes;
	}	
	
	protected void addResourceType(String resourceType)
	{
		ResourceManager.getInstance().registerResManagerType(resourceType,this);
		this.mResTypeList.add(resourceType);
	}
	
	/**
	 * If the type appears more than once, the last occurrence is removed. The manager is
	 * unregistered from ResourceManager only when this is its sole remaining type.
	 */
	protected void removeResourceType(String resourceType)
	{
		int foundedid=-1;
		for(int i=0; i<this.mResTypeList.size(); i++)
		{
			if(this.mResTypeList.elementAt(i).compareTo(resourceType)==0)
				foundedid=i;
		}
		
		if(foundedid>-1)
		{
			if(this.mResTypeList.size()==1)
				ResourceManager.getInstance().unregisterResManagerType(resourceType);
			this.mResTypeList.remove(foundedid);
		}		
	}	
	
	protected boolean isValidResourceType(String resourceType)
	{
		if(this.mResTypeList.isEmpty())return false;
		
		String resType=null;
		for(int i=0;i<this.mResTypeList.size();i++)
		{
			resType=this.mResTypeList.elementAt(i);
			if(resType.compareTo(resourceType)==0)return true;
		}

		return false;
	}	
	
	protected Resource registerResource(int resourceID, String strResType, String strFilename, int textureResId)
	{
		// When createResource returns null for the type, nothing is stored and null is returned;
		// otherwise the query count starts at 0.
		Resource pRes=createResource(strResType);
		if(pRes!=null)
		{
			pRes.mResourceID=resourceID;
			pRes.mStrFilename=strFilename;
			pRes.mTextureResId=textureResId;
			pRes.mNumQuerys=0;
			this.mResList.add(pRes);
		}
		 		
		return pRes;
	}
	
	/**
	 * Same as the overload above, but it records a main resource ID instead of a filename.
	 */
	protected Resource registerResource(int resourceID, String strResType, int mainResourceId, int textureResId)
	{
		Resource pRes=createResource(strResType);
		if(pRes!=null)
		{
			pRes.mResourceID=resourceID;
			pRes.mMainResId=mainResourceId;
			pRes.mTextureResId=textureResId;
			pRes.mNumQuerys=0;
			this.mResList.add(pRes);
		}
		return pRes;
	}	
}
