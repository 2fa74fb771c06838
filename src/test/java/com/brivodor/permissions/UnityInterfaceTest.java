/*
 * Exercises UnityInterface's static helpers against a Robolectric MainActivity and reads each
 * result back from a shadow. The shadow activity gives requests and started intents, ShadowToast
 * and ShadowDialog give the UI, the shadow package manager gives permissions and signing data, and
 * ShadowLog gives answers sent to Unity. Where the code posts work to the UI thread, the test
 * idles the main looper before asserting.
 */
package com.brivodor.permissions;

import static android.Manifest.permission.CAMERA;
import static com.brivodor.permissions.MainActivityTest.logs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnityInterfaceTest {
   /**
    * Shared opening of the alert JSON. Each test appends the button labels and the closing brace,
    * so a key can be left out to build an incomplete object.
    */
   private static final String ALERT = "{\"title\":\"Rate us\",\"message\":\"Enjoying it?\",";

   private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

   @Test
   public void permissionRequestGoesOutWithCode999() {
      UnityInterface.requestPermission(activity, new String[] {CAMERA});
      ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
      // This is the same code that MainActivityTest treats as the Unity permission callback.
      assertEquals(999, request.requestCode);
      assertArrayEquals(new String[] {CAMERA}, request.requestedPermissions);
   }

   @Test
   public void permissionStatusIsGrantedThenRationaleThenCanRequest() {
      assertEquals(PackageManager.PERMISSION_DENIED, UnityInterface.checkSelfPermission(activity, CAMERA));
      // The status order as traced here: 2 when denied with no rationale, 1 once the rationale
      // flag is set, and 0 once granted. The last check still has the rationale flag on, so a
      // grant takes precedence over rationale.
      assertEquals(2, UnityInterface.getPermissionStatus(activity, CAMERA));
      shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
      assertTrue(UnityInterface.shouldShowRequestPermissionRationale(activity, CAMERA));
      assertEquals(1, UnityInterface.getPermissionStatus(activity, CAMERA));
      shadowOf(activity.getApplication()).grantPermissions(CAMERA);
      assertEquals(0, UnityInterface.getPermissionStatus(activity, CAMERA));
   }

   @Test
   public void toastFromAnotherThreadShowsOnTheUiThread() throws InterruptedException {
      // Called from a plain thread, the toast is posted to the main looper instead of being shown
      // at once.
      Thread unity = new Thread(() -> UnityInterface.showToast(activity, "Saved", Toast.LENGTH_LONG));
      unity.start();
      unity.join();
      // Nothing is shown until the main looper is idled.
      assertNull(ShadowToast.getLatestToast());
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals("Saved", ShadowToast.getTextOfLatestToast());
      assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
   }

   @Test
   public void appSettingsOpenForThisPackage() {
      UnityInterface.gotoAppSettings(activity);
      Intent intent = shadowOf(activity).getNextStartedActivity();
      assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
      // The data URI is "package:" followed by the activity's own package name.
      assertEquals("package:com.brivodor.amikin.survival", intent.getDataString());
      // All three flags must be set together, and no others.
      assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY
            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS, intent.getFlags());
   }

   /**
    * Returns null if this call showed no dialog, which the missing-key test relies on.
    */
   private AlertDialog showAlert(String json) {
      UnityInterface.showAlert(activity, json);
      return (AlertDialog) ShadowDialog.getLatestDialog();
   }

   @Test
   public void alertPositiveButtonAnswersUnity() {
      AlertDialog dialog = showAlert(ALERT + "\"pos_btn_label\":\"Sure\",\"neg_btn_label\":\"Later\"}");
      assertEquals("Rate us", shadowOf(dialog).getTitle());
      assertEquals("Enjoying it?", shadowOf(dialog).getMessage());
      dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      // Idles the looper so any work posted by the click has run before the dialog and log are
      // checked.
      shadowOf(Looper.getMainLooper()).idle();
      assertFalse(dialog.isShowing());
      assertEquals(List.of("AndroidBuddy AlertCallback positive"), logs("UnityPlayer"));
   }

   @Test
   public void alertEmptyLabelHidesItsButtonAndNegativeOrCancelAnswerNegative() {
      String json = ALERT + "\"pos_btn_label\":\"\",\"neg_btn_label\":\"Later\"}";
      AlertDialog dialog = showAlert(json);
      // An empty label keeps the button in the dialog but makes it GONE.
      assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
      dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
      // A second dialog is cancelled rather than clicked. Cancelling also answers negative, which
      // gives two identical lines.
      showAlert(json).cancel();
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(List.of("AndroidBuddy AlertCallback negative", "AndroidBuddy AlertCallback negative"),
            logs("UnityPlayer"));
   }

   @Test
   public void alertWithMissingKeyIsLoggedAndNotShown() {
      // Without neg_btn_label no dialog appears, and some tag gets a line starting "Could not show
      // rating dialog".
      assertNull(showAlert(ALERT + "\"pos_btn_label\":\"Sure\"}"));
      assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.startsWith("Could not show rating dialog")));
      // A failed alert sends nothing to Unity.
      assertEquals(List.of(), logs("UnityPlayer"));
   }

   /**
    * Registers a PackageInfo for the activity's own package so that getSignature finds the given
    * signing info. Passing null exercises the path with no signing info.
    */
   private void installSigningInfo(SigningInfo signingInfo) {
      PackageInfo packageInfo = new PackageInfo();
      packageInfo.packageName = activity.getPackageName();
      packageInfo.signingInfo = signingInfo;
      shadowOf(activity.getPackageManager()).installPackage(packageInfo);
   }

   /**
    * Builds signing info whose past certificates are the given hex strings in order and whose
    * current signature is the last of them, then returns getSignature's result.
    */
   private String signatureOverHistory(String... certificates) {
      SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
      Signature[] history = new Signature[certificates.length];
      for (int index = 0; index < certificates.length; ++index) {
         history[index] = new Signature(certificates[index]);
      }
      shadowOf(signingInfo).setSignatures(new Signature[] {history[history.length - 1]});
      shadowOf(signingInfo).setPastSigningCertificates(history);
      installSigningInfo(signingInfo);
      return UnityInterface.getSignature(activity);
   }

   @Test
   public void signatureDigestsTheHistoryInOrder() {
      // SHA-256 of the bytes 01 02 03 04, then of 03 04 01 02.
      assertEquals("n2SnR+G5fxMfq7a0Rylsm28CAeefs8U1bmx36JtqgGo=\n", signatureOverHistory("0102", "0304"));
      // Reversing the same two certificates changes the digest, so the history is hashed in
      // sequence. The expected Base64 text ends with a newline.
      assertEquals("cYV4kuvdIhayjRIqjqdIf0NQUS/jwwN+gWxIv7Ywa5M=\n", signatureOverHistory("0304", "0102"));
   }

   @Test
   public void signatureWithoutSigningInfoIsEmpty() {
      installSigningInfo(null);
      // Package info without signing info yields an empty string.
      assertEquals("", UnityInterface.getSignature(activity));
   }

   @Test
   public void platformInfoJoinsArchAndAbis() {
      ShadowBuild.setSupportedAbis(new String[] {"arm64-v8a", "armeabi-v7a"});
      // The expected value is the JVM's os.arch property, then a colon, then the supported ABIs in
      // order joined by commas.
      assertEquals(System.getProperty("os.arch") + ":arm64-v8a,armeabi-v7a", UnityInterface.getPlatformInfo());
   }
}
