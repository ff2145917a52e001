package start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/**
 * The window as Android draws it on a frame. Robolectric draws no frames itself, and what waits for
 * its first draw (Coil's rememberAsyncImagePainter takes the picture's size from it) starts only then.
 */
fun View.drawFrame(): Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }
