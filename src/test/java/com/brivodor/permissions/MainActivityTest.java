/*
 * Builds a resumed MainActivity through Robolectric for each test. It checks what startup writes
 * to the log and what onRequestPermissionsResult sends through UnityPlayer.UnitySendMessage,
 * reading both back from ShadowLog.
 */
package com.brivodor.permissions;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
   /**
    * setup drives the activity through creation to resumed, so the startup log lines already exist
    * when each test begins.
    */
   private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

   /**
    * Returns only the message text for one tag, in the order it was logged. The other test classes
    * import it to read their own tags.
    */
   public static List<String> logs(String tag) {
      return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).toList();
   }

   @Test
   public void startInstallsMultiDexAndStartsMainFirst() {
      assertEquals(List.of("install multidex"), logs("[APP]"));
      assertEquals(List.of("started for com.brivodor.amikin.survival"), logs("uk.lgl.Main"));
      // Creating the activity also stores it in the static MainActivity.activity.
      assertSame(activity, MainActivity.activity);
   }

   @Test
   public void permissionResultsReachUnity() {
      // Code 999 is the one UnityInterface.requestPermission uses. Each permission and its raw
      // result become a JSON object, and the objects are joined by "|" with no trailing separator.
      activity.onRequestPermissionsResult(999, new String[] {CAMERA, RECORD_AUDIO}, new int[] {0, -1});
      assertEquals(List.of("AndroidBuddy AndroidPermissionCallback "
            + "{\"Permission\":\"android.permission.CAMERA\",\"RawStatus\":0}|"
            + "{\"Permission\":\"android.permission.RECORD_AUDIO\",\"RawStatus\":-1}"), logs("UnityPlayer"));
   }

   @Test
   public void emptyResultSendsEmptyMessage() {
      // With no results, the message part is empty but is still sent.
      activity.onRequestPermissionsResult(999, new String[0], new int[0]);
      assertEquals(List.of("AndroidBuddy AndroidPermissionCallback "), logs("UnityPlayer"));
   }

   @Test
   public void otherCodesLogDeniedPermissionsOnlyAndSendNothing() {
      // Other request codes send nothing to Unity. Only the -1 result is logged, one line per
      // denied permission, after the startup line.
      activity.onRequestPermissionsResult(1, new String[] {CAMERA, RECORD_AUDIO}, new int[] {0, -1});
      activity.onRequestPermissionsResult(7, new String[] {CAMERA}, new int[] {-1});
      assertEquals(List.of("install multidex", "permission android.permission.RECORD_AUDIO not granted!"), logs("[APP]"));
      assertEquals(List.of(), logs("UnityPlayer"));
   }
}
