/*
 * Carries a Uri from a fragment to its host activity; what the Uri means is left to each
 * implementer.
 */
package com.lanrarel.puretie.listener;

import android.net.Uri;

/**
 * This interface must be implemented by activities that contain this
 * fragment to allow an interaction in this fragment to be communicated
 * to the activity and potentially other fragments contained in that
 * activity.
 */
public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);
}
