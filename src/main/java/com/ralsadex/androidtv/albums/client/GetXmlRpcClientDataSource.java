/*
 * Wraps a photo-album web service for the TV client. Login posts an XML request over HTTP and
 * parses a token out of the reply. Every other call goes through the XML-RPC helper, with a method
 * name such as photo.getPhotos and a positional parameter array; most put the session token held
 * by the shared DeviceUser first, while getRecommended and getTops send only paging values. Write
 * calls return the server's integer or boolean answer, or 0 or false when the helper returns null.
 * List calls store the server's count in a per-category field that its getter exposes, then return
 * the entries, or null on failure or an empty result.
 */
package com.ralsadex.androidtv.albums.client;

import android.content.ContentResolver;
import android.util.Log;

import com.ralsadex.androidtv.albums.client.HttpPostXmldata.CommonSendHttpPostXmlRequest;
import com.ralsadex.androidtv.albums.client.HttpPostXmldata.CommonXmlparse;
import com.ralsadex.androidtv.albums.client.HttpPostXmldata.DeviceClient;
import com.ralsadex.androidtv.albums.client.HttpPostXmldata.DeviceUser;
import com.ralsadex.androidtv.albums.client.HttpPostXmldata.DeviceWebUser;
import com.ralsadex.androidtv.albums.client.HttpPostXmldata.SendHttpPostRequestXmlData;
import com.ralsadex.androidtv.webalbums2D.common.debug.TclAppDebug;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlrpc.android.XMLRPCClient;

/**
 * Each instance keeps its own running totals, one per list category; a total changes only when the
 * matching list call gets a non-null result from the server.
 */
public class GetXmlRpcClientDataSource {
	private final String TAG = this.getClass().getName().toString();
	private XMLRPCClient client;
	/**
	 * Count of sync entries from the last successful getSync, read from the result's "count" key
	 * rather than "total".
	 */
	private int SyncTotal = 0;
	/**
	 * Shared XML-RPC helper used by every method except PhotoWebLogin; it returns null when a call
	 * yields no result object, and each caller turns that into 0, false or null.
	 */
	private final GetXmlRpcClientAlbumsCommon commonlinkRpc = new GetXmlRpcClientAlbumsCommon();
	/**
	 * HTTP XML poster used only by login; it keeps the last response, so it is cleared before each
	 * request.
	 */
	private final CommonSendHttpPostXmlRequest send_xmldata_request = new CommonSendHttpPostXmlRequest();
	/**
	 * Parses the login response XML into a token string.
	 */
	private final CommonXmlparse xmlpaser = new CommonXmlparse();
	private URI uri;
	/**
	 * Totals below are overwritten by their list calls and stay 0 until the first successful call
	 * for that category.
	 */
	private int FavoritesTotal = 0;
	private int TopsTotal = 0;
	private int RecommendedTotal = 0;
	private int FollowersTotal = 0;
	private int FollowingTotal = 0;
	private int CommentsTotal = 0;
	private int PhotosTotal = 0;
	private int PhotoAlbumsTotal = 0;
	/**
	 * Source of the session token and default user id for every call; it is obtained from the
	 * content resolver, so all data sources built from the same resolver may share it.
	 */
	private DeviceUser device_user;

	/**
	 * The resolver is only used to look up the DeviceUser; no network call happens here.
	 */
	public GetXmlRpcClientDataSource(ContentResolver contentResolver) {
		device_user = DeviceUser.getInstance(contentResolver);
	}

