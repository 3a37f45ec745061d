/*
 * Holds one process-wide Context that is set by init and returned by getContext, which returns
 * null until init has run.
 */
package com.calvarix.phonesprite.utils;

import android.content.Context;

public class ApplicationContext{
	
	private static final ApplicationContext INSTANCE = new ApplicationContext();
	private Context context;
	
	private ApplicationContext(){
	}
	
	public static ApplicationContext getInstance(){
		return INSTANCE;
	}
	
	public void init(Context context){
		this.context = context;
	}
	
	public Context getContext(){
		return this.context;
	}
}
