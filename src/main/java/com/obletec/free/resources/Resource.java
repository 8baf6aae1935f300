/*
 * Abstract base holding a resource's IDs, filename, type and fetch count. Subclasses implement
 * load, called on the first fetch, and reload, called by ResManagerBase.ReloadResources.
 */
package com.obletec.free.resources;

import android.content.res.Resources;

import java.io.IOException;

public abstract class Resource
{
	protected int mResourceID;
	protected String mStrFilename;
	protected int mMainResId;
	protected int mTextureResId;
	protected int mNumQuerys;
	protected boolean mbAlreadyLoaded;
	protected String mStrResType;

	protected Resources mResources;
	
	protected Resource(String strResType, Resources res)
	{
		this.mResources=res;
		this.mStrResType=strResType;
	}
	
	protected abstract void load() throws IOException;
	protected abstract void reload() throws IOException;
}