	/**
	 * Logs in with a user name and password and returns the token parsed from the reply, or an
	 * empty string when no token could be obtained. Network and parse errors are caught and
	 * printed, so a failure shows up only as the empty result. Other methods read the token from
	 * the shared DeviceUser, not from this return value.
	 */
	public String PhotoWebLogin(String usernameString, String password) {
		String username = usernameString;
		String secrt = password;
		// Only the case where both values are null is mapped to empty strings, so an anonymous
		// login sends empty credentials.
		if ((usernameString == null) && (secrt == null)) {
			username = "";
			secrt = "";
		}

		String retstr = "";
		String rettoken = "";
		int retval = 0;
		// Name of the form field that carries the XML body in the POST request.
		String xmlRequestDataTag = "xmlString";

		// 获取登陆地址
		String requestUrl = "http://photo.example:88/user/Service.asmx/IPTV2";
		// 获取网站路径
		String website = "http://photo.example:88/";

		// Fresh client and web-user objects are built per call; only device_user carries state
		// across calls.
		DeviceClient device_client = new DeviceClient();
		DeviceWebUser device_webuser = new DeviceWebUser();
		SendHttpPostRequestXmlData sendxmldata = new SendHttpPostRequestXmlData();
		// 由用户输入，网页登陆时
		device_webuser.setPassword(secrt.toString());
		// 由用户输入，网页登陆时
		device_webuser.setUsername(username.toString());

		// 生成http request
		String xmlRequestData = sendxmldata.getRequestXMLData_WebLogin(website,
				device_client, device_user, device_webuser);

		try {
			// Clears any response kept from an earlier request, so a failed request cannot leave
			// old XML behind for getXML.
			send_xmldata_request.clear();
			retval = send_xmldata_request.connection(requestUrl, xmlRequestData,
					xmlRequestDataTag);
			Log.e(TAG, "retval: "+retval);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// A return value of 0 means the request succeeded; on any other value, or when connection
		// threw and retval kept its initial 0, retstr holds whatever getXML returns or stays
		// empty.
		if (retval == 0) {
			// 获取返回的xml data
			retstr = send_xmldata_request.getXML();

		} else {
			TclAppDebug.Global_DebugLog_Debug("Send XMLData request err!",
					"Send XMLData request err!");
		}
		TclAppDebug.Global_DebugLog_Debug("Get Login reponse Data:",
				"Get Login reponse Data:" + retstr);

		String token = null;
		// 解析返回信息
		try {
			// Parse errors are swallowed, leaving token null, which yields the empty-string result
			// below.
			token = xmlpaser.PhotoWebLoginXmlpase(retstr.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		TclAppDebug.Global_DebugLog_Debug(
				"device_user.getWebuser_return_token()",
				device_user.getToken() == null ? "null" : "***");
		TclAppDebug.Global_DebugLog_Debug("device_user.getUser_id()",
				String.valueOf(device_user.getUser_id()));
		if (token == null) {
			Log.e(TAG, "GetXmlRpcClientDataSource token didn't get");
		} else {
			rettoken = token;
		}
		Log.e(TAG, "get token: " + (token == null ? "null" : "***"));
		// Empty string, not null, signals a failed login to the caller.
		return rettoken;
	}

	/**
	 * Sends photo.sharePhoto with the token and photo id and returns the server's integer answer,
	 * or 0 when the helper returns null.
	 */
	public int sharePhoto(int photo_id) {
		Object result = new Object();
		int retval;
		String method = "photo.sharePhoto";
		String userinfo = device_user.getToken();
		TclAppDebug.Global_DebugLog_Debug("Entry sharePhoto", "userinfo:"
				+ device_user.getToken());
		/* wrap parameter */
		Object[] params = { userinfo, new Integer(photo_id) };
		Object resultobj = commonlinkRpc.ClientCommonMethod(method, params);
		if (resultobj != null) {
			TclAppDebug.Global_DebugLog_Debug("photo.deletePhoto result:",
					method + " return value:" + resultobj.toString());
			// Direct cast: the XML-RPC result must already be an Integer here, unlike createAlbum,
			// which goes through toString.
			retval = (Integer) resultobj;
			TclAppDebug.Global_DebugLog_Debug("photo.deletePhoto result:",
					method + " return value:" + retval);
			return retval;
		} else {
			TclAppDebug.Global_DebugLog_Debug("resultobj==null：",
					"sharePhoto XMLRPC 调用返回数据对象为空。");
			return 0;
		}
	}

	/**
	 * Same pattern as sharePhoto for photo.shareAlbum, but boxed as Integer; a null result still
	 * comes back as 0, never as null.
	 */
	public Integer shareAlbum(int album_id) {
		Integer retval = 0;
		Object result = new Object();
		String method = "photo.shareAlbum";
		String userinfo = device_user.getToken();
		TclAppDebug.Global_DebugLog_Debug("Entry shareAlbum", "userinfo:"
				+ device_user.getToken());
		/* wrap parameter */
		Object[] params = { userinfo, new Integer(album_id) };
		Object resultobj = commonlinkRpc.ClientCommonMethod(method, params);
		if (resultobj != null) {
			TclAppDebug.Global_DebugLog_Debug("photo.shareAlbum result:",
					method + " return value:" + resultobj.toString());
			retval = (Integer) resultobj;
			TclAppDebug.Global_DebugLog_Debug("photo.shareAlbum result:",
					method + " return value:" + retval);
			return retval;
		} else {
			TclAppDebug.Global_DebugLog_Debug("resultobj==null：",
					"shareAlbum XMLRPC 调用返回数据对象为空。");
			return 0;
		}
	}

	/**
	 * Sends photo.deletePhoto with the token and photo id; returns the server's integer, or 0 when
	 * the helper returns null.
	 */
	public Integer deletePhoto(int photo_id) {
		Integer retval = 0;
		Object result = new Object();
		String method = "photo.deletePhoto";
		String userinfo = device_user.getToken();
		TclAppDebug.Global_DebugLog_Debug("Entry deletePhoto", "userinfo:"
				+ device_user.getToken());
		/* wrap parameter */
		Object[] params = { userinfo, new Integer(photo_id) };
		Object resultobj = commonlinkRpc.ClientCommonMethod(method, params);
		if (resultobj != null) {
			TclAppDebug.Global_DebugLog_Debug("photo.shareAlbum result:",
					method + " return value:" + resultobj.toString());
			// Cast assumes an Integer result; any other XML-RPC type would throw
			// ClassCastException.
			retval = (Integer) resultobj;
			TclAppDebug.Global_DebugLog_Debug("photo.shareAlbum result:",
					method + " return value:" + retval);
			return retval;
		} else {
			TclAppDebug.Global_DebugLog_Debug("resultobj==null：",
					"deletePhoto XMLRPC 调用返回数据对象为空。");
			return 0;
		}
	}

	/**
	 * Sends photo.deleteAlbum with the token and album id, returning the server's integer or 0 on
	 * a null result.
	 */
	public int deleteAlbum(int album_id) {
		int retval;
		Object result = new Object();
		String method = "photo.deleteAlbum";
		String userinfo = device_user.getToken();
		TclAppDebug.Global_DebugLog_Debug("Entry deleteAlbum", "userinfo:"
				+ device_user.getToken());
		/* wrap parameter */
		Object[] params = { userinfo, new Integer(album_id) };
		Object resultobj = commonlinkRpc.ClientCommonMethod(method, params);
		if (resultobj != null) {
			TclAppDebug.Global_DebugLog_Debug("photo.deletePhoto result:",
					method + " return value:" + resultobj.toString());
			retval = (Integer) resultobj;
			TclAppDebug.Global_DebugLog_Debug("photo.deletePhoto result:",
					method + " return value:" + retval);
			return retval;
		} else {
			TclAppDebug.Global_DebugLog_Debug("resultobj==null：",
					"deleteAlbum XMLRPC 调用返回数据对象为空。");
			return 0;
		}
	}

	/**
	 * Creates an album from a name, an access setting and a password, all passed through as
	 * strings in that order after the token; returns the server's answer as an int.
	 */
	public int createAlbum(String album_name, String competence, String password) {
		int retval = 0;
		String ret_strval;
		Object result = new Object();
		String method = "photo.createAlbum";
		String userinfo = device_user.getToken();
		TclAppDebug.Global_DebugLog_Debug("Entry createAlbum", "userinfo:"
				+ device_user.getToken());
		/* wrap parameter */
		Object[] params = { userinfo, album_name, competence, password };
		Object resultobj = commonlinkRpc.ClientCommonMethod(method, params);
		if (resultobj != null) {
			TclAppDebug.Global_DebugLog_Debug("photo.deletePhoto result:",
					method + " return value:" + resultobj.toString());
			ret_strval = resultobj.toString();
			TclAppDebug.Global_DebugLog_Debug("photo.deletePhoto result:",
					method + " return value:" + retval);
			// Parses the result's text form, so a server answer such as the string "57" or the
			// Integer 57 both give 57; non-numeric text throws NumberFormatException.
			retval = Integer.valueOf(ret_strval).intValue();
			return retval;
		} else {
			TclAppDebug.Global_DebugLog_Debug("resultobj==null：",
					"createAlbum XMLRPC 调用返回数据对象为空。");
			return 0;
		}
	}

	/**
	 * Uploads a photo already encoded as Base64 text into the given album, with a title and
	 * description; returns the server's answer parsed as an int, or 0 on a null result.
	 */
	public int photoUpload(String photo_base64, int album_id,
			String photo_title, String photo_description) {
		int retval = 0;
		String ret_strval;
		Object result = new Object();
		String method = "photo.photoUpload";
		String userinfo = device_user.getToken();
		TclAppDebug.Global_DebugLog_Debug("Entry photoUpload", "userinfo:"
				+ device_user.getToken());
		/* wrap parameter */
		Object[] params = { userinfo, photo_base64, new Integer(album_id),
				photo_title, photo_description };
		Object resultobj = commonlinkRpc.ClientCommonMethod(method, params);
		if (resultobj != null) {
			TclAppDebug.Global_DebugLog_Debug("photo.deletePhoto result:",
					method + " return value:" + resultobj.toString());
			ret_strval = resultobj.toString();
			TclAppDebug.Global_DebugLog_Debug("photo.deletePhoto result:",
					method + " return value:" + retval);
			retval = Integer.valueOf(ret_strval).intValue();
			return retval;
		} else {
			TclAppDebug.Global_DebugLog_Debug("resultobj==null：",
					"photoUpload XMLRPC 调用返回数据对象为空。");
			return 0;
		}
	}

	/**
	 * Follows the given user id and returns the server's answer parsed from its text form, or 0 on
	 * a null result.
	 */
	public int follow(int follow_user_id) {
		int retval = 0;
		String ret_strval;
		Object result = new Object();
		String method = "photo.follow";
		String userinfo = device_user.getToken();
		TclAppDebug.Global_DebugLog_Debug("Entry follow", "userinfo:"
				+ device_user.getToken());
		/* wrap parameter */
		Object[] params = { userinfo, new Integer(follow_user_id) };
		Object resultobj = commonlinkRpc.ClientCommonMethod(method, params);
		if (resultobj != null) {
			TclAppDebug.Global_DebugLog_Debug("photo.deletePhoto result:",
					method + " return value:" + resultobj.toString());
			ret_strval = resultobj.toString();
			TclAppDebug.Global_DebugLog_Debug("photo.deletePhoto result:",
					method + " return value:" + retval);
			retval = Integer.valueOf(ret_strval).intValue();
			return retval;
		} else {
			TclAppDebug.Global_DebugLog_Debug("resultobj==null：",
					"follow XMLRPC 调用返回数据对象为空。");
			return 0;
		}
	}

	/**
	 * Removes a follow by its id; unlike follow, the result is cast straight to Integer rather
	 * than parsed from text.
	 */
	public int deleteFollow(int follow_id) {
		int retval;
		Object result = new Object();
		String method = "photo.deleteFollow";
		String userinfo = device_user.getToken();
		TclAppDebug.Global_DebugLog_Debug("Entry deleteFollow", "userinfo:"
				+ device_user.getToken());
		/* wrap parameter */
		Object[] params = { userinfo, new Integer(follow_id) };
		Object resultobj = commonlinkRpc.ClientCommonMethod(method, params);
		if (resultobj != null) {
			TclAppDebug.Global_DebugLog_Debug("photo.deletePhoto result:",
					method + " return value:" + resultobj.toString());
			retval = (Integer) resultobj;
			TclAppDebug.Global_DebugLog_Debug("photo.deletePhoto result:",
					method + " return value:" + retval);
			return retval;
		} else {
			TclAppDebug.Global_DebugLog_Debug("resultobj==null：",
					"deleteFollow XMLRPC 调用返回数据对象为空。");
			return 0;
		}
	}

	/**
	 * Fetches one photo's field map by id, with a password passed as the third parameter; returns
	 * null when the helper returns null.
	 */
	public HashMap getPhoto(int photo_id, String password) {
		HashMap retmap;
		Object result = new Object();
		String method = "photo.getPhoto";
		String userinfo = device_user.getToken();
		TclAppDebug.Global_DebugLog_Debug("Entry getPhoto", "userinfo:"
				+ device_user.getToken());
		/* wrap parameter */
		Object[] params = { userinfo, new Integer(photo_id), password };
		Object resultobj = commonlinkRpc.ClientCommonMethod(method, params);
		if (resultobj != null) {
			retmap = (HashMap) resultobj;
			// The log line calls toString on name, description, url and created_at, so any of
			// these missing from the map throws NullPointerException before the map is returned.
			TclAppDebug.Global_DebugLog_Debug(
					"call" + method + "result data::\n",
					"\n photo_name:" + retmap.get("name").toString()
							+ "\n photo_description:"
							+ retmap.get("description").toString()
							+ "\n photo_url:" + retmap.get("url").toString()
							+ "\n photo_created_at:"
							+ retmap.get("created_at").toString());
			return retmap;
		} else {
			TclAppDebug.Global_DebugLog_Debug("resultobj==null：",
					"getPhoto XMLRPC 调用返回数据对象为空。");
			return null;
		}
	}

	/**
	 * Lists one page of a user's albums by offset and limit. A user_id of 0 selects the logged-in
	 * user's own id from DeviceUser; any other value is sent as given. Returns the album maps in
	 * server order, or null on failure or when the total is "0".
	 */
	public ArrayList getPhotoAlbums(int user_id, int offset, int limit) {
		ArrayList ret_arraylist = new ArrayList();
		Object obj = new Object();
		Object resultobj;
		String str1;
		String method = "photo.getPhotoAlbums";
		String userinfo = device_user.getToken();
		int default_user_id = device_user.getUser_id();
		// Both branches send the same four parameters and differ only in which user id is used.
		if (user_id == 0) {
			TclAppDebug.Global_DebugLog_Debug("Entry default_my_webalbums",
					"Entry default_my_webalbums");
			Object[] params = { userinfo, new Integer(default_user_id), offset,
					limit };
			resultobj = commonlinkRpc.ClientCommonMethod(method, params);
			if (resultobj == null) {
				TclAppDebug.Global_DebugLog_Debug("resultobj==null：",
						"getPhotoAlbums XMLRPC 调用返回数据对象为空。");
				return null;
			}
		} else {
			TclAppDebug.Global_DebugLog_Debug("Entry other_user_webalbums",
					"Entry other_user_webalbums");
			Object[] params = { userinfo, new Integer(user_id), offset, limit };
			resultobj = commonlinkRpc.ClientCommonMethod(method, params);
			if (resultobj == null) {
				TclAppDebug.Global_DebugLog_Debug("resultobj==null：",
						"getPhotoAlbums XMLRPC 调用返回数据对象为空。");
				return null;
			}
		}

		// The result must be a struct with "total" and "albums"; a missing "total" throws
		// NullPointerException on toString.
		Map<String, Object> map = (Map) resultobj;
		str1 = map.get("total").toString();
		// The stored total is set before the empty check, so an empty result still updates it,
		// e.g. a total of "0" sets PhotoAlbumsTotal to 0 and then returns null.
		setPhotoAlbumsTotal(Integer.parseInt(str1));
		TclAppDebug.Global_DebugLog_Debug("albums total:", str1.toString());

		Object[] arr = (Object[]) map.get("albums");
		// An empty page yields null, not an empty list, so callers must check for null in both the
		// failure and the no-data case.
		if (arr == null || str1.equals("0")) {
			TclAppDebug.Global_DebugLog_Debug("arr［］==null：",
					"getPhotoAlbums返回数据对象为空。");
			return null;
		}
		int i = 0;
		// Each element is expected to be a map; the log line requires id, name, cover,
		// photo_count, access, created_at and updated_at to be present.
		for (Object obj1 : arr) {
			HashMap ss = (HashMap) obj1;
			i++;
			TclAppDebug.Global_DebugLog_Debug("call" + method + "result data:"
					+ ":\n", "albums_id:" + ss.get("id").toString()
					+ "\n albums_name:" + ss.get("name").toString()
					+ "\n albums_logpic:" + ss.get("cover").toString()
					+ "\n photo_count:" + ss.get("photo_count").toString()
					+ "\n albums_access:" + ss.get("access").toString()
					+ "\n albums_created_at:" + ss.get("created_at").toString()
					+ "\n albums_updated_at:" + ss.get("updated_at").toString());
			ret_arraylist.add(ss);
		}
		return ret_arraylist;
	}

	/**
	 * Lists one page of photos in an album; the password goes between album id and offset, in the
	 * order the server method expects.
	 */
	public ArrayList getPhotos(int photo_album_id, String password, int offset,
			int limit) {
		ArrayList ret_arraylist = new ArrayList();
		Object result = new Object();
		String str1;
		String method = "photo.getPhotos";
		String userinfo = device_user.getToken();
		TclAppDebug.Global_DebugLog_Debug("Entry getPhotos", "userinfo:"
				+ device_user.getToken());
		TclAppDebug.Global_DebugLog_Debug(
				"Entry getPhotos() photo_album_id ",
				String.valueOf(photo_album_id));
		TclAppDebug.Global_DebugLog_Debug("Entry getPhotos() password ",
				password == null ? "null" : "***");
		TclAppDebug.Global_DebugLog_Debug("Entry getPhotos()  offset",
				String.valueOf(offset));
		// userinfo.toString() throws NullPointerException when DeviceUser holds no token, so this
		// method needs a prior login.
		TclAppDebug.Global_DebugLog_Debug("Entry getPhotos()  userinfo",
				userinfo.toString());

		/* wrap parameter */
		Object[] params = { userinfo, new Integer(photo_album_id), password,
				new Integer(offset), new Integer(limit) };
		// Parameter order is token, album id, password, offset, limit.
		Object resultobj = commonlinkRpc.ClientCommonMethod(method, params);
		if (resultobj == null) {
			TclAppDebug.Global_DebugLog_Debug("resultobj==null：",
					"getPhotos XMLRPC 调用返回数据对象为空。");
			return null;
		}

		Map<String, Object> map = (Map) resultobj;
		str1 = map.get("total").toString();
		// PhotosTotal holds the whole album's photo count reported by the server, not the size of
		// this page; with total 40 and limit 10, the list has at most 10 entries while the total
		// reads 40.
		setPhotosTotal(Integer.parseInt(str1));
		TclAppDebug.Global_DebugLog_Debug("Photo total:", str1.toString());

		Object[] arr = (Object[]) map.get("photos");
		// A "0" total or a missing "photos" array both return null.
		if (arr == null || str1.equals("0")) {
			TclAppDebug.Global_DebugLog_Debug("arr［］==null：",
					"getPhotos返回数据对象为空。");
			return null;
		}
		int i = 0;
		for (Object obj1 : arr) {
			HashMap ss = (HashMap) obj1;
			i++;
			TclAppDebug.Global_DebugLog_Debug(
					"call" + method + "result data::\n", "photo_id:"
							+ ss.get("id").toString() + "\n photo_name:"
							+ ss.get("name").toString()
							+ "\n photo_description:"
							+ ss.get("description").toString()
							+ "\n photo_url:" + ss.get("photo").toString()
							+ "\n photo_created_at:"
							+ ss.get("created_at").toString());
			ret_arraylist.add(ss);
		}
		return ret_arraylist;
	}

	/**
	 * Lists one page of comments for a photo; total goes to CommentsTotal and entries come from
	 * the "comments" array.
	 */
	public ArrayList getComments(int photo_id, int offset, int limit) {
		ArrayList ret_arraylist = new ArrayList();
		Object result = new Object();
		String str1;
		String method = "photo.getComments";
		String userinfo = device_user.getToken();
		TclAppDebug.Global_DebugLog_Debug("Entry getComments", "userinfo:"
				+ device_user.getToken());

		/* wrap parameter */
		Object[] params = { userinfo, new Integer(photo_id),
				new Integer(offset), new Integer(limit) };
		Object resultobj = commonlinkRpc.ClientCommonMethod(method, params);
		if (resultobj == null) {
			TclAppDebug.Global_DebugLog_Debug("resultobj==null：",
					"getComments XMLRPC 调用返回数据对象为空。");
			return null;
		}

		Map<String, Object> map = (Map) resultobj;
		str1 = map.get("total").toString();
		setCommentsTotal(Integer.parseInt(str1));
		TclAppDebug.Global_DebugLog_Debug("comments total:", str1.toString());

		Object[] arr = (Object[]) map.get("comments");
		// Same empty rule as the other lists: null rather than an empty list.
		if (arr == null || str1.equals("0")) {
			TclAppDebug.Global_DebugLog_Debug("arr［］==null：",
					"getComments返回数据对象为空。");
			return null;
		}

		int i = 0;
		for (Object obj1 : arr) {
			HashMap ss = (HashMap) obj1;
			i++;
			// Each comment map must carry user_id, comment and created_at for this log line.
			TclAppDebug.Global_DebugLog_Debug(
					"call" + method + "result data::\n",
					"user_id:" + ss.get("user_id").toString() + "\n comment:"
							+ ss.get("comment").toString()
							+ "\n photo_created_at:"
							+ ss.get("created_at").toString());
			ret_arraylist.add(ss);
		}
		return ret_arraylist;
	}

	/**
	 * Lists the users the logged-in user follows; only the token identifies whose list is
	 * returned.
	 */
	public ArrayList getFollowing(int offset, int limit) {
		ArrayList ret_arraylist = new ArrayList();
		Object result = new Object();
		String str1;
		String method = "photo.getFollowing";
		String userinfo = device_user.getToken();
		TclAppDebug.Global_DebugLog_Debug("Entry getFollowing", "userinfo:"
				+ device_user.getToken());
		// As in getPhotos, a null token throws here before any request is sent.
		TclAppDebug.Global_DebugLog_Debug("getFollowing userinfo",
				userinfo.toString());
		TclAppDebug.Global_DebugLog_Debug("getFollowing offset",
				String.valueOf(offset).toString());
		TclAppDebug.Global_DebugLog_Debug("getFollowing limit",
				String.valueOf(limit).toString());

		/* wrap parameter */
		Object[] params = { userinfo, new Integer(offset), new Integer(limit) };
		Object resultobj = commonlinkRpc.ClientCommonMethod(method, params);
		if (resultobj == null) {
			TclAppDebug.Global_DebugLog_Debug("resultobj==null：",
					"getFollowing XMLRPC 调用返回数据对象为空。");
			return null;
		}

		Map<String, Object> map = (Map) resultobj;
		str1 = map.get("total").toString();
		setFollowingTotal(Integer.parseInt(str1));
		TclAppDebug.Global_DebugLog_Debug("followings total:", str1.toString());

		// Entries come from the "following" key and each must have user_id, name and avatar.
		Object[] arr = (Object[]) map.get("following");
		if (arr == null || str1.equals("0")) {
			TclAppDebug.Global_DebugLog_Debug("arr［］==null：",
					"getFollowing返回数据对象为空。");
			return null;
		}
		int i = 0;
		for (Object obj1 : arr) {
			HashMap ss = (HashMap) obj1;
			i++;
			TclAppDebug.Global_DebugLog_Debug(
					"call" + method + "result data::\n",
					"user_id:" + ss.get("user_id").toString()
							+ "\n followings_name:"
							+ ss.get("name").toString()
							+ "\n followings_avatar:"
							+ ss.get("avatar").toString());
			ret_arraylist.add(ss);
		}
		return ret_arraylist;
	}

	/**
	 * Lists followers of the logged-in user, mirroring getFollowing but reading the "followers"
	 * key and setting FollowersTotal.
	 */
	public ArrayList getFollowers(int offset, int limit) {
		ArrayList ret_arraylist = new ArrayList();
		Object result = new Object();
		String str1;
		String method = "photo.getFollowers";
		String userinfo = device_user.getToken();
		TclAppDebug.Global_DebugLog_Debug("Entry getFollowers", "userinfo:"
				+ device_user.getToken());
		// A null token throws here before the request.
		TclAppDebug.Global_DebugLog_Debug("getFollowers userinfo",
				userinfo.toString());
		TclAppDebug.Global_DebugLog_Debug("getFollowers offset",
				String.valueOf(offset).toString());
		TclAppDebug.Global_DebugLog_Debug("getFollowers limit",
				String.valueOf(limit).toString());

		/* wrap parameter */
		Object[] params = { userinfo, new Integer(offset), new Integer(limit) };
		Object resultobj = commonlinkRpc.ClientCommonMethod(method, params);
		if (resultobj == null) {
			TclAppDebug.Global_DebugLog_Debug("resultobj==null：",
					"getFollowers XMLRPC 调用返回数据对象为空。");
			return null;
		}

		Map<String, Object> map = (Map) resultobj;
		str1 = map.get("total").toString();
		setFollowersTotal(Integer.parseInt(str1));
		TclAppDebug.Global_DebugLog_Debug("getFollowers total:", str1.toString());

		Object[] arr = (Object[]) map.get("followers");
		if (arr == null || str1.equals("0")) {
			TclAppDebug.Global_DebugLog_Debug("arr［］==null：",
					"getFollowers返回数据对象为空。");
			return null;
		}
		int i = 0;
		for (Object obj1 : arr) {
			HashMap ss = (HashMap) obj1;
			i++;
			TclAppDebug.Global_DebugLog_Debug(
					"call" + method + "result data::\n",
					"user_id:" + ss.get("user_id").toString()
							+ "\n followings_name:"
							+ ss.get("name").toString()
							+ "\n followings_avatar:"
							+ ss.get("avatar").toString());
			ret_arraylist.add(ss);
		}
		return ret_arraylist;
	}

	/**
	 * Lists recommended albums; no token is sent, so this works without a login.
	 */
	public ArrayList getRecommended(int offset, int limit) {
		ArrayList ret_arraylist = new ArrayList();
		Object result = new Object();
		String str1;
		String method = "photo.getRecommended";

		/* wrap parameter */
		Object[] params = { new Integer(offset), new Integer(limit) };
		// Parameters are only offset and limit, so the server cannot tell who is asking.
		Object resultobj = commonlinkRpc.ClientCommonMethod(method, params);
		if (resultobj == null) {
			TclAppDebug.Global_DebugLog_Debug("resultobj==null：",
					"getRecommended XMLRPC 调用返回数据对象为空。");
			return null;
		}

		Map<String, Object> map = (Map) resultobj;
		str1 = map.get("total").toString();
		setRecommendedTotal(Integer.parseInt(str1));
		TclAppDebug.Global_DebugLog_Debug("getRecommended total:",
				str1.toString());

		// Entries are album maps under "albums", with the same fields as getPhotoAlbums.
		Object[] arr = (Object[]) map.get("albums");
		if (arr == null || str1.equals("0")) {
			TclAppDebug.Global_DebugLog_Debug("arr［］==null：",
					"getRecommended返回数据对象为空。");
			return null;
		}
		int i = 0;
		for (Object obj1 : arr) {
			HashMap ss = (HashMap) obj1;
			i++;
			TclAppDebug.Global_DebugLog_Debug("call" + method + "result data:"
					+ ":\n", "albums_id:" + ss.get("id").toString()
					+ "\n albums_name:" + ss.get("name").toString()
					+ "\n albums_coverlogpic:" + ss.get("cover").toString()
					+ "\n photo_count:" + ss.get("photo_count").toString()
					+ "\n albums_access:" + ss.get("access").toString()
					+ "\n albums_created_at:" + ss.get("created_at").toString()
					+ "\n albums_updated_at:" + ss.get("updated_at").toString());
			ret_arraylist.add(ss);
		}
		return ret_arraylist;
	}

	/**
	 * Lists top photos without a token, using the same photo fields as getPhotos.
	 */
	public ArrayList getTops(int offset, int limit) {
		ArrayList ret_arraylist = new ArrayList();
		Object result = new Object();
		String str1;
		String method = "photo.getTops";

		/* wrap parameter */
		Object[] params = { new Integer(offset), new Integer(limit) };
		Object resultobj = commonlinkRpc.ClientCommonMethod(method, params);
		if (resultobj == null) {
			TclAppDebug.Global_DebugLog_Debug("resultobj==null：",
					"getTops XMLRPC 调用返回数据对象为空。");
			return null;
		}

		Map<String, Object> map = (Map) resultobj;
		str1 = map.get("total").toString();
		setTopsTotal(Integer.parseInt(str1));
		TclAppDebug.Global_DebugLog_Debug("photo.getTops total:",
				str1.toString());

		// Reads the "photos" key; null on a "0" total or missing array.
		Object[] arr = (Object[]) map.get("photos");
		if (arr == null || str1.equals("0")) {
			TclAppDebug.Global_DebugLog_Debug("(arr == null) ",
					"getTops返回数据对象为空。");
			return null;
		}
		int i = 0;
		for (Object obj1 : arr) {
			HashMap ss = (HashMap) obj1;
			i++;
			TclAppDebug.Global_DebugLog_Debug(
					"call" + method + "result data::\n", "photo_id:"
							+ ss.get("id").toString() + "\n photo_name:"
							+ ss.get("name").toString()
							+ "\n photo_description:"
							+ ss.get("description").toString()
							+ "\n photo_url:" + ss.get("photo").toString()
							+ "\n photo_created_at:"
							+ ss.get("created_at").toString());
			ret_arraylist.add(ss);
		}
		return ret_arraylist;
	}

	/**
	 * Lists the logged-in user's favorites; each entry carries a type along with id, name, access,
	 * cover, view_count and updated_at.
	 */
	public ArrayList getFavorites(int offset, int limit) {
		ArrayList ret_arraylist = new ArrayList();
		Object result = new Object();
		String str1;
		String method = "photo.getFavorites";
		String userinfo = device_user.getToken();
		TclAppDebug.Global_DebugLog_Debug("Entry getFavorites", "userinfo:"
				+ device_user.getToken());
		// A null token throws here before the request.
		TclAppDebug.Global_DebugLog_Debug("getFavorites userinfo",
				userinfo.toString());
		TclAppDebug.Global_DebugLog_Debug("getFavorites offset",
				String.valueOf(offset).toString());
		TclAppDebug.Global_DebugLog_Debug("getFavorites limit",
				String.valueOf(limit).toString());

		/* wrap parameter */
		Object[] params = { userinfo, new Integer(offset), new Integer(limit) };
		Object resultobj = commonlinkRpc.ClientCommonMethod(method, params);
		if (resultobj == null) {
			TclAppDebug.Global_DebugLog_Debug("resultobj==null：",
					"getFavorites XMLRPC 调用返回数据对象为空。");
			return null;
		}

		Map<String, Object> map = (Map) resultobj;
		str1 = map.get("total").toString();
		setFavoritesTotal(Integer.parseInt(str1));
		TclAppDebug.Global_DebugLog_Debug("photo.getFavorites total:",
				str1.toString());

		// Entries come from the "favorites" key.
		Object[] arr = (Object[]) map.get("favorites");
		if (arr == null || str1.equals("0")) {
			TclAppDebug.Global_DebugLog_Debug("arr［］==null：",
					"getFavorites返回数据对象为空。");
			return null;
		}
		int i = 0;
		for (Object obj1 : arr) {
			HashMap ss = (HashMap) obj1;
			i++;
			TclAppDebug.Global_DebugLog_Debug("call" + method + "result data::\n",
					"favorites_type:" + ss.get("type").toString()
							+ "\n favorites_id:" + ss.get("id").toString()
							+ "\n favorites_name:" + ss.get("name").toString()
							+ "\n favorites_access:"
							+ ss.get("access").toString()
							+ "\n favorites_cover:" + ss.get("cover").toString()
							+ "\n favorites_view_count:"
							+ ss.get("view_count").toString()
							+ "\n favorites_updated_at:"
							+ ss.get("updated_at").toString());
			ret_arraylist.add(ss);
		}
		return ret_arraylist;
	}

	/**
	 * Registers a sync source and URL for the logged-in user; returns true only when the server
	 * answers Boolean true.
	 */
	public boolean addSync(String source, String url) {
		// Null input returns false without any network call.
		if (source == null || url == null) {
			return false;
		}
		String method = "photo.addSync";
		String userinfo = device_user.getToken();
		TclAppDebug.Global_DebugLog_Debug(TAG,
				"Entry addSync userinfo: " + device_user.getToken());

		/* wrap parameter */
		Object[] params = { userinfo, source, url };
		if (commonlinkRpc != null) {
			// Cast assumes a Boolean result; an Integer answer would throw ClassCastException.
			Boolean resultobj = (Boolean) commonlinkRpc.ClientCommonMethod(
					method, params);
			// A null or false result both map to false.
			if (resultobj == null || resultobj == false) {
				Log.e(TAG, "resultobj==false：addSync XMLRPC 调用返回数据对象为空。");
				return false;
			}
			return true;
		}
		return false;

	}

	/**
	 * Fetches all sync entries for the logged-in user, with no paging, as string-keyed maps.
	 */
	public ArrayList<HashMap<String, String>> getSync() {
		ArrayList<HashMap<String, String>> ret_arraylist = new ArrayList<HashMap<String, String>>();
		Object result = new Object();
		String str1;
		String method = "photo.getSync";
		String userinfo = device_user.getToken();
		TclAppDebug.Global_DebugLog_Debug(TAG,
				"Entry getSync userinfo: " + device_user.getToken());

		/* wrap parameter */
		Object[] params = { userinfo };
		Object resultobj = commonlinkRpc.ClientCommonMethod(method, params);
		if (resultobj == null) {
			TclAppDebug.Global_DebugLog_Debug(TAG,
					"resultobj==null：getFavorites XMLRPC 调用返回数据对象为空。");
			return null;
		}

		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) resultobj;
		// The count comes from "count", not "total" as in the paged lists.
		str1 = map.get("count").toString();
		setSyncTotal(Integer.parseInt(str1));
		TclAppDebug.Global_DebugLog_Debug(TAG, "photo.getSync total:" + str1.toString());

		// Entries come from the "sync" key; a "0" count returns null after SyncTotal is set to 0.
		Object[] arr = (Object[]) map.get("sync");
		if (arr == null || str1.equals("0")) {
			TclAppDebug.Global_DebugLog_Debug(TAG, "arr［］==null：getFavorites返回数据对象为空。");
			return null;
		}
		int i = 0;
		for (Object obj1 : arr) {
			// The unchecked cast does not check that values are Strings; that only fails later,
			// where a value is used as a String.
			@SuppressWarnings("unchecked")
			HashMap<String, String> ss = (HashMap<String, String>) obj1;
			i++;
			TclAppDebug.Global_DebugLog_Debug(TAG, "call Method:" + method + "result data:"
					+ ":\n" + "\n sync_id:" + ss.get("id").toString()
					+ "\n sync_source:" + ss.get("source").toString()
					+ "\n sync_created_at:" + ss.get("created_at").toString()
					+ "\n sync_updated_at:" + ss.get("updated_at").toString());
			ret_arraylist.add(ss);
		}
		return ret_arraylist;
	}

	public boolean delSync(int id) {
		// An id of 0 returns false without a call.
		if (id == 0)
			return false;
		String method = "photo.delSync";
		String userinfo = device_user.getToken();
		TclAppDebug.Global_DebugLog_Debug(TAG,
				"Entry photo.delSync userinfo: " + device_user.getToken());

		/* wrap parameter */
		Object[] params = { userinfo, id };
		Boolean resultobj = (Boolean) commonlinkRpc.ClientCommonMethod(method,
				params);
		// Only logged; execution continues to the shared return below.
		if (resultobj == null || resultobj == false) {
			Log.e(TAG, "resultobj==false：photo.delSync XMLRPC 调用返回数据对象为空。");
		}
		Log.d(TAG, "Call delSync return : " + resultobj);
		// True only for a non-null Boolean true, so a null result gives false without unboxing.
		return resultobj != null && resultobj;

	}

	/**
	 * Each getter returns the total stored by the most recent successful list call of its
	 * category, or 0 before any.
	 */
	public int getFavoritesTotal() {
		return FavoritesTotal;
	}

	public void setFavoritesTotal(int favoritesTotal) {
		FavoritesTotal = favoritesTotal;
	}

	public int getTopsTotal() {
		return TopsTotal;
	}

	public void setTopsTotal(int topsTotal) {
		TopsTotal = topsTotal;
	}

	public int getRecommendedTotal() {
		return RecommendedTotal;
	}

	public void setRecommendedTotal(int recommendedTotal) {
		RecommendedTotal = recommendedTotal;
	}

	public int getFollowersTotal() {
		return FollowersTotal;
	}

	public void setFollowersTotal(int followersTotal) {
		FollowersTotal = followersTotal;
	}

	public int getFollowingTotal() {
		return FollowingTotal;
	}

	public void setFollowingTotal(int followingTotal) {
		FollowingTotal = followingTotal;
	}

	public int getCommentsTotal() {
		return CommentsTotal;
	}

	public void setCommentsTotal(int commentsTotal) {
		CommentsTotal = commentsTotal;
	}

	public int getPhotosTotal() {
		return PhotosTotal;
	}

	public void setPhotosTotal(int photosTotal) {
		PhotosTotal = photosTotal;
	}

	public int getPhotoAlbumsTotal() {
		return PhotoAlbumsTotal;
	}

	public void setPhotoAlbumsTotal(int photoAlbumsTotal) {
		PhotoAlbumsTotal = photoAlbumsTotal;
	}

	/**
	 * Set only by getSync, from the "count" field.
	 */
	public int getSyncTotal() {
		return SyncTotal;
	}

	public void setSyncTotal(int syncTotal) {
		SyncTotal = syncTotal;
	}

}
