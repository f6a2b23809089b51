/*
 * Application subclass whose attachBaseContext and onConfigurationChanged only delegate to
 * SyApplication.
 */
package com.dravirel.channel;

import android.content.Context;
import android.content.res.Configuration;

import cn.uc.gamesdk.SDKHelper;

import com.dravirel.sdk.SyApplication;

public class IJiuyouApplication
  extends SyApplication
{
  @Override
  public void attachBaseContext(Context base)
  {
    super.attachBaseContext(base);
  }
  
  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
  }
    @Override
  public void onCreate()
  {
    // When SDKHelper.isBackground reports true, SyApplication.onCreate is skipped entirely.
    if (SDKHelper.isBackground(this)) {
      return;
    }
    super.onCreate();
  }
}
