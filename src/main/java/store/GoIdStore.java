package store;

import android.content.Context;

import prefs.PrefsStore;

/**
 * Keeps the device's own id ("go_id") and its advertising id ("ga_id").
 */
public class GoIdStore extends PrefsStore {

    public GoIdStore(Context context) {
        super(context, "go_id_store", Context.MODE_PRIVATE);
    }

    public String getGoId() {
        // Null until a value is stored under "go_id".
        return getString("go_id");
    }

    public String getGaId() {
        return getString("ga_id");
    }
}
