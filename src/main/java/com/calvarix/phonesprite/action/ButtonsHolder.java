/*
 * Keeps one process-wide service switch view, registered by HomeActivity, so other code can check
 * or uncheck it through setButton.
 */
package com.calvarix.phonesprite.action;

import android.widget.CompoundButton;

/**
 * 持有服务开关
 */
public class ButtonsHolder {

    private static final ButtonsHolder INSTANCE = new ButtonsHolder();
    private CompoundButton serviceSwitch;

    private ButtonsHolder() {
    }

    public static ButtonsHolder getInstance() {
        return INSTANCE;
    }

    public void setServiceSwitch(CompoundButton serviceSwitch) {
        this.serviceSwitch = serviceSwitch;
    }

    /**
     * 服务开关(开/关)
     */
    public void setButton(boolean on) {
        // Needs setServiceSwitch to have run first, since serviceSwitch is null until then; only
        // the most recently registered switch changes.
        serviceSwitch.setChecked(on);
    }
}
