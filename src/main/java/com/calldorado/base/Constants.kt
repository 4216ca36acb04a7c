/*
 * Gathers the ad module's shared constants: preference file names and keys, five colour keys, an
 * in-app event type name, a helper that builds per-zone data store names, and canned JSON replies
 * describing ad zones. Every JSON reply has one shape, a top-level zones array whose entries carry
 * a name, a type and an ordered profiles list, with each profile giving an sdk-provider, type,
 * adsize, adunitid and ad-timeout. The replies differ only in zone names and in which profiles
 * each zone holds.
 */
package com.calldorado.base

const val TAG = "CalldoradoAds"
/**
 * Differs from CDO_PREFERENCE_NAME, so the ad module's preference file and the CDO one are never
 * the same file.
 */
const val AD_MODULE_PREF_FILE = "ad_module_prefs"
const val IS_AD_CFG_QWCB_ON_KEY = "ad_cfg_qwcb"
const val IN_APP_AD_EVENT_TYPE = "IN_APP_AD_EVENT"
/**
 * The five colour keys pair one-to-one by name with the fields of NativeAdCustomColor; only the
 * background key carries an ad_ prefix in its stored value.
 */
const val AD_BACKGROUND_COLOR_KEY = "ad_background_color"
const val AD_CTA_BUTTON_COLOR_KEY = "cta_button_color"
const val AD_CTA_BUTTON_OUTLINE_COLOR_KEY = "cta_button_outline_color"
const val AD_CTA_BUTTON_TEXT_COLOR_KEY = "cta_button_text_color"
const val AD_TEXT_COLOR_KEY = "text_color"

// Preference file name for CDO module
const val CDO_PREFERENCE_NAME = "cdo_preferences"

// Preference keys
const val PREF_SHOULD_SHOW_PERSONALISED_ADS = "shouldShowPersonalisedAds"

/**
 * Prefixes the zone name with ad_config_, so each distinct zone gets its own store name; for
 * example zone native_placement maps to ad_config_native_placement. The zone name is inserted
 * unchanged.
 */
fun getDataStoreNameForZone(zone: String) = "ad_config_$zone"

/**
 * Main reply with three zones. The mixed zone lists six profiles in the order dfp,
 * mopub_open_bidding, dfp, dfp, mopub_open_bidding, dfp, and only the second uses adsize NATIVE.
 * The interstitial zone's single profile has no adOverlay field, so anything reading this reply
 * must cope with that field being absent. The native zone holds two identical profiles. As a raw
 * string it keeps its leading newline and indentation, which JSON parsing skips as whitespace.
 */
const val TEST_JSON_REPLY = """
        {
  "zones": [
    {
      "name": "completed_in_phonebook_business_bottom",
      "type": "mixed",
      "profiles": [
        {
          "sdk-provider": "dfp",
          "type": "banner",
          "adsize": "MEDIUM_RECTANGLE",
          "adunitid": "<DFP_AD_UNIT_ID_1>",
          "adOverlay": "AAAA,AAAA,AAAA,AAAA",
          "ad-timeout": 3600000
        },
        {
          "sdk-provider": "mopub_open_bidding",
          "type": "banner",
          "adsize": "NATIVE",
          "adunitid": "<MOPUB_AD_UNIT_ID_1>",
          "adOverlay": "AAAA,AAAA,AAAA,AAAA",
          "ad-timeout": 3600000
        },
        {
          "sdk-provider": "dfp",
          "type": "banner",
          "adsize": "MEDIUM_RECTANGLE",
          "adunitid": "<DFP_AD_UNIT_ID_2>",
          "adOverlay": "AAAA,AAAA,AAAA,AAAA",
          "ad-timeout": 3600000
        },
        {
          "sdk-provider": "dfp",
          "type": "banner",
          "adsize": "MEDIUM_RECTANGLE",
          "adunitid": "<DFP_AD_UNIT_ID_3>",
          "adOverlay": "AAAA,AAAA,AAAA,AAAA",
          "ad-timeout": 3600000
        },
        {
          "sdk-provider": "mopub_open_bidding",
          "type": "banner",
          "adsize": "MEDIUM_RECTANGLE",
          "adunitid": "<MOPUB_AD_UNIT_ID_2>",
          "adOverlay": "AAAA,AAAA,AAAA,AAAA",
          "ad-timeout": 3600000
        },
        {
          "sdk-provider": "dfp",
          "type": "banner",
          "adsize": "MEDIUM_RECTANGLE",
          "adunitid": "<DFP_AD_UNIT_ID_4>",
          "adOverlay": "AAAA,AAAA,AAAA,AAAA",
          "ad-timeout": 3600000
        }
      ]
    },
    {
      "name": "settings_enter_interstitial",
      "type": "interstitial",
      "profiles": [
        {
          "sdk-provider": "dfp",
          "type": "banner",
          "adsize": "MEDIUM_RECTANGLE",
          "adunitid": "<DFP_AD_UNIT_ID_5>",
          "ad-timeout": 3600000
        }
      ]
    },
    {
      "name": "native_placement",
      "type": "native",
      "profiles": [
        {
          "sdk-provider": "dfp",
          "type": "banner",
          "adsize": "MEDIUM_RECTANGLE",
          "adunitid": "<DFP_AD_UNIT_ID_5>",
          "adOverlay": "1153,5523,5555,5555",
          "ad-timeout": 3600000
        },
        {
          "sdk-provider": "dfp",
          "type": "banner",
          "adsize": "MEDIUM_RECTANGLE",
          "adunitid": "<DFP_AD_UNIT_ID_5>",
          "adOverlay": "1153,5523,5555,5555",
          "ad-timeout": 3600000
        }
      ]
    }
  ]
}
    """
/**
 * Same three zones, types and profiles as TEST_JSON_REPLY, in the same order; only the zone names
 * change, to in_app_zone_1 through in_app_zone_3, so a match by name never links these zones to
 * the main reply's.
 */
const val TEST_APP_JSON_REPLY = """
        {
  "zones": [
    {
      "name": "in_app_zone_1",
      "type": "mixed",
      "profiles": [
        {
          "sdk-provider": "dfp",
          "type": "banner",
          "adsize": "MEDIUM_RECTANGLE",
          "adunitid": "<DFP_AD_UNIT_ID_1>",
          "adOverlay": "AAAA,AAAA,AAAA,AAAA",
          "ad-timeout": 3600000
        },
        {
          "sdk-provider": "mopub_open_bidding",
          "type": "banner",
          "adsize": "NATIVE",
          "adunitid": "<MOPUB_AD_UNIT_ID_1>",
          "adOverlay": "AAAA,AAAA,AAAA,AAAA",
          "ad-timeout": 3600000
        },
        {
          "sdk-provider": "dfp",
          "type": "banner",
          "adsize": "MEDIUM_RECTANGLE",
          "adunitid": "<DFP_AD_UNIT_ID_2>",
          "adOverlay": "AAAA,AAAA,AAAA,AAAA",
          "ad-timeout": 3600000
        },
        {
          "sdk-provider": "dfp",
          "type": "banner",
          "adsize": "MEDIUM_RECTANGLE",
          "adunitid": "<DFP_AD_UNIT_ID_3>",
          "adOverlay": "AAAA,AAAA,AAAA,AAAA",
          "ad-timeout": 3600000
        },
        {
          "sdk-provider": "mopub_open_bidding",
          "type": "banner",
          "adsize": "MEDIUM_RECTANGLE",
          "adunitid": "<MOPUB_AD_UNIT_ID_2>",
          "adOverlay": "AAAA,AAAA,AAAA,AAAA",
          "ad-timeout": 3600000
        },
        {
          "sdk-provider": "dfp",
          "type": "banner",
          "adsize": "MEDIUM_RECTANGLE",
          "adunitid": "<DFP_AD_UNIT_ID_4>",
          "adOverlay": "AAAA,AAAA,AAAA,AAAA",
          "ad-timeout": 3600000
        }
      ]
    },
    {
      "name": "in_app_zone_2",
      "type": "interstitial",
      "profiles": [
        {
          "sdk-provider": "dfp",
          "type": "banner",
          "adsize": "MEDIUM_RECTANGLE",
          "adunitid": "<DFP_AD_UNIT_ID_5>",
          "ad-timeout": 3600000
        }
      ]
    },
    {
      "name": "in_app_zone_3",
      "type": "native",
      "profiles": [
        {
          "sdk-provider": "dfp",
          "type": "banner",
          "adsize": "MEDIUM_RECTANGLE",
          "adunitid": "<DFP_AD_UNIT_ID_5>",
          "adOverlay": "1153,5523,5555,5555",
          "ad-timeout": 3600000
        },
        {
          "sdk-provider": "dfp",
          "type": "banner",
          "adsize": "MEDIUM_RECTANGLE",
          "adunitid": "<DFP_AD_UNIT_ID_5>",
          "adOverlay": "1153,5523,5555,5555",
          "ad-timeout": 3600000
        }
      ]
    }
  ]
}
    """

/**
 * Names the same three in-app zones with the same types as TEST_APP_JSON_REPLY but gives every
 * zone an empty profiles array; the blank lines inside the arrays are only whitespace.
 */
const val TEST_REMOVE_JSON_REPLY = """
        {
  "zones": [
    {
      "name": "in_app_zone_1",
      "type": "mixed",
      "profiles": [
        
      ]
    },
    {
      "name": "in_app_zone_2",
      "type": "interstitial",
      "profiles": [
       
      ]
    },
    {
      "name": "in_app_zone_3",
      "type": "native",
      "profiles": [
        
      ]
    }
  ]
}
    """

/**
 * Same text as TEST_REMOVE_JSON_REPLY, so the two compare equal as strings and describe the same
 * three zones with zero profiles each.
 */
const val TEST_REMOVE_JSON_REPLY2 = """
        {
  "zones": [
    {
      "name": "in_app_zone_1",
      "type": "mixed",
      "profiles": [
        
      ]
    },
    {
      "name": "in_app_zone_2",
      "type": "interstitial",
      "profiles": [
       
      ]
    },
    {
      "name": "in_app_zone_3",
      "type": "native",
      "profiles": [
        
      ]
    }
  ]
}
    """
