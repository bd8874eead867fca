/*
 * Stand-in for the Firebase Realtime Database's ServerValue (see FirebaseDatabase): an increment
 * that the database adds to the number it holds, so that no writer's update is lost.
 */
package com.google.firebase.database;

public class ServerValue {
    static class Increment {
        final long delta;

        Increment(long delta) {
            this.delta = delta;
        }
    }

    public static Object increment(long delta) {
        return new Increment(delta);
    }
}
