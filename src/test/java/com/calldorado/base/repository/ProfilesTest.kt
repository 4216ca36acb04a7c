/*
 * Robolectric tests for AdProfilesRepository and for a loader built on a profile. setZone stores a
 * zone as a JSON array, and getAdProfiles returns one profile per element, in array order. Absent
 * fields take defaults, and each profile gets the zone's custom colours. The zone's card size is
 * then looked up by zone name. The last test shows that a banner loader reports the key, provider,
 * zone and elapsed time from its profile, and follows later edits to that profile.
 */
package com.calldorado.base.repository

import android.graphics.Color
import com.calldorado.base.NativeAdCustomColor
import com.calldorado.base.RecordingListener
import com.calldorado.base.getDataStoreNameForZone
import com.calldorado.base.models.AdProvider
import com.calldorado.base.models.AdsCardSize
import com.calldorado.base.profile
import com.calldorado.base.providers.AppLovinBannerBiddingLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ProfilesTest {
    /**
     * JUnit builds a new test instance for each test method, so every test starts with an empty
     * repository.
     */
    private val repository = AdProfilesRepository()

    @Test
    fun zoneProfilesTakeDefaultsForAbsentKeysAndTheZoneColours() {
        // k1 sets every field, while k2 sets only its key, so k2's profile shows the defaults.
        repository.setZone("zone", """[{"key":"k1","provider":"applovin","size":"banner","template":3},{"key":"k2"}]""")
        // The colours are set after setZone yet still reach the profiles, so they are applied when
        // getAdProfiles builds them.
        repository.customColorList["zone"] = NativeAdCustomColor(adBackgroundColor = Color.RED, textColor = Color.BLUE)

        val profiles = repository.getAdProfiles("zone")!!

        assertEquals(listOf("k1", "k2"), profiles.map { it.adUnit })
        assertEquals(3, profiles[0].template)
        // Defaults for an absent key: null provider, template 0, waitForInit true, expiration
        // Long.MAX_VALUE and a 60000 ms base timeout.
        with(profiles[1]) {
            assertEquals(null, provider)
            assertEquals(0, template)
            assertTrue(waitForInit)
            assertEquals(Long.MAX_VALUE, expiration)
            assertEquals(60000L, timeout.baseMilliseconds)
        }
        profiles.forEach {
            assertEquals(Color.RED, it.adBackgroundColor)
            assertEquals(Color.BLUE, it.textColor)
            // A colour the zone does not set stays null rather than taking a default.
            assertNull(it.ctaButtonColor)
        }
        // k1's "banner" gives BANNER even though k2 names no size.
        assertEquals(AdsCardSize.BANNER, repository.getAdSizeFromLoadedZoneName("zone"))
    }

    @Test
    fun unknownZoneOrEmptyListGivesNullAndTheSizeFallsBack() {
        repository.setZone("empty", "[]")
        repository.setZone("odd", """[{"key":"k","size":"huge"}]""")

        assertNull(repository.getAdProfiles("unknown"))
        // An empty array is reported like an unknown zone, as null rather than an empty list.
        assertNull(repository.getAdProfiles("empty"))
        // Called only for its effect, so that the size lookup below comes after the zone's
        // profiles are read, as in the first test.
        repository.getAdProfiles("odd")
        // An unrecognised size name and a zone that was never set both fall back to
        // MEDIUM_RECTANGLE.
        assertEquals(AdsCardSize.MEDIUM_RECTANGLE, repository.getAdSizeFromLoadedZoneName("odd"))
        assertEquals(AdsCardSize.MEDIUM_RECTANGLE, repository.getAdSizeFromLoadedZoneName("unknown"))
    }

    @Test
    fun loaderFactsComeFromItsProfile() {
        val model = profile(adUnit = "key-7", zone = "home").apply {
            impressionDelay = 250
            requestTime = System.currentTimeMillis() - 5000
        }
        val loader = AppLovinBannerBiddingLoader(RuntimeEnvironment.getApplication(), RecordingListener(), model)

        val map = loader.toMap()
        assertEquals("key-7", map["ad_key"])
        assertEquals("applovin", map["provider"])
        assertEquals("home", map["zone"])
        // ad_time is the time since requestTime, as text; with requestTime 5000 ms ago it is at
        // least 5000.
        assertTrue(map["ad_time"]!!.toLong() >= 5000)
        assertTrue(model.getAdTime() >= 5000)
        assertEquals(AdProvider.applovin, loader.adProvider)
        assertEquals(250L, loader.impressionDelay)
        assertEquals("applovin", loader.adProviderName)
        assertEquals("key-7", loader.adKey)

        // The profile is edited after the loader exists, and the loader's answers follow the edit.
        model.provider = "dfp"
        assertEquals(AdProvider.dfp, loader.adProvider)
        // A null provider shows in three ways: adProvider is null, adProviderName is the text
        // "null", and the map's provider is empty.
        model.provider = null
        assertNull(loader.adProvider)
        assertEquals("null", loader.adProviderName)
        assertEquals("", loader.toMap()["provider"])
        // A requestTime of 0 gives an ad time of 0, not the time since the epoch.
        model.requestTime = 0
        assertEquals(0L, model.getAdTime())
        assertEquals("ad_config_native_placement", getDataStoreNameForZone("native_placement"))
    }
}
