/*
 * Inflates the profile layout and fills in the email of whoever FirebaseAuth has signed in, read
 * once when the view is created.
 */
package com.evrivik.device.finder.find.my.lost.device.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.evrivik.device.finder.find.my.lost.device.R;

/**
 * User tab: shows the email of the signed-in user.
 */
public class UserProfileFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        TextView emailText = view.findViewById(R.id.user_email);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // With nobody signed in, the text keeps what the layout gives it; a later sign-in does not
        // update it until the view is created again.
        if (user != null) {
            emailText.setText(user.getEmail());
        }
        return view;
    }
}
