package app.ads

/**
 * 广告事件类
 *
 * @param type 事件类型
 * @param payload 事件携带的数据，可以为任何类型
 */
class AdEvent(
    val type: Int,
    val payload: Any? = null,
    val timestamp: Long = 0L,
) {

    /** Type 0: a load is running. */
    val isLoading: Boolean get() = type == 0

    /** Type 1: loaded, the ad is the payload. */
    val isReady: Boolean get() = type == 1

    companion object {

        /**
         * Events built here carry no payload and a timestamp of 0.
         */
        fun newLoading(): AdEvent {

            return AdEvent(0)
        }

        fun newFailed(): AdEvent {

            return AdEvent(2)
        }

        fun newReady(adObject: Any): AdEvent {

            // Only this factory stamps the current wall-clock time; type 1 always carries the ad
            // object.
            return AdEvent(1, adObject, System.currentTimeMillis())
        }

    }

}
