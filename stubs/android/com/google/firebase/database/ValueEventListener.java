// Stands in for com.google.firebase.database.ValueEventListener: a plain in-process stand-in.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
