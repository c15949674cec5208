package com.evrivik.device.finder.find.my.lost.device.database;

import com.google.firebase.database.DatabaseReference;

/**
 * Holds one DatabaseReference. The no-argument constructor leaves it null.
 */
public class FirebaseRefHolder {
    DatabaseReference dbReference;

    public FirebaseRefHolder() {
    }
    public FirebaseRefHolder(DatabaseReference dbReference) {
        this.dbReference = dbReference;
    }
}
