package com.elvator.gamecenter

/** What the game hears from the SDK's account calls; codes and messages come from the server or ErrorCode. */
interface ElvaTorListener {
    fun loginSuccess(userId: String?)
    fun loginFailed(code: Int, msg: String?)
    fun loginCancel()
    fun bindSuccess(userId: String?)
    fun bindFailed(code: Int, msg: String?)
    fun cancelBind()
    fun unBindSuccess(userId: String?)
    fun unBindFailed(code: Int, msg: String?)
    fun cancelUnBind()
    fun verifySuccess(userId: String?)
    fun verifyFailed(code: Int, msg: String?)
    fun verifyCancel()
}
