/*
 * Unity player activity that calls Main.StartWithoutPermission before the player is created,
 * installs MultiDex when the base context is attached, and keeps its instance in a static field.
 * It routes permission results by request code: 999 (issued by UnityInterface.requestPermission)
 * is serialized and sent back to Unity, 1 only logs denials, and any other code goes to the
 * superclass.
 */
package com.brivodor.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.multidex.MultiDex;

import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;

import uk.lgl.Main;

public class MainActivity extends UnityPlayerActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
   /**
    * Set in onCreate and never cleared, so it points at the most recently created instance.
    */
   public static MainActivity activity;

   protected void onCreate(Bundle savedInstanceState) {
      // Runs before super.onCreate, so it executes before the Unity player is set up.
      Main.StartWithoutPermission(this);
      super.onCreate(savedInstanceState);
      activity = this;
   }

   protected void attachBaseContext(Context context) {
      super.attachBaseContext(context);
      Log.d("[APP]", "install multidex");
      // MultiDex has to be installed here, before any class from a secondary dex file is loaded.
      MultiDex.install(this);
   }

   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // 999 is the request code used by UnityInterface.requestPermission
      if (requestCode != 999) {
         if (requestCode != 1) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
         }

         // Indexes grantResults with the permissions index, relying on the two arrays matching as
         // the platform delivers them.
         for(int index = 0; index < permissions.length; ++index) {
            String permission = permissions[index];
            if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
               Log.d("[APP]", "permission " + permission + " not granted!");
            }
         }
      } else {
         Log.d("[APP]", "Permission request result callback...");
         // Each result becomes a JSON object, and the objects are joined with "|". For example,
         // {"Permission":"android.permission.CAMERA","RawStatus":0}|{...,"RawStatus":-1}, where 0
         // means granted and -1 denied.
         StringBuilder result = new StringBuilder();
         int length = permissions.length;

         for(int index = 0; index < length; ++index) {
            String permission = permissions[index];
            if (result.length() > 0) {
               result.append("|");
            }

            JSONObject object = new JSONObject();

            try {
               object.put("Permission", permission);
               object.put("RawStatus", grantResults[index]);
               result.append(object.toString());
            } catch (Exception e) {
               // A failed entry is logged and skipped; the remaining entries are still sent.
               Log.w(this.getClass().getName(), e.getMessage());
            }
         }

         UnityInterface.sendUnityMessage(UnityInterface.METHOD_PERMISSION_CALLBACK, result.toString());
      }

   }
}
