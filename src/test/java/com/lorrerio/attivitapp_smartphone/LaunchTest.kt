package com.lorrerio.attivitapp_smartphone

import com.lorrerio.attivitapp_smartphone.ui.LoginActivity
import com.lorrerio.restlibrary.onboarding.OnBoardingActivity
import org.junit.Assert.assertTrue
import org.junit.Test

class LaunchTest : AppTest() {
    @Test
    fun newDeviceLandsOnOnboarding() {
        val host = startApp()
        host.launch(LoginActivity::class.java)
        assertTrue(host.until { host.top is OnBoardingActivity })
    }
}
