package album

import com.zalvilix.foundation.gallery.data.AlbumItemData

/** One album of the gallery: its name and its items, all of them and split into images and videos. */
class AlbumData(val name: String) {
    /**
     * Starts empty; nothing here keeps all, images and videos in step.
     */
    val all = ArrayList<AlbumItemData>()
    val images = ArrayList<AlbumItemData>()
    val videos = ArrayList<AlbumItemData>()
}
