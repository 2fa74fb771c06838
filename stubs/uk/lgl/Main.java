// Stand-in for the uk.lgl add-on that the app starts first: it only logs that it started.
package uk.lgl;

import android.content.Context;
import android.util.Log;

public class Main {
   public static void StartWithoutPermission(Context context) {
      Log.d("uk.lgl.Main", "started for " + context.getPackageName());
   }
}
