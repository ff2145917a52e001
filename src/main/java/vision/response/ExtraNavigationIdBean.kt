package vision.response

import com.google.gson.annotations.SerializedName

/** A trends entry's `extra`: the id of the catalogue style it shows. */
data class ExtraNavigationIdBean(@SerializedName("navigationId") val navigationId: Int = 0)
