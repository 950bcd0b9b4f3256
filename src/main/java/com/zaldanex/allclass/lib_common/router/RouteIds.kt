/*
 * Holds the integer ids that RouteActionParser looks up in its routes table. Many names share one
 * id, so they open the same page: LOGIN backs loginPage, actionLoginActivity, loginActionId and
 * kickOutActionId; YOUTH_MODE backs youthModePage, teenagerModeId, openYoungMode and
 * youthSettingActionId; webPage backs actionWeb and five functions in RouteActions.
 */
package com.zaldanex.allclass.lib_common.router

/**
 * Every route id the app names. The parser (RouteActionParser) opens the page an id names; an id
 * whose page is not part of this code opens nothing.
 */
object RouteIds {
    const val MAIN = 100
    const val LOGIN = 101
    const val SET_USER_INFO_BETA = 102
    const val YOUTH_MODE = 103
    const val AUTH = 105
    const val VERIFY = 106
    /**
     * An alias of AUTH; getAuthActionId and getAuthAction also return this same 105.
     */
    const val authPage = AUTH
    fun mainPage() = MAIN
    fun loginPage() = LOGIN
    fun genderSelectPage() = SET_USER_INFO_BETA
    fun youthModePage() = YOUTH_MODE
    /**
     * 104 has no named constant; this function is its only source here.
     */
    fun faceControlAction() = 104
    fun getAuthActionId() = AUTH
    fun getVerifyActionId() = VERIFY
    /**
     * With this id, RouteActionParser reads any non-null param as a WebIntent, even one that
     * arrives as a map, and opens its URL in the browser.
     */
    const val webPage = 107
    const val actionWeb = webPage
    /**
     * Ids 108 to 110 are also reached through RouteActions: signPage returns 109 and
     * withdrawSuccessPage returns 110.
     */
    const val actionWithdrawAccount = 108
    const val actionWithdrawSign = 109
    const val actionWithdrawSuccess = 110
    const val chatRoute = 111
    const val goldBoxPage = 114
    const val heartBeatPage = 115
    const val luckPage = 116
    const val voicePage = 117
    const val rankPage = 118
    const val redPacketPage = 119
    const val searchPage = 120
    const val newGiftTask = 121

    /**
     * Ids from 130 up, plus aliases of the ids above; each function returns a fixed value, so call
     * sites may use constants and functions alike.
     */
    object RouteActions {
        const val actionLoginActivity = LOGIN
        const val actionImmortalAuthActivity = 130
        const val actionFollowLimit = 131
        const val actionPersonalDetail = 132
        const val actionRechargeActivity = 133
        const val actionReport = 134
        fun homeActionId() = MAIN
        fun loginActionId() = LOGIN
        fun actionLoginPhoneInput() = 135
        fun openPhoneLogin() = actionLoginPhoneInput()
        fun femaleGuideActionId() = 136
        fun bindPhoneId() = 137
        fun teenagerModeId() = YOUTH_MODE
        fun openYoungMode() = YOUTH_MODE
        fun youthSettingActionId() = YOUTH_MODE
        fun webViewId() = webPage
        fun webPage() = RouteIds.webPage
        fun getWebAction() = RouteIds.webPage
        fun openH5() = RouteIds.webPage
        fun writeOffId() = 138
        fun commonPage() = 139
        fun delayedRouteActionId() = 140
        fun fsrSettingActionId() = 141
        fun getAuthAction() = AUTH
        fun getCertifyAction() = VERIFY
        fun getAvSettingAction() = 142
        fun getBeatSettingAction() = 143
        fun getCoinDetailAction() = 144
        fun getDaySignAction() = 145
        fun signPage() = actionWithdrawSign
        fun getEditProfileAction() = 146
        fun getFemaleEarningsAction() = 147
        fun getGreetSettingAction() = 148
        fun getMyAvAction() = 149
        fun getMyMomentAction() = 150
        fun getRelationListAction() = 151
        fun getSettingAction() = 152
        fun getUserTagAction() = 153
        fun getWalletAction() = 154
        fun kickOutActionId() = LOGIN
        fun msgTipActionId() = 156
        fun newUserGiftBagRoute() = 157
        fun noOrderMatchActionId() = 158
        fun openComingSoon() = 159
        fun openMainHbButRequireLogin() = 160
        fun openMainWxButRequireLogin() = 161
        fun openNoticePage() = 162
        fun withdrawSuccessPage() = actionWithdrawSuccess
        fun convertDiamond() = 163
        fun earningsRecord() = 164
        /**
         * 180 lies outside the 130 to 171 run; withdraw and withdrawRecord (165) are different
         * ids.
         */
        fun withdraw() = 180
        fun withdrawRecord() = 165
        fun routeForTaskJump1() = 166
        /**
         * Returns VERIFY (106), the same id as getCertifyAction and getVerifyActionId.
         */
        fun routeForTaskJump3() = VERIFY
        fun routeForTaskJump8() = 167
        fun routeForTaskJump14() = 168
        fun routeForTaskJump16() = 169
        fun routeForTaskJump17() = 170
        fun videoCallActionId() = 171
    }
    /**
     * 190 lies outside both ranges above.
     */
    const val REG_INFO = 190
}
