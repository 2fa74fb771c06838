/*
 * Checks AndroidHapticWrapper under Robolectric by calling its static entry points and reading
 * back the shadow Vibrator. Each test starts after an Init with the application context. The
 * shadow's has-vibrator and amplitude-control flags then decide whether a play call reaches the
 * vibrator or is only logged. Log lines are read with MainActivityTest.logs under the wrapper's
 * tag.
 */
package com.brivodor.androidhaptic;

import static com.brivodor.permissions.MainActivityTest.logs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.VibrationEffect;
import android.os.Vibrator;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class AndroidHapticWrapperTest {
   private final Context context = RuntimeEnvironment.getApplication();
   // The vibrator's shadow state is static: the one that the first Init kept behaves the same.
   private final ShadowVibrator vibrator = shadowOf(context.getSystemService(Vibrator.class));

   @Before
   public void init() {
      // Runs before every test, so this is the first Init that the test for the first context
      // winning depends on.
      AndroidHapticWrapper.Init(context);
   }

   @Test
   public void firstContextWinsAndSupportNeedsAmplitudeControl() {
      // This wrapper returns null for every system service, so adopting it would leave the
      // vibrator null. The expected state below shows the wrapper keeps the one from the first
      // Init.
      AndroidHapticWrapper.Init(new ContextWrapper(context) {
         @Override
         public Object getSystemService(String name) {
            return null;
         }
      });
      // With the shadow's defaults there is a vibrator but no amplitude control, and isSupported
      // is false, so support needs both flags.
      assertEquals("vibrator is null:not null\nhasVibrator: true\nhasAmplitudeControl: false\nisSupported: false",
            AndroidHapticWrapper.GetDeviceState());
      vibrator.setHasAmplitudeControl(true);
      assertTrue(AndroidHapticWrapper.isSupported());
      vibrator.setHasVibrator(false);
      // Removing the vibrator withdraws support even while amplitude control stays on.
      assertFalse(AndroidHapticWrapper.isSupported());
   }

   @Test
   public void jsonPatternPlaysOnceAsWaveform() {
      vibrator.setHasAmplitudeControl(true);
      // Two durations paired with two intensities. The expected pattern is the durations in order,
      // with repeat -1, which plays the waveform once.
      AndroidHapticWrapper.PlayHaptic("{\"duration\":[100,50],\"intensity\":[255,0]}");
      assertArrayEquals(new long[] {100, 50}, vibrator.getPattern());
      assertEquals(-1, vibrator.getRepeat());
   }

   @Test
   public void unparsableOrUnsupportedPatternPlaysNothing() {
      vibrator.setHasAmplitudeControl(true);
      // The closing brace is missing, so the JSON cannot be parsed and the wrapper logs "Effect is
      // null" without vibrating.
      AndroidHapticWrapper.PlayHaptic("{\"duration\":[100]");
      vibrator.setHasAmplitudeControl(false);
      // This JSON is valid, but amplitude control is now off, so it is rejected as unsupported.
      AndroidHapticWrapper.PlayHaptic("{\"duration\":[100],\"intensity\":[255]}");
      assertFalse(vibrator.isVibrating());
      List<String> logs = logs("[AndroidHapticWrapper]");
      // Only the last two lines under the tag are compared, in the order of the two calls.
      assertEquals(List.of("Effect is null", "PlayHaptic: Unsupported"), logs.subList(logs.size() - 2, logs.size()));
   }

   @Test
   public void readyEffectPlaysOnlyWhenSupported() {
      // A ready-made effect is gated the same way as a JSON pattern: nothing vibrates without
      // amplitude control.
      AndroidHapticWrapper.PlayHaptic(VibrationEffect.createOneShot(30, 255));
      assertFalse(vibrator.isVibrating());
      vibrator.setHasAmplitudeControl(true);
      AndroidHapticWrapper.PlayHaptic(VibrationEffect.createOneShot(30, 255));
      assertEquals(30, vibrator.getMilliseconds());
   }

   @Test
   public void stopCancelsTheVibration() {
      vibrator.setHasAmplitudeControl(true);
      AndroidHapticWrapper.PlayHaptic(VibrationEffect.createOneShot(1000, 255));
      // The 1000 ms one-shot would still be running, so the shadow must show it cancelled and no
      // longer vibrating.
      AndroidHapticWrapper.StopHaptic();
      assertTrue(vibrator.isCancelled());
      assertFalse(vibrator.isVibrating());
   }

   @Test
   public void compositionPrimitiveVibrates() {
      // The test sets no vibrator flags before composing. The primitive id must appear as the id
      // of the first primitive segment the shadow recorded.
      AndroidHapticWrapper.PerformCompositionPrimitive(VibrationEffect.Composition.PRIMITIVE_CLICK);
      assertEquals(VibrationEffect.Composition.PRIMITIVE_CLICK, vibrator.getPrimitiveSegmentsInPrimitiveEffects().get(0).id);
   }
}
