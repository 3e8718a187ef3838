/*
 * Keeps the last 20 message records. The list grows to maxSize and then overwrites entries in
 * place, with index cycling from 0 to 19 so the oldest is replaced first, while count tallies
 * every add.
 */
package qualador.crowdsource.client;

import android.os.Message;

import java.util.Vector;

class LogRing {

    private Vector<LogEntry> entries = new Vector<LogEntry>();

    private int maxSize = 20;

    private int index = 0;

    private int count = 0;

    void add(Message msg, State state, State orgState) {
        count += 1;

        if (entries.size() < maxSize) {
            entries.add(new LogEntry(msg, state, orgState));
        } else {
            LogEntry entry = entries.get(index);
            if (++index >= maxSize) {
                index = 0;
            }
            entry.update(msg, state, orgState);
        }
    }
}
