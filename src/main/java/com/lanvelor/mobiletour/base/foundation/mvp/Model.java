package com.lanvelor.mobiletour.base.foundation.mvp;

/**
 * Marker of a presenter's data source (requests and storage).
 */
public interface Model {
}
