package com.ralsadex.androidtv.webalbums2D.albumsfilewall;

/**
 * These are instance fields, not static, so reading them needs an object.
 */
public class AlbumsTypeFlag {
	public final int ALBUMS_TYPE_NORMAL=0;
	public final int ALBUMS_TYPE_NEW=1;
	public final int ALBUMS_TYPE_LOCK=2;
	
	/**
	 * 这样来赋值： AlbumsTypeFlag flag=new AlbumsTypeFlag();
	 * int newflag=flag.ALBUMS_TYPE_NEW;
	 * 既可以取得新建的相册flag
	 */
}
