/*
 * A mutable holder whose getters return the stored Date and list themselves, so changes made
 * through them alter the batch.
 */
package app.elrarix;

import java.util.Date;
import java.util.LinkedList;

/** The cached request results and when the cache was last written. */
public class HttpLogBatch {

    private Date date;
    /**
     * Kept in the order given; the constructor and setter store the list passed in, not a copy.
     */
    private LinkedList<HttpResult> results;

    public HttpLogBatch(Date date, LinkedList<HttpResult> results) {
        this.date = date;
        this.results = results;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public LinkedList<HttpResult> getResults() {
        return results;
    }

    public void setResults(LinkedList<HttpResult> results) {
        this.results = results;
    }
}
