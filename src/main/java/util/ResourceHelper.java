/*
 * Resolves names of layouts, drawables and view ids to resource ids in the context's own package
 * through Resources.getIdentifier, which looks names up at run time instead of through generated
 * constants.
 */
package util;

import android.content.Context;

/**
 * Looks up the app's resources by name (0 when there is none).
 */
public class ResourceHelper {

    private final Context context;

    public ResourceHelper(Context context) {
        this.context = context;
    }

    public int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    public int getId(String name) {
        return getIdentifier(name, "id");
    }

    private int getIdentifier(String name, String type) {
        // 0 is not a valid resource id, so callers must test for it before inflating or using the
        // result.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
