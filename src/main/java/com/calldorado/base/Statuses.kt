/*
 * Enumerates the states reported for ad waterfalls, network connectivity and single ad requests,
 * each tagged with an integer code. Codes 0 to 3 cover waterfall outcomes and queue state, 10 and
 * 11 network changes, 20 to 24 waterfall control, and 30 to 35 the result of one ad request.
 */
package com.calldorado.base

// 10 per series
enum class Statuses(code: Int) {
    SUCCESS(0) {
        override fun state(): Statuses {
            return SUCCESS
        }
    },

    /**
     * The two states that end a waterfall before it starts take the only negative codes.
     * Declaration order puts -2 before -1, so ordinal and code disagree: SUCCESS is ordinal 0 with
     * code 0, WATERFALL_NO_NETWORK ordinal 1 with code -2, and WATERFALL_NO_CONFIG ordinal 2 with
     * code -1.
     */
    WATERFALL_NO_NETWORK(-2) {
        override fun state(): Statuses {
            return WATERFALL_NO_NETWORK
        }
    },

    WATERFALL_NO_CONFIG(-1) {
        override fun state(): Statuses {
            return WATERFALL_NO_CONFIG
        }
    },

    AD_AVAILABLE_IN_ZONE_QUEUE(1) {
        override fun state(): Statuses {
            return AD_AVAILABLE_IN_ZONE_QUEUE
        }
    },

    WATERFALL_RUNNING(2) {
        override fun state(): Statuses {
            return WATERFALL_RUNNING
        }
    },

    WATERFALL_STARTED(3) {
        override fun state(): Statuses {
            return WATERFALL_STARTED
        }
    },

    NETWORK_CONNECTED(10) {
        override fun state(): Statuses {
            return NETWORK_CONNECTED
        }
    },

    NETWORK_DISCONNECTED(11) {
        override fun state(): Statuses {
            return NETWORK_DISCONNECTED
        }
    },

    WATERFALL_PAUSED(20) {
        override fun state(): Statuses {
            return WATERFALL_PAUSED
        }
    },

    WATERFALL_RESUMED(21) {
        override fun state(): Statuses {
            return WATERFALL_RESUMED
        }
    },

    WATERFALL_STOPPED(22) {
        override fun state(): Statuses {
            return WATERFALL_STOPPED
        }
    },

    WATERFALL_CANCELLED(23) {
        override fun state(): Statuses {
            return WATERFALL_CANCELLED
        }
    },

    WATERFALL_KILLED(24) {
        override fun state(): Statuses {
            return WATERFALL_KILLED
        }
    },

    AD_REQUESTED(30) {
        override fun state(): Statuses {
            return AD_REQUESTED
        }
    },

    AD_SUCCESS(31) {
        override fun state(): Statuses {
            return AD_SUCCESS
        }
    },

    AD_EMPTY(32) {
        override fun state(): Statuses {
            return AD_EMPTY
        }
    },

    AD_TIMEOUT(33) {
        override fun state(): Statuses {
            return AD_TIMEOUT
        }
    },

    AD_DISCARDED(34) {
        override fun state(): Statuses {
            return AD_DISCARDED
        }
    },

    AD_ERROR(35) {
        override fun state(): Statuses {
            return AD_ERROR
        }
    };

    /**
     * Every constant's body returns that same constant, so calling state() on any entry yields the
     * entry itself.
     */
    abstract fun state(): Statuses
}
