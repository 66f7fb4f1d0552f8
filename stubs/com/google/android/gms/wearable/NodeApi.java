// Stand-in for the Wear OS data layer (not served): one watch is connected to the phone.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.List;

public class NodeApi {
    public interface GetConnectedNodesResult extends Result {
        List<Node> getNodes();
    }

    private static final Node WATCH = new Node() {
        @Override
        public String getId() {
            return "watch";
        }

        @Override
        public String getDisplayName() {
            return "Watch";
        }

        @Override
        public boolean isNearby() {
            return true;
        }
    };

    NodeApi() {
    }

    /**
     * Ignores the client and always answers with the one fixed watch; the real call lists the
     * nodes actually connected, possibly none.
     */
    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult() {
            @Override
            public List<Node> getNodes() {
                return Collections.singletonList(WATCH);
            }

            @Override
            public Status getStatus() {
                return Status.RESULT_SUCCESS;
            }
        });
    }
}
