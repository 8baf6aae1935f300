/*
 * Holds the resource type strings that managers register and lookups match, with the same values
 * as the RESTYPE_ constants in ResourceManager.
 */
package com.obletec.free.resources;

public class ResourceTypes
{	
	public static final String RESTYPE_IMAGE="IMAGE";
	public static final String RESTYPE_TILESET="TILES";
	public static final String RESTYPE_OBJ3D="OBJ3D";
	public static final String RESTYPE_FONT="FONT";
	public static final String RESTYPE_SPRITE="SPRITE";
	public static final String RESTYPE_MUSIC="MUSIC";
	public static final String RESTYPE_SOUND="SOUND";
}
