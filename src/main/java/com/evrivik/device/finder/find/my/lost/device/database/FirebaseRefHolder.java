package com.evrivik.device.finder.find.my.lost.device.database;

import com.google.firebase.database.d_2;

/**
 * Holds one d_2 reference. The no-argument constructor leaves it null.
 */
public class FirebaseRefHolder {
    d_2 dbReference;

    public FirebaseRefHolder() {
    }
    public FirebaseRefHolder(d_2 dbReference) {
        this.dbReference = dbReference;
    }
}
