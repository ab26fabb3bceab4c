// Stand-in for Play services on the device: a Robolectric shadow of GoogleApiAvailability whose answer the caller sets.
package stubs

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(GoogleApiAvailability::class)
class ShadowGoogleApiAvailability {

    companion object {
        var status = ConnectionResult.SUCCESS
    }

    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = status
}
