/*
 * Runs a Google ID-token sign-in through the Credential Manager and passes the token to
 * GameCenterSDK to bind, unbind, switch account or verify, or to ThirdGPG for a PGS login. init
 * stores the activity and builds the GetGoogleIdOption from a manifest meta-data value. login
 * records the requested type, checks Play services and calls auth, which fetches the credential in
 * a main-thread coroutine. handleSignIn extracts the ID token and acts on the stored type; on
 * error paths each listener in elvaTorListeners gets the callback matching that type. The
 * singleton keeps type, newToken and mActivity between calls, so init must run before login.
 */
package com.elvator.gamecenter.thrid

import android.app.Activity
import android.text.TextUtils

import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialException

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.domain.ErrorCode
import com.elvator.gamecenter.utils.Logger
import com.elvator.gamecenter.utils.ElvaTorUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class ThirdGoogle {

    /**
     * Operation code set by login and read later by auth's error handler and handleSignIn, after
     * the asynchronous credential call. It is one field on a shared instance, so a second login
     * made before the first result arrives changes which callbacks that first result reaches.
     */
    private var type = 0

    /**
     * Last ID token that handleSignIn obtained. Type 5 reuses it without showing the picker, so it
     * stays null until a sign-in has succeeded in this process.
     */
    private var newToken: String? = null
    /**
     * Passed as the user id argument to switchAccount only on the type 5 path when PGS is off.
     */
    private var enterUserId: String? = null

    /**
     * Built by init only when Play services are available and the meta-data value is present. auth
     * dereferences it with !!, so the auth types (1, 2, 3, 4, 7) need a successful init first.
     */
    private var googleIdOption: GetGoogleIdOption? = null
    /**
     * Replaced on every auth call.
     */
    private var credentialManager: CredentialManager? = null
    private var mActivity: WeakReference<Activity>? = null




    companion object {
        private var instance: ThirdGoogle? = null
        @Synchronized
        fun getInstance(): ThirdGoogle {
            if (instance == null) {
                instance = ThirdGoogle()
            }
            return instance as ThirdGoogle
        }
    }





   fun init(context: Activity){
       // The activity is saved before the checks below, so login(type) still has it even when init
       // returns early; only weakly, so that the activity can be freed once it is destroyed.
       mActivity = WeakReference(context)
       if(!isGooglePlayServicesAvailable(context)){
           Logger.d("google service is not available")
           return
       }

       // A missing or empty value makes init return, which leaves googleIdOption null.
       val googleServiceId = ElvaTorUtil.readMetaDataFromApplication(context,"com.elvator.sdk.google_APP_ID")
       if(TextUtils.isEmpty(googleServiceId)){
           Logger.d("请在AndroidManifest.xml配置com.elvator.sdk.google_APP_ID的值")
           return
       }
       // With filter-by-authorized off, every Google account on the device is offered, not only
       // ones that signed in before. Auto-select off means the user must pick even when there is a
       // single account. The ID token is issued for the given server client id.
       googleIdOption = GetGoogleIdOption.Builder()
           .setFilterByAuthorizedAccounts(false)
           .setServerClientId(googleServiceId!!)
           .setAutoSelectEnabled(false)
           .build()
   }

    /**
     * Uses the activity that init saved; if that activity has been freed, null is passed on.
     */
    fun login(type:Int) {
        login(mActivity?.get(),type)
    }

    // type: 1 bind, 2 unbind, 3 switch account, 4 verify, 5 switch with the saved token, 7 login through GPG
    fun login(context: Activity?, type:Int){
        this.type = type
        // Availability is checked against the activity saved by init, not the context parameter,
        // so init must have run first, and its activity must not have been freed, or the check
        // throws on the null activity.
        if(!isGooglePlayServicesAvailable(mActivity?.get())){
            // The loop runs while holding the list's own monitor. Only types 1, 2, 3, 4 and 7 have
            // a branch, so type 5 or any other value returns here without notifying anyone.
            val listeners = GameCenterSDK.getInstance().elvaTorListeners
            synchronized(listeners) {
                for (i in listeners.indices) {
                    when (type) {
                        1 -> listeners[i].bindFailed(
                            ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.code,
                            ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.msg
                        )

                        2 -> listeners[i].unBindFailed(
                            ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.code,
                            ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.msg
                        )

                        3 -> listeners[i].loginFailed(
                            ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.code,
                            ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.msg
                        )

                        4 -> listeners[i].verifyFailed(
                            ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.code,
                            ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.msg
                        )

                        7 -> listeners[i].loginFailed(
                            ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.code,
                            ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.msg
                        )

                    }
                }
            }
            return
        }


        // Type 5 never opens the picker; it reuses newToken. With PGS open, the token goes to
        // ThirdGPG as login(8) and the method returns. Otherwise it calls switchAccount with the
        // token and enterUserId, and the second when then hits its else branch and returns.
        when(type){
            5->{
                if(GameCenterSDK.getInstance().isOpenPGS()){
                    ThirdGPG.getInstance().setThirdParam(newToken,ThirdConstants.ThirdType.GOOGLE.name,ThirdConstants.ThirdType.GOOGLE.type,"")
                    ThirdGPG.getInstance().login(8)
                    return;
                }else{
                    GameCenterSDK.getInstance().switchAccount(newToken, "", "", enterUserId,ThirdConstants.ThirdType.GOOGLE.type,"","")
                }
            }
        }

        // Only these types open the credential picker. A null context skips auth silently, with no
        // listener callback.
        when(type){
            1,
            2,
            3,
            4,
            7-> {
                if(context!=null) auth(context)
            }
            else -> return
        }

    }


    private fun auth(context: Activity){
        // Each call builds its own Main-dispatcher scope. getCredential suspends while its UI is
        // shown, and the coroutine resumes on the main thread, where handleSignIn and the listener
        // callbacks run.
        val coroutineScope = CoroutineScope(Dispatchers.Main)

        // 创建 GetCredentialRequest
        val request = GetCredentialRequest.Builder()
            .addCredentialOption(googleIdOption!!)
            .build()

        // 使用协程启动认证过程
        coroutineScope.launch {

            try {
                // The manager is built from the application context, while the activity itself is
                // passed to getCredential so the system UI can attach to it.
                credentialManager = CredentialManager.create(context.applicationContext)
                var result = credentialManager?.getCredential(
                    request = request,
                    context = context,
                )
                // A null result is only logged, and no listener is told.
                if(result!=null){
                    handleSignIn(result)
                }else{
                    Logger.d("result为空！！！")
                }

            } catch (e: GetCredentialException) {
                // Every GetCredentialException, including the user dismissing the picker, is
                // reported to the *Failed callbacks with the fixed code 12501 and the exception
                // message. The cancel callbacks are reached only through the ApiException path in
                // handleSignIn.
                e.printStackTrace()
                val listeners = GameCenterSDK.getInstance().elvaTorListeners
                synchronized(listeners) {
                    for (i in listeners.indices) {
                        when (type) {
                            1 -> listeners[i].bindFailed(
                                12501,
                                e.message
                            )

                            2 -> listeners[i].unBindFailed(
                                12501,
                                e.message
                            )

                            3 -> listeners[i].loginFailed(
                                12501,
                                e.message
                            )

                            7 -> listeners[i].loginFailed(
                                12501,
                                e.message
                            )

                            4 -> listeners[i].verifyFailed(
                                12501,
                                e.message
                            )
                        }
                    }
                }
            }
        }
    }




    /**
     * Receives the response from auth. For credentials of an unexpected class or type it reports
     * code 10002.
     */
    private fun handleSignIn(result: GetCredentialResponse) {
        // Handle the successfully returned credential.
        val credential = result.credential

        when (credential) {

            // GoogleIdToken credential
            is CustomCredential -> {
                // A CustomCredential can carry other data, so only the Google ID token type is
                // parsed; any other type falls to the 10002 branch.
                if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                    try {
                        // Use googleIdTokenCredential and extract id to validate and
                        // authenticate on your server.
                        val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
                        // Stored so that a later login(5) can switch account with this token
                        // without prompting again.
                        newToken = googleIdTokenCredential.idToken
                        // Empty strings fill the SDK call parameters that a Google token does not
                        // use. Type 5 or any other code falls through, keeping the token but
                        // calling nothing.
                        when(type){
                            1 ->{
                                GameCenterSDK.getInstance().bind(newToken, "", "", "", ThirdConstants.ThirdType.GOOGLE.type,"","")
                            }
                            2->{
                                GameCenterSDK.getInstance().unBind(newToken, "", "", "", ThirdConstants.ThirdType.GOOGLE.type,"","")
                            }
                            3->{
                                GameCenterSDK.getInstance().switchAccount(newToken, "", "", "", ThirdConstants.ThirdType.GOOGLE.type,"","")
                            }
                            4 ->{
                                GameCenterSDK.getInstance().authAccount(newToken, "", "", "", ThirdConstants.ThirdType.GOOGLE.type,"","")
                            }
                            7 ->{
                                // Same hand-off as the type 5 path with PGS open: the token goes
                                // to ThirdGPG, and ThirdGPG.login(8) continues the sign-in.
                                ThirdGPG.getInstance().setThirdParam(newToken,ThirdConstants.ThirdType.GOOGLE.name,ThirdConstants.ThirdType.GOOGLE.type,"")
                                ThirdGPG.getInstance().login(8)
                            }

                        }
                    } catch (e: ApiException) {
                        // Status code 12501 selects the cancel callbacks for the current type; any
                        // other status selects the *Failed callbacks with that code and the
                        // exception message. Types without a branch are not notified.
                        val listeners = GameCenterSDK.getInstance().elvaTorListeners
                        val code = e.statusCode
                        val msg = e.message
                        Logger.d("Google 授权异常-code："+code+"\nmsg:"+msg)
                        synchronized(listeners) {
                            if (code ==  12501) {
                                for (i in listeners.indices) {
                                    if (type == 1) {
                                        listeners[i].cancelBind()
                                    } else if (type == 3) {
                                        listeners[i].loginCancel()
                                    } else if (type == 2) {
                                        listeners[i].cancelUnBind()
                                    }else if(type == 7){
                                        listeners[i].loginCancel()
                                    }else if(type == 4){
                                        listeners[i].verifyCancel()
                                    }
                                }
                            } else {
                                for (i in listeners.indices) {
                                    if (type == 1) {
                                        listeners[i].bindFailed(code, msg)
                                    } else if (type == 3) {
                                        listeners[i].loginFailed(code, msg)
                                    } else if (type == 2) {
                                        listeners[i].unBindFailed(code, msg)
                                    }else if(type == 7){
                                        listeners[i].loginFailed(code, msg)
                                    }else if(type == 4){
                                        listeners[i].verifyFailed(code, msg)
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Catch any unrecognized credential type here.
                    Logger.d("Unexpected type of credential")
                    // Each listener gets the *Failed callback for the current type with code 10002
                    // and a fixed message; this loop runs without taking the list's monitor.
                    val listeners = GameCenterSDK.getInstance().elvaTorListeners
                    for(j in listeners.indices){
                        when(type){
                            1 ->{
                                listeners.get(j).bindFailed(10002,"Unexpected type of credential")
                            }
                            3->{
                                listeners.get(j).loginFailed(10002,"Unexpected type of credential")
                            }
                            2->{
                                listeners.get(j).unBindFailed(10002,"Unexpected type of credential")
                            }
                            7->{
                                listeners.get(j).loginFailed(10002,"Unexpected type of credential")
                            }
                            4->{
                                listeners.get(j).verifyFailed(10002,"Unexpected type of credential")
                            }
                        }
                    }
                }
            }

            else -> {
                // Catch any unrecognized credential type here.
                Logger.d("Unexpected type of credential")
                // Reached for any credential class other than CustomCredential, and reported the
                // same way with code 10002.
                val listeners = GameCenterSDK.getInstance().elvaTorListeners
                for(j in listeners.indices){
                    when(type){
                        1 ->{
                            listeners.get(j).bindFailed(10002,"Unexpected type of credential")
                        }
                        3->{
                            listeners.get(j).loginFailed(10002,"Unexpected type of credential")
                        }
                        2->{
                            listeners.get(j).unBindFailed(10002,"Unexpected type of credential")
                        }
                        7->{
                            listeners.get(j).loginFailed(10002,"Unexpected type of credential")
                        }
                        4->{
                            listeners.get(j).verifyFailed(10002,"Unexpected type of credential")
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns true only for ConnectionResult.SUCCESS; any other status counts as unavailable, and
     * no resolution dialog is shown.
     */
    private fun isGooglePlayServicesAvailable(host: Activity?): Boolean {
        val googleAPI = GoogleApiAvailability.getInstance()
        val status = googleAPI.isGooglePlayServicesAvailable(host!!)
        return ConnectionResult.SUCCESS == status
    }
}
