package com.brivodor.permissions;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Launches MainActivity as Android would, with the log on standard output. Not one of the tests:
 * the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
   @Test
   public void launch() {
      ShadowLog.stream = System.out;
      MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
      Log.d("Start", "package " + activity.getPackageName() + ", MainActivity.activity set: " + (MainActivity.activity == activity));
      Log.d("Start", "GpuInfoJava.isVulkanRecommended: " + GpuInfoJava.isVulkanRecommended(activity.getPreferences(0)));
   }
}
