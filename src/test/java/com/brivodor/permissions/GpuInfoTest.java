/*
 * Checks two GPU info helpers: the Vulkan recommendation read from a SharedPreferences file, and
 * the comparison of a stored Vulkan API version against a given major, minor and patch.
 */
package com.brivodor.permissions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GpuInfoTest {
   @Test
   public void vulkanIsNotRecommended() {
      // The application's fresh preferences file holds no stored entries here, and the answer is
      // false.
      assertFalse(GpuInfoJava.isVulkanRecommended(RuntimeEnvironment.getApplication().getSharedPreferences("unity", 0)));
   }

   @Test
   public void vulkanVersionComparesMajorThenMinorThenPatch() {
      GpuInfoData data = new GpuInfoData();
      data.vulkanApiMajorVersion = 1;
      data.vulkanApiMinorVersion = 2;
      data.vulkanApiPatchVersion = 3;
      // Against version 1.2.3, a smaller major gives true straight away. An equal major falls
      // through to minor, and an equal minor falls through to patch.
      assertTrue(data.vulkanApiVersionEGreater(0, 9, 9));
      assertFalse(data.vulkanApiVersionEGreater(2, 0, 0));
      assertTrue(data.vulkanApiVersionEGreater(1, 1, 9));
      assertFalse(data.vulkanApiVersionEGreater(1, 3, 0));
      // An exactly equal version counts as true, while 1.2.4 is false.
      assertTrue(data.vulkanApiVersionEGreater(1, 2, 3));
      assertFalse(data.vulkanApiVersionEGreater(1, 2, 4));
   }
}
