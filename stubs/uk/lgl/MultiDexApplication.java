// Stand-in for the uk.lgl add-on's MultiDexApplication: only the signing history lookup that
// UnityInterface.getSignature calls.
package uk.lgl;

import android.content.pm.Signature;
import android.content.pm.SigningInfo;

public class MultiDexApplication {
   public static Signature[] getSigningCertificateHistory(SigningInfo signingInfo) {
      return signingInfo.getSigningCertificateHistory();
   }
}
