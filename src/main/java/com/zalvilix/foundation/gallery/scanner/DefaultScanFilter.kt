/*
 * Empty ScanFilter implementation that MediaScanner installs as its default filter.
 */
package com.zalvilix.foundation.gallery.scanner

class DefaultScanFilter : ScanFilter {

}
