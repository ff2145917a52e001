// Stand-in for an OMID (AppLovin build) internal: the base of its background tasks, which tells
// its listener when a task has finished.
package com.iab.omid.library.applovin.walking.async;

import android.os.AsyncTask;

public abstract class b extends AsyncTask<Object, Void, String> {
    /** Told when a task has finished. */
    public interface b_2 {
        void a(b task);
    }

    private final b_2 listener;

    protected b(b_2 listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener != null) listener.a(this);
    }
}
