/*
 * Sends a form-encoded POST carrying the platform string to a fixed endpoint and reads the whole
 * response body into a StringBuilder. The builder from the last successful call is kept so
 * getReback can return it later. The version code and version name of the package named by
 * WudianConfig.APK_PACKAGE are read through PackageManager, with fallbacks when that package is
 * not installed. One shared instance is created lazily by getInstance.
 */
package com.calvarix.phonesprite.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.calvarix.phonesprite.config.WudianConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取版本
 * 
 *
 */
public class AppVersionManager {
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static AppVersionManager instance = null;
	
	/**
	 * Stays null until a post_to_server call succeeds, and a later failed call leaves the previous
	 * value in place.
	 */
	private StringBuilder reback;

	public static AppVersionManager getInstance() {
		if(instance==null)
			instance = new AppVersionManager();
		return instance;
	}
	
	/**
	 * Blocking network call that returns the response body, an empty builder when the response has
	 * no entity, or null on any exception.
	 */
	public StringBuilder post_to_server() {
		List <NameValuePair> vps = new ArrayList <NameValuePair>();
		vps.add(new BasicNameValuePair(WudianConfig.PARAM_KEY, getPhoneType()));
		
		HttpPost httpost;

		DefaultHttpClient httpclient = new DefaultHttpClient();
        try {
        	httpost = new HttpPost("http://mobile.api.example/check");
		
			StringBuilder builder = new StringBuilder();
			
			httpost.setEntity(new UrlEncodedFormEntity(vps,"UTF-8"));
			HttpResponse response = httpclient.execute(httpost);
			
			if (response.getEntity() != null) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));

				// readLine strips line terminators, so a body of "a\nb" is collected as "ab".
				String line = reader.readLine();
				while (line != null) {
					builder.append(line);
					line = reader.readLine();
				}
			}
			
			reback = builder;
			return builder;
		} catch (Exception e) {
			Log.e("AppVersionManager", e.toString());
			return null;
		} finally {
			try {
				// Runs whether the request succeeded or threw, releasing the client's connections.
				httpclient.getConnectionManager().shutdown();
			} catch (Exception ignore) {
				Log.e("AppVersionManager", ignore.toString());
			}
		}
	}

	/**
	 * Returns -1 when the package is not installed.
	 */
	public int getVerCode(Context context) {
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					WudianConfig.APK_PACKAGE, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("AppVersionManager", e.toString());
		}
		return verCode;
	}

	/**
	 * Returns an empty string when the package is not installed.
	 */
	public String getVerName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					WudianConfig.APK_PACKAGE, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("AppVersionManager", e.toString());
		}
		return verName;
	}

	/**
	 * Sent as the value of the WudianConfig.PARAM_KEY form field.
	 */
	public String getPhoneType() {
		return "android";
	}

	public StringBuilder getReback() {
		return reback;
	}
}
