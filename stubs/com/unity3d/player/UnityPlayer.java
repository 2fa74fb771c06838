// Stand-in for the Unity engine's UnityPlayer: no game runs here, so each message that the game
// would receive is logged instead.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
   public static void UnitySendMessage(String gameObject, String methodName, String message) {
      Log.d("UnityPlayer", gameObject + " " + methodName + " " + message);
   }
}
