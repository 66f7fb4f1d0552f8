// Stand-in for Firebase Instance ID (not served): an instance id with its push token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
