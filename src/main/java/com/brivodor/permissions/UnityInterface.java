/*
 * Static bridge between Unity scripts and Android covering permission checks and requests, toasts,
 * a shortcut to app settings, a JSON-configured alert dialog, a digest of the signing certificates
 * and CPU architecture info. Results that arrive later are pushed back through sendUnityMessage,
 * using the METHOD_ names as handler names. Permission results reach it through
 * MainActivity.onRequestPermissionsResult. UI work is posted with runOnUiThread, so callers on
 * other threads can use it.
 */
package com.brivodor.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.util.Arrays;

import org.json.JSONObject;

import uk.lgl.MultiDexApplication;

public class UnityInterface {
   public static final String METHOD_ALERT_CALLBACK = "AlertCallback";
   public static final String METHOD_GCM_REGISTRATION_COMPLETE = "GCMRegistrationCallback";
   public static final String METHOD_PERMISSION_CALLBACK = "AndroidPermissionCallback";
   public static final String NOTIF_EXTRA_ICON_RESOURCE_NAME = "NENotifIconResouceName";
   public static final String NOTIF_EXTRA_SOUND_RESOURCE_NAME = "NENotifSoundResouceName";
   /**
    * Codes returned by getPermissionStatus: 0 means granted and 1 means denied with a rationale
    * due. 2 means no rationale is called for, which covers both a first request and a permanent
    * denial.
    */
   private static final int PERMISSION_RESPONSE_CAN_REQUEST = 2;
   public static final int PERMISSION_RESPONSE_GRANTED = 0;
   public static final int PERMISSION_RESPONSE_PROVIDE_RATIONALE = 1;

   /**
    * Calls the method named by method on the GameObject called AndroidBuddy, passing message as
    * its single string argument.
    */
   public static void sendUnityMessage(String method, String message) {
      UnityPlayer.UnitySendMessage("AndroidBuddy", method, message);
   }

   public static int checkSelfPermission(Activity activity, String permission) {
      return ContextCompat.checkSelfPermission(activity, permission);
   }

   public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
      return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
   }

   public static int getPermissionStatus(Activity activity, String permission) {
      if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
         return PERMISSION_RESPONSE_GRANTED;
      } else {
         return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) ? PERMISSION_RESPONSE_PROVIDE_RATIONALE : PERMISSION_RESPONSE_CAN_REQUEST;
      }
   }

   public static void requestPermission(Activity activity, String[] permissions) {
      Log.d(UnityInterface.class.getName(), "Starting permission request for " + Arrays.toString(permissions));
      // Request code 999 makes MainActivity.onRequestPermissionsResult forward the result to Unity
      // as METHOD_PERMISSION_CALLBACK.
      ActivityCompat.requestPermissions(activity, permissions, 999);
   }

   public static void showToast(final Activity activity, final String message, final int duration) {
      activity.runOnUiThread(new Runnable() {
         public void run() {
            // duration is passed straight through, so callers should pass Toast.LENGTH_SHORT (0)
            // or Toast.LENGTH_LONG (1).
            Toast.makeText(activity, message, duration).show();
         }
      });
   }

   public static void gotoAppSettings(Activity activity) {
      Intent intent = new Intent();
      intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS open the settings screen as a separate task
      // that is not kept once the user leaves it.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
      intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
      intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
      activity.startActivity(intent);
   }

   public static void showAlert(final Activity activity, final String jsonConfig) {
      activity.runOnUiThread(new Runnable() {
         public void run() {
            try {
               // title, message, pos_btn_label and neg_btn_label are all read with getString, so a
               // missing key throws. The catch below logs that case and no dialog is shown. An
               // empty label leaves its button out.
               JSONObject config = new JSONObject(jsonConfig);
               AlertDialog.Builder builder = new AlertDialog.Builder(activity);
               builder.setTitle(config.getString("title")).setMessage(config.getString("message"));
               if (config.getString("pos_btn_label") != null && !config.getString("pos_btn_label").isEmpty()) {
                  builder.setPositiveButton(config.getString("pos_btn_label"), new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                        UnityInterface.sendUnityMessage(METHOD_ALERT_CALLBACK, "positive");
                        dialog.dismiss();
                     }
                  });
               }

               if (config.getString("neg_btn_label") != null && !config.getString("neg_btn_label").isEmpty()) {
                  builder.setNegativeButton(config.getString("neg_btn_label"), new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                        UnityInterface.sendUnityMessage(METHOD_ALERT_CALLBACK, "negative");
                        dialog.dismiss();
                     }
                  });
               }

               // Dismissing the dialog with back or an outside tap reports the same "negative"
               // result as the negative button.
               builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                  public void onCancel(DialogInterface dialog) {
                     UnityInterface.sendUnityMessage(METHOD_ALERT_CALLBACK, "negative");
                  }
               });
               builder.create().show();
            } catch (Exception e) {
               Log.d(this.getClass().getCanonicalName(), "Could not show rating dialog: " + e.toString());
            }

         }
      });
   }

   // Base64 SHA-256 digest over the app's signing certificate history
   public static String getSignature(Activity activity) {
      String signature;
      try {
         PackageManager packageManager = activity.getPackageManager();
         String packageName = activity.getPackageName();
         MessageDigest digest = MessageDigest.getInstance("SHA-256");
         // GET_SIGNING_CERTIFICATES and signingInfo exist only from API 28; on older systems the
         // failure lands in the catch below.
         PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
         Signature[] signatures = MultiDexApplication.getSigningCertificateHistory(packageInfo.signingInfo);
         int count = signatures.length;

         // All returned signatures are hashed in order into one running digest, so the result
         // depends on the whole list and its order.
         for(int index = 0; index < count; ++index) {
            Signature current = signatures[index];
            digest.update(current.toByteArray());
         }

         // Base64.DEFAULT ends the output with a newline, so the 32-byte digest becomes 44
         // characters plus a newline.
         signature = Base64.encodeToString(digest.digest(), Base64.DEFAULT);
      } catch (Exception e) {
         Log.e("[APP]", "get signature failed:" + e.toString());
         // Any failure returns an empty string rather than null.
         signature = "";
      }

      return signature;
   }

   public static String getPlatformInfo() {
      // Example: "aarch64:arm64-v8a,armeabi-v7a,armeabi", which is the JVM architecture, a colon,
      // then the ABI list from getAbis.
      return System.getProperty("os.arch") + ":" + getAbis();
   }

   private static String getAbisOld() {
      StringBuilder abis = new StringBuilder();
      abis.append(Build.CPU_ABI);
      abis.append(",");
      abis.append(Build.CPU_ABI2);
      return abis.toString();
   }

   /**
    * Joins Build.SUPPORTED_ABIS with commas in the system's order of preference. An empty array
    * gives the literal string "null".
    */
   private static String getAbis() {
      String[] supportedAbis = Build.SUPPORTED_ABIS;
      String result;
      if (supportedAbis.length == 0) {
         result = "null";
      } else {
         StringBuilder builder = new StringBuilder(supportedAbis[0]);
         int index = 1;

         while(true) {
            result = builder.toString();
            if (index >= supportedAbis.length) {
               break;
            }

            builder.append(",");
            builder.append(supportedAbis[index]);
            ++index;
         }
      }

      return result;
   }
}
