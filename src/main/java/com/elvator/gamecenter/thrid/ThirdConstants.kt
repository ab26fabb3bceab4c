package com.elvator.gamecenter.thrid

class ThirdConstants {
    /** The third-party account kinds; type is the number the game-center server knows them by. */
    enum class ThirdType(val type: Int) {
        GOOGLE(2)
    }
}
