package com.elvator.gamecenter.thrid

import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.utils.Logger

/** Login through Google Play Games: finishes the game-center login with the third-party account it is handed. */
class ThirdGPG {

    private var token: String? = null
    private var name: String? = null
    private var thirdType = 0
    private var extra: String? = null

    companion object {
        private var instance: ThirdGPG? = null

        @Synchronized
        fun getInstance(): ThirdGPG {
            if (instance == null) {
                instance = ThirdGPG()
            }
            return instance as ThirdGPG
        }
    }

    fun setThirdParam(token: String?, name: String?, thirdType: Int, extra: String?) {
        this.token = token
        this.name = name
        this.thirdType = thirdType
        this.extra = extra
    }

    // type 8: log in to the game center with the account set by setThirdParam
    fun login(type: Int) {
        Logger.d("GPG login, type $type")
        GameCenterSDK.getInstance().switchAccount(token, "", name, "", thirdType, "", extra)
    }
}
