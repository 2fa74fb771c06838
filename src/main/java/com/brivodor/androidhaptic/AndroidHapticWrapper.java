/*
 * Holds the system Vibrator in static fields that Init sets once, then plays waveforms described
 * in JSON (parsed by HapticConverter), prebuilt effects or single composition primitives, and can
 * cancel playback. Init must run before any other method, because the rest read m_Vibrator
 * directly. Playback goes through isSupported, which needs a vibrator with amplitude control.
 */
package com.brivodor.androidhaptic;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

public final class AndroidHapticWrapper {
   private static final String TAG = "[AndroidHapticWrapper]";
   private static Context m_Context;
   private static Vibrator m_Vibrator;

   public static void Init(Context context) {
      // Only the first call takes effect, so the vibrator stays bound to the first context passed
      // and later contexts are ignored.
      if (m_Context == null) {
         m_Context = context;
         m_Vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
         LogDeviceState();
      }
   }

   private static void LogDeviceState() {
      Log.d(TAG, "device state:" + GetDeviceState());
   }

   /**
    * Builds a multi-line report: whether the vibrator reference exists, its hasVibrator and
    * hasAmplitudeControl answers, and the combined isSupported result.
    */
   public static String GetDeviceState() {
      StringBuilder state = new StringBuilder();
      StringBuilder nullState = new StringBuilder();
      nullState.append("vibrator is null:");
      String vibratorState;
      if (m_Vibrator != null) {
         vibratorState = "not null";
      } else {
         vibratorState = "null";
      }

      nullState.append(vibratorState);
      nullState.append("\n");
      state.append(nullState.toString());
      state.append("hasVibrator: ");
      state.append(m_Vibrator.hasVibrator());
      state.append("\n");
      state.append("hasAmplitudeControl: " + m_Vibrator.hasAmplitudeControl());
      state.append("\n");
      state.append("isSupported: ");
      state.append(isSupported());
      return state.toString();
   }

   public static boolean isSupported() {
      boolean supported;
      // Amplitude control is required because waveforms from HapticConverter carry a separate
      // intensity for each segment. A device that can only switch on and off counts as
      // unsupported.
      if (m_Vibrator != null && m_Vibrator.hasVibrator() && m_Vibrator.hasAmplitudeControl()) {
         supported = true;
      } else {
         supported = false;
      }

      return supported;
   }

   public static void PlayHaptic(String json) {
      if (isSupported()) {
         // A null effect means the JSON could not be parsed; the failure is logged rather than
         // thrown.
         VibrationEffect effect = HapticConverter.ConvertToVibrationEffect(json);
         if (effect != null) {
            m_Vibrator.vibrate(effect);
         } else {
            Log.d(TAG, "Effect is null");
         }
      } else {
         Log.d(TAG, "PlayHaptic: Unsupported");
      }
   }

   public static void PlayHaptic(VibrationEffect effect) {
      if (isSupported() && effect != null) {
         m_Vibrator.vibrate(effect);
      }
   }

   public static void StopHaptic() {
      m_Vibrator.cancel();
   }

   /**
    * Plays one composition primitive (a VibrationEffect.Composition PRIMITIVE_ constant). Below
    * API 30 the call does nothing and logs nothing.
    */
   public static void PerformCompositionPrimitive(int primitiveId) {
      // Composition primitives need API 30 (Android 11)
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
         m_Vibrator.vibrate(
            VibrationEffect.startComposition()
               .addPrimitive(primitiveId)
               .compose()
         );
      }
   }
}
