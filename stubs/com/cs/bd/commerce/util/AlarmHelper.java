// Stand-in for the maker's SDK alarm helper com.cs.bd.commerce.util.AlarmHelper: the listener an
// alarm with an action id is delivered to.
package com.cs.bd.commerce.util;

public final class AlarmHelper {
    private AlarmHelper() {
    }

    public interface OnAlarmListener {
        void onAlarm(int action);
    }
}
