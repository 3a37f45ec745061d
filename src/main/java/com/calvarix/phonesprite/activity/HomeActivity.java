/*
 * Main screen: onCreate stores the application context in ApplicationContext, inflates
 * activity_home, hands its service switch to ButtonsHolder and then builds the HomeHandler that
 * getHandler returns, so messages sent to that handler act on this activity's views.
 */
package com.calvarix.phonesprite.activity;

import android.app.Activity;
import android.os.Bundle;

import com.calvarix.phonesprite.R;
import com.calvarix.phonesprite.action.ButtonsHolder;
import com.calvarix.phonesprite.handler.HomeHandler;
import com.calvarix.phonesprite.utils.ApplicationContext;

/**
 * 主界面
 */
public class HomeActivity extends Activity {

    private HomeHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationContext.getInstance().init(getApplicationContext());
        setContentView(R.layout.activity_home);
        // Must follow setContentView, because findViewById finds nothing before the layout is set.
        ButtonsHolder.getInstance().setServiceSwitch(findViewById(R.id.service_switch));
        handler = new HomeHandler(this);
    }

    public HomeHandler getHandler() {
        return handler;
    }
}
