package com.welnotra.test;

// Marker type that only tells a synthetic-access constructor apart.
public final class ActivityModule {}
