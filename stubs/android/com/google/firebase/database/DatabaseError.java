// Stands in for com.google.firebase.database.DatabaseError: a plain in-process stand-in (the
// in-process tree never cancels a listener by itself).
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError(e.getMessage());
    }

    public String getMessage() {
        return message;
    }
}
