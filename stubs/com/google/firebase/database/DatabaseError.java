/*
 * Stand-in for the Firebase Realtime Database's DatabaseError (see FirebaseDatabase): the data
 * lives in this process, so no read is ever cancelled with one.
 */
package com.google.firebase.database;

public class DatabaseError {
}
