/*
 * Declares one callback method that receives an AppUpdateInfo when an app update check finishes.
 */
package com.wl.elib.update;

public interface CheckAppUpdateCallBack {
    void onCheckAppUpdateFinish(AppUpdateInfo updateInfo);
}
