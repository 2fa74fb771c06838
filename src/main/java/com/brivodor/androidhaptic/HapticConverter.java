/*
 * Turns a JSON string with parallel duration and intensity arrays into a VibrationEffect waveform
 * that plays once. It returns null when the JSON is malformed or lacks either array.
 */
package com.brivodor.androidhaptic;

import android.os.VibrationEffect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HapticConverter {
   // Builds a one-shot waveform from {"duration": [...], "intensity": [...]}
   public static VibrationEffect ConvertToVibrationEffect(String json) {
      VibrationEffect effect;
      try {
         JSONObject object = new JSONObject(json);
         JSONArray durationArray = object.getJSONArray("duration");
         JSONArray intensityArray = object.getJSONArray("intensity");
         // Durations are milliseconds per segment and intensities are amplitudes from 0 to 255 for
         // the segment at the same index. For example, {"duration":[100,50],"intensity":[255,0]}
         // vibrates at full strength for 100 ms, then pauses for 50 ms.
         long[] timings = new long[durationArray.length()];

         int index;
         for(index = 0; index < durationArray.length(); ++index) {
            timings[index] = durationArray.getLong(index);
         }

         int[] amplitudes = new int[intensityArray.length()];

         for(index = 0; index < intensityArray.length(); ++index) {
            amplitudes[index] = intensityArray.getInt(index);
         }

         // A repeat index of -1 plays the waveform once. The platform throws
         // IllegalArgumentException for arrays of unequal length, and only JSONException is caught
         // here.
         effect = VibrationEffect.createWaveform(timings, amplitudes, -1);
      } catch (JSONException e) {
         e.printStackTrace();
         effect = null;
      }

      return effect;
   }
}
