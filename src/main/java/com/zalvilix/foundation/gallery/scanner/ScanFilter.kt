/*
 * Interface with no members; MediaScanner stores an instance in its filter property.
 */
package com.zalvilix.foundation.gallery.scanner

interface ScanFilter {

}
