package com.elvator.gamecenter.domain

class ErrorCode {
    /** Errors found on the device, before or instead of the game-center server's answer. */
    enum class Server(val code: Int, val msg: String) {
        GOOGLE_SERVICE_IS_NOT_Available(10001, "Google Play services are not available"),
        NETWORK_ERROR(10003, "The game-center server could not be reached")
    }
}
