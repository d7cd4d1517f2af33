package com.fw.map;

import android.app.Fragment;

/**
 * A map view as a fragment: the type the FMapFragment facade places in its container and
 * drives through the MapListeners operations.
 */
public abstract class BaseMapFragment extends Fragment implements MapListeners {
}
