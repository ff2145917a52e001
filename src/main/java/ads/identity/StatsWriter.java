/*
 * Contract for recording ad statistics. It takes a raw row insert for a view number, plus show,
 * click, request and response events keyed by promo type, id, zone and bid.
 */
package ads.identity;

import android.content.ContentValues;

public interface StatsWriter
{
    void insertRecord(int view, ContentValues cv);

    void recordShow( String promoType, int id, int zoneId, String bidId );

    void recordClick( String promoType, int id, int zoneId, String bidId );

    void recordRequest( String promoType, int id, int zoneId, String bidId );

    void recordResponse( String promoType, int id, int zoneId, String bidId );

}
