// Stand-in for the device's Google account picker (a sign-in service): a Credential Manager provider,
// declared in the example game's manifest, that answers with a Google ID token for a Google account on
// the device and fails when there is none.
package stubs

import android.accounts.AccountManager
import android.content.Context
import android.os.CancellationSignal
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.ClearCredentialUnsupportedException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnsupportedException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.gson.Gson
import org.robolectric.shadows.ShadowServiceManager
import java.util.Base64
import java.util.concurrent.Executor

class GoogleAccountProvider(private val context: Context) : CredentialProvider {

    companion object {
        /** The account the user taps in the picker; when null or absent, the first one. */
        var pick: String? = null

        /** Robolectric's own credential service never answers; without it the manifest's provider is used. */
        fun install() = ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
    }

    override fun isAvailableOnDevice() = true

    override fun onGetCredential(
        context: Context, request: GetCredentialRequest, cancellationSignal: CancellationSignal?, executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>
    ) {
        val accounts = AccountManager.get(this.context).getAccountsByType("com.google")
        val account = accounts.firstOrNull { it.name == pick } ?: accounts.firstOrNull()
        executor.execute {
            if (account == null) {
                callback.onError(NoCredentialException("No Google account on the device"))
            } else {
                val part = { json: String -> Base64.getUrlEncoder().withoutPadding().encodeToString(json.toByteArray()) }
                val token = part("""{"alg":"none","typ":"JWT"}""") + "." +
                    part(Gson().toJson(mapOf("sub" to account.name, "email" to account.name))) + "." + part("unsigned")
                callback.onResult(GetCredentialResponse(GoogleIdTokenCredential.Builder().setId(account.name).setIdToken(token).build()))
            }
        }
    }

    override fun onCreateCredential(
        context: Context, request: CreateCredentialRequest, cancellationSignal: CancellationSignal?, executor: Executor,
        callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>
    ) = executor.execute { callback.onError(CreateCredentialUnsupportedException()) }

    override fun onClearCredential(
        request: ClearCredentialStateRequest, cancellationSignal: CancellationSignal?, executor: Executor,
        callback: CredentialManagerCallback<Void?, ClearCredentialException>
    ) = executor.execute { callback.onError(ClearCredentialUnsupportedException()) }
}
